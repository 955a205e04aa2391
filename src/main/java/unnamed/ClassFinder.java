/*
 * Indexes class files under the classpath entries supplied by a ValueList, then loads the classes
 * whose unescaped name prefix matches the requested names. indexClasspath runs lazily on the first
 * loadClasses call and gives each entry its own PluginClassLoader. It records directory classes
 * and root-level jar entries in classIndex, keyed by name, then loader, then class name, with the
 * absolute path as the value. Duplicates and unreadable jars are reported through source.setItems.
 * reset drops the index, so the next call rescans.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassFinder {

	// furnizeaza classpath-ul si primeste mesajele de eroare
	private ValueList source;

	// index-ul care asociaza nume decodate cu class loader-ul si clasele
	// gasite; elementele din index sunt de forma:
	// <nume decodat>:
	// (PluginClassLoader)<instance>:
	// <java class name>:
	// <classpath abs path to class>
	private Map classIndex;

	private Comparator order = new ClassNameComparator(this);

	private static String[] strings = { D(S("")), D(S("")),
			D(S("")), D(S("")),
			D(S("")), D(S("")),
			D(S("")), D(S("")),
			D(S("")) };

	public ClassFinder(ValueList source) {
		this.source = source;
	}

	/**
	 * @param deobfClasses
	 *            lista de nume cautate in index
	 * 
	 * @return lista sortata a claselor incarcate
	 */
	public List loadClasses(List deobfClasses) {
		// The index is built once and reused until reset clears it, so classpath changes are
		// picked up only after a reset.
		if (classIndex == null)
			indexClasspath();
		List result = new ArrayList();
		for (int i = 0; i < deobfClasses.size(); i++) {
			// Names with no index entry are skipped, so the result can hold fewer classes than the
			// names requested, or none at all.
			Map m = (Map) classIndex.get(deobfClasses.get(i));
			if (m == null) // nimic indexat pentru acest nume
				continue;
			for (Iterator jt = m.entrySet().iterator(); jt.hasNext();) {
				Map.Entry ent = (Map.Entry) jt.next();
				ClassLoader cl = (ClassLoader) ent.getKey();
				for (Iterator kt = ((Map) ent.getValue()).keySet().iterator(); kt
						.hasNext();) {
					try {
						// Any Throwable from loading drops only that class. The HashMap iteration
						// order leaves the list unordered until the sort below.
						result.add(cl.loadClass((String) kt.next()));
					} catch (Throwable t) {
						// ignoram clasele ce nu pot fi incarcate
					}
				}
			}
		}
		Collections.sort(result, order);
		return result;
	}

	private void indexClasspath() {
		classIndex = new HashMap();
		List cp = source.getItems();
		// Each entry gets a fresh loader and a fresh visited set, so a class present under two
		// entries is indexed under two loaders and not reported as a duplicate.
		for (int i = 0; i < cp.size(); i++)
			scanFiles(new File((String) cp.get(i)), new PluginClassLoader(),
					null, new HashSet());
	}

	/**
	 * Walks f recursively. pkg is null at an entry root and holds the dotted package path below
	 * it. Only the root is added as a loader URL, and only jars at the root are opened. listFiles
	 * returns null for a plain file, which ends the walk there.
	 */
	private void scanFiles(File f, PluginClassLoader pcl, String pkg, Set urls) {
		if (urls.contains(f))
			return;
		urls.add(f);
		if (pkg == null) {
			try {
				pcl.addClasspathUrl(f.toURI().toURL());
			} catch (MalformedURLException ex) {
				// ignoram
			} catch (IllegalArgumentException ex) {
				// ignoram
			}
		}
		File[] files = f.listFiles();
		if (files == null || files.length == 0)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Example: the subdirectory a/b under a root gives pkg "a", then "a.b".
				if (pkg == null)
					scanFiles(files[i], pcl, files[i].getName(), urls);
				else
					scanFiles(files[i], pcl, pkg + '.' + files[i].getName(),
							urls);
				continue;
			}
			String name = files[i].getName();
			if (name.endsWith(strings[1]) && pkg == null) {
				// fisier jar: adauga jar-ul in class loader si scaneaza
				// intrarile
				try {
					pcl.addClasspathUrl(files[i].toURI().toURL());
				} catch (MalformedURLException ex) {// ignoram
				} catch (IllegalArgumentException ex) {// ignoram
				}
				JarFile jf = null;
				try {
					jf = new JarFile(files[i]);
				} catch (IOException ex) {
					// An unopenable jar is reported as two lines, the second being the exception
					// message, and the scan continues with the next file.
					source
							.setItems(new String[] {
									strings[0] + files[i].getPath()
											+ strings[2], ex.getMessage() });
					continue;
				}
				for (Enumeration je = jf.entries(); je.hasMoreElements();) {
					String jen = ((JarEntry) je.nextElement()).getName();
					if (!jen.endsWith(strings[3]))
						continue;
					// pachetul se ia din calea intrarii
					String jp = null;
					// Example: the entry "a/b/N" gives k 3, package "a.b" and name "N". A
					// root-level entry gives k -1, a null package and the whole name.
					int k = jen.lastIndexOf('/');
					if (k >= 0)
						jp = jen.substring(0, k).replace('/', '.');
					// Every entry from this jar records the jar's own absolute path.
					addClassEntry(jen.substring(k + 1), jp, new File(f, name).getAbsolutePath(),
							pcl);
				}
				try {
					jf.close();
				} catch (IOException ex) {
					// ignoram
				}
			} else if (name.endsWith(strings[3]))
				addClassEntry(name, pkg, new File(f, name).getAbsolutePath(),
						pcl);
		}
	}

	private void addClassEntry(String entryName, String pkg,
			String absoluteEntryName, ClassLoader pcl) {
		// Any name containing '$' is skipped.
		if (entryName.indexOf('$') >= 0)
			return; // sarim peste clasele anonime sau imbricate
		String cn = entryName.substring(0, entryName.length() - 6); // ia doar
		// numele
		// clasei
		int k = entryName.lastIndexOf('_');
		if (k < 1)
			return; // numele nu contine separatorul '_'; sarim peste
		String ns = unescapeName(cn.substring(0, k));
		if (ns == null)
			return;
		Map m = (Map) classIndex.get(ns);
		if (m == null) {
			m = new HashMap();
			classIndex.put(ns, m);
		}
		if (pkg != null)
			cn = pkg + '.' + cn;
		// Keying by loader lets one decoded name map to classes from several classpath entries.
		Map m_ = (Map) m.get(pcl);
		if (m_ == null) {
			m_ = new HashMap();
			m.put(pcl, m_);
		}
		String found = (String) m_.get(cn);
		// A repeat of the same class name under the same loader keeps the first path. It reports
		// three lines: the class, the kept path and the new path.
		if (found != null) { // clasa scanata deja
			source.setItems(new String[] {
					strings[8] + cn + strings[7],
					strings[5] + found,
					strings[6] + absoluteEntryName });
			return;
		}
		m_.put(cn, absoluteEntryName);
	}

	/**
	 * Decodes the prefix as follows: "__" becomes '.', "_U" becomes '_', "_S" becomes '$', "_A"
	 * becomes a table string and "_X" becomes '*'. A trailing lone '_' is kept, and any other
	 * escape returns null. Example: "java__util_Sx" gives "java.util$x".
	 */
	private String unescapeName(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '_') {
				sb.append(c);
				continue;
			}
			if (i + 1 < s.length())
				c = s.charAt(++i);
			else {
				// '_' final ramane neschimbat
				sb.append('_');
				continue;
			}
			if (c == '_')
				sb.append('.');
			else if (c == 'U')
				sb.append('_');
			else if (c == 'S')
				sb.append('$');
			else if (c == 'A')
				sb.append(strings[4]);
			else if (c == 'X')
				sb.append('*');
			else
				return null; // secventa de escape necunoscuta
		}
		return sb.toString();
	}

	public void reset() {
		classIndex = null;
	}

	private static char[] S(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) ((int) chars[0] ^ 66);
		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by index mod 5, then interns the result.
	 */
	private static String D(char[] chars) {
		int key = 66;
		int length = chars.length;
		for (int i = 0; i < length; i++)
			chars[i] = (char) ((int) chars[i] ^ ((key = i % 5) == 0 ? 31
					: key == 1 ? 69 : key == 2 ? 114 : key == 3 ? 94 : 66));
		return new String(chars).intern();
	}
}
