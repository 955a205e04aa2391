package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers for deriving source roots and file paths from source and class files.
 */
public class SourcePaths {
	
	private static String strings[] = {
		decodeStrings(prepareKey("" )),
		decodeStrings(prepareKey("" )),
		decodeStrings(prepareKey("" )),
	};	

	/**
	 * Given a file, return the root directory of its package. The package is
	 * the name read from the file's contents; the file's parent directory is
	 * stripped of the matching package path.
	 */
	public static String classNameOf(File aClassFile) {
		String packageName = readPackageName(aClassFile.getAbsolutePath());
		if (packageName == null) {
			packageName = "";
		}
		String path = aClassFile.getParent();
		return (path == null) ? null : stripPackagePath(path, packageName);
	}

	/**
	 * Read the file at the given path and return the name scanned from its
	 * contents, or "" if there is none.
	 */
	public static String readPackageName(String aPath) {
		Object contents = CacheStore.readChars(new File(aPath));
		if (contents != null && contents instanceof char[]) {
			char[] chars = (char[]) contents;
			byte[] bytes = new byte[chars.length];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) chars[i];
			}
			String name = TextExtractor.extractPackage(bytes, bytes.length, null);
			return name == null ? "" : name;
		}
		return "";
	}

	/**
	 * Given a directory path and a package name, remove the package path from
	 * the end of the directory path if it ends with it.
	 * 
	 * @param aSourceFileName
	 *            a directory path.
	 * @param aClassName
	 *            a dotted package name; may be null or empty.
	 * @return the path without the trailing package path, or the unchanged
	 *         path.
	 */
	public static String stripPackagePath(String aSourceFileName,
			String aClassName) {
		if (aClassName == null || aClassName.length() == 0) {
			return aSourceFileName;
		}
		String pkgPath = File.separatorChar
				+ aClassName.replace('.', File.separatorChar);
		if (!aSourceFileName.endsWith(pkgPath)) {
			return aSourceFileName;
		}
		return aSourceFileName.substring(0, aSourceFileName.length()
				- pkgPath.length());
	}

	public static String stripClassName(String aSourceFileName,
			String aClassName) {
		int ix = aClassName.lastIndexOf('.');
		return (ix == -1) ? aSourceFileName : stripPackagePath(
				aSourceFileName, aClassName.substring(0, ix));
	}

	/**
	 * Parse the given class file bytes into a FileGroup. Without settings, the
	 * global settings are used, set to mode 3.
	 * 
	 * @param aStore
	 *            options controlling the parse, or null
	 * @param aBytes
	 *            an array of bytes representing all or part of a class file
	 * @param aLimitSize
	 *            the length of the class file data in aBytes
	 */
	public static FileGroup parseClass(SettingsStore aStore,
			byte[] aBytes, int aLimitSize, String aClassName) {
		if (aStore == null) {
			aStore = SettingsStore.getGlobalStore();
			aStore.setMode(3);
		}
		return ClassFileParser.parse(aStore, aBytes, aLimitSize, aClassName);
	}

	/**
	 * Return a package name of the given fully qualified class name.
	 */
	public static String packageOf(String aFqcn) {
		int ix = aFqcn.lastIndexOf('.');
		return (ix == -1) ? "" : aFqcn.substring(0, ix);
	}

	/**
	 * Given a fully qualified class name and a method name, build the path of
	 * the class's file below the source root of the given source file and
	 * look up a line in it.
	 */
	public static int lookupLineNumber(String aClassName, String aMethName,
			int aLine, String aSourcePath, String aSrcRoot) {
		String pkg, className;
		int ix = aClassName.lastIndexOf('.');
		if (ix >= 0) {
			pkg = aClassName.substring(0, ix);
			className = aClassName.substring(ix + 1);
		} else {
			pkg = null;
			className = aClassName;
		}

		String path = new File(aSourcePath).getParent();
		if (path == null) {
			return -1;
		}

		StringBuffer search = new StringBuffer();
		path = stripPackagePath(path, pkg);
		search.append(path);
		if (aSrcRoot != null && aSrcRoot.length() > 0) {
			search.append(File.separator).append(aSrcRoot).append(
					File.separator);
		} else {
			search.append(File.separator);
		}
		if (pkg != null && pkg.length() > 0) {
			search.append(pkg.replace('.', File.separatorChar)).append(
					File.separator);
		}

		String inner = className;
		search.append(inner).append(strings[0]);

		return ClassFileScanner.findSourceLine(search
				.toString(), aMethName, aLine);
	}

	/**
	 * Given a collection of files and directories, collect the package roots
	 * of the files found in them. Directories are searched one level deep.
	 * 
	 * @param someDirs
	 *            a collection of java.io.File objects
	 * @param aMainClass
	 *            the name of one of the classes contained in the referenced
	 *            file system, or null.
	 * @return a List of the collected names; the one belonging to aMainClass,
	 *         if found, comes first.
	 */
	public static List collectSourceFiles(Collection someDirs,
			String aMainClass) {
		StringBuffer search = new StringBuffer();
		Set results = new HashSet();

		String mainprefix = null;
		if (aMainClass != null) {
			mainprefix = aMainClass;
			int pos = mainprefix.indexOf('$');
			if (pos >= 0) {
				mainprefix = mainprefix.substring(0, pos);
			}
		}
		String mainname = null;
		List work = new ArrayList(someDirs);

		for (int i = 0; i < work.size(); i++) {
			File aFile = ((File) work.get(i)).getAbsoluteFile();
			String supplemental;
			String name = aFile.getName();
			String className;

			if (FileChecks.isAccessibleDirectory(aFile)) {
				File[] children = aFile.listFiles();
				if (children != null) {
					for (int j = 0; j < children.length; j++) {
						if (FileChecks.isAccessibleDirectory(children[j])) {
							continue;
						}
						if (children[j].getName().endsWith(strings[0])) {
							work.add(children[j]);
						}
					}
				}
			} else if (name.endsWith(strings[1])) {
				className = classNameOf(aFile);
				if (className != null) {
					results.add(className);
					if (mainname == null && mainprefix != null
							&& aFile.getPath().endsWith(File.separator + mainprefix.replace('.', File.separatorChar) + strings[1])) {
						mainname = className;
					}
				}
			} else if (name.endsWith(strings[0])) {
				className = ClassFileScanner.readClassName(aFile, null, null, true);
				if (className != null) {
					supplemental = aFile.getParent();
					if (supplemental != null) {
						String root = stripClassName(supplemental, className);
						if (root != null) {
							results.add(root);
							if (mainname == null && className.equals(aMainClass)) {
								mainname = root;
							}
						}
					}
				}
			} else if (name.endsWith(strings[2])) {
				results.add(aFile.getPath());
			}
		}
		List sorted = new ArrayList(results);
		if (mainname != null) {
			int ix = sorted.indexOf(mainname);
			if (ix > 0) {
				String hold = (String) sorted.get(0);
				sorted.set(0, mainname);
				sorted.set(ix, hold);
			}
		}
		return sorted;
	}

	/**
	 * Turn a class name into a relative file path. Inner class parts after
	 * '$' are dropped.
	 * 
	 * @param aClassName
	 *            a class name
	 * @param anExtn
	 *            if non-null, the file name to put after the package path
	 *            instead of the class name and default suffix
	 */
	public static String classToPath(String aClassName, String anExtn) {
		int ix;
		if (anExtn != null && aClassName.indexOf('.') < 0) {
			return anExtn;
		}
		if ((ix = aClassName.indexOf('$')) >= 0) {
			StringBuffer buf = new StringBuffer(aClassName.length());
			int prev = 0;
			while (prev >= 0) {
				buf.append(aClassName.substring(prev, ix));
				prev = aClassName.indexOf('.', ix + 1);
				if (prev >= 0) {
					ix = aClassName.indexOf('$', prev + 1);
				}
			}
			aClassName = new String(buf);
		}
		if (anExtn != null) {
			ix = aClassName.lastIndexOf('.');
			if (ix < 0) {
				return anExtn;
			}
			String eees = aClassName.substring(0, ix + 1).replace('.',
					File.separatorChar);
			StringBuffer res = new StringBuffer(eees.length()
					+ anExtn.length());
			res.append(eees);
			res.append(anExtn);
			return new String(res);
		}
		String eees = aClassName.replace('.', File.separatorChar);
		StringBuffer res = new StringBuffer(eees.length()
				+ strings[1].length());
		res.append(eees);
		res.append( strings[1] );
		return new String(res);
	}
	
	private static char [] prepareKey (String keyVal)
	{
		char chars[] = keyVal.toCharArray();
		if (chars.length == 1) {
			chars[0] = ((char) (chars[0] ^ 0x43));
		}
		return chars;
	}

	private static String decodeStrings (char[] encryptedStrings)
	{
		char[] array = encryptedStrings;

		// Now decode the buffer array.
		int length = array.length;
		for(int index = 0; index < length; index++)
		{
			// Calculate the cycle.
			char cycle = 0;

			switch(index %5)
			{
				case 1:
					cycle = 45;
					break;

				case 2:
					cycle = 16;
					break;

				case 3:
					cycle = 40;
					break;

				case 4:
					cycle = 67;
					break;

				case 0:
					cycle = 17;
					break;
			}

			for(int iteration = 0; iteration < 1; iteration++)
				array[index] = ((char)(cycle ^ array[index]));
		}

		// Use an interner to reuse the string from the string cache.
		return new String(array).intern();
	}

}
