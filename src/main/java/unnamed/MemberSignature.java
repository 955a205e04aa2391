/*
 * Describes a field, method or constructor and converts it between a tab-delimited serialized
 * form, a display string and a javadoc link. The kind flags come from the descriptor, where a
 * leading '(' marks a method, or from the serialized flag column. An enclosing signature, when
 * present, overrides the kind queries and the flag comparison. Display and link text are built by
 * SignatureFormatter from the javadoc text, or the descriptor when there is none, using the
 * graph's entries and javadoc directory. Sorting groups by kind, then by name, then by descriptor.
 */
package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Information about a member (field, method, or constructor).
 */
class MemberSignature implements Comparable {
	String name;
	String descriptor;
	String javadoc;
	String className;
	boolean method;
	boolean constructor;
	/**
	 * -1 means unknown, and then toString lists no modifier names and serialize writes an empty
	 * column.
	 */
	int modifiers;
	/**
	 * When non-null, isMethod, isConstructor and compareFlags answer from this instead of this
	 * object's own flags.
	 */
	MemberSignature enclosing;
	boolean external;

	final GraphView graph; 

	/**
	 * Decoded once at class load and used by index throughout the class.
	 */
	private static String[] strings = {decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars(""))};
	
	/** Whether this is a method. */
	public boolean isMethod() {
		// The kind comes from the enclosing signature whenever there is one.
		if (enclosing != null) {
			return enclosing.method;
		} else {
			return method;
		}
	}
	
	/** Whether this is a constructor. */
	public boolean isConstructor() {
		if (enclosing != null) {
			return enclosing.constructor;
		} else {
			return constructor;
		}
	}

	private MemberSignature(GraphView graph, String name, boolean method, boolean constructor) {
		this(graph, name, method, constructor, false);
	}
	
	/**
	 * descriptor and className stay null and modifiers stays 0, so toString returns the bare name.
	 */
	private MemberSignature(GraphView graph, String name, boolean method, boolean constructor,
		boolean external) {
		
		this.graph = graph;
		this.name = name;
		this.method = method;
		this.constructor = constructor;
		this.external = external;
	}

	MemberSignature(GraphView graph, String name, boolean method, boolean constructor,
		boolean external, String javadoc) {
		this(graph, name, method, constructor, external);
		this.javadoc = javadoc;
	}

	public MemberSignature(GraphView graph, String name, String descriptor, String className) {
		this(graph, name, descriptor, className, -1, null);
	}

	public MemberSignature(GraphView graph, String name, String descriptor, String className, 
		int modifiers, String javadoc) {
		
		this.graph = graph;
		
		// A constructor is recognized by a name prefix from the table, and its name is then
		// replaced by the class name.
		constructor = name.startsWith(strings[4]);

		this.className = className;

		if (constructor) {
			this.name = className;
		} else {
			this.name = name;
		}

		this.modifiers = modifiers;
		this.descriptor = descriptor;
		// For example, "(I)V" marks a method, while "I" or an empty descriptor does not.
		method = descriptor.length() > 0 && descriptor.charAt(0)=='(';
		this.javadoc = javadoc;
	}

	public MemberSignature(GraphView graph, String compressed) {
		this.graph = graph;
		// Columns, in order: name, descriptor, kind flag, modifiers, enclosing, javadoc, class
		// name.
		String[] part = TabDelimitedText.splitRange(compressed, 0, compressed.length());

		// With fewer than four columns, the name and descriptor come from the table, both flags
		// are false and modifiers stays 0.
		if (part.length < 4) {
			name = strings[5];
			descriptor = strings[6];
			return;
		}

		name = part[0];
		descriptor = part[1];
		method = descriptor.length() > 0 && descriptor.charAt(0)=='(';
		constructor = part[2].length() > 0 && part[2].charAt(0)=='c';
		modifiers = -1;

		// An empty or non-numeric column leaves modifiers at -1.
		if (part[3].length() > 0) {
			try {
				modifiers = Integer.parseInt(part[3]);
			} catch (NumberFormatException e) {
			}
		}

		if (part.length > 4 && part[4].length() > 0) {
			// The enclosing column holds a whole serialized signature, parsed recursively.
			enclosing = new MemberSignature(graph, part[4]);
		}

		if (part.length > 5 && part[5].length() > 0) {
			javadoc = part[5];
		}
		
		if (part.length > 6 && part[6].length() > 0) {
			className = part[6];
		}
	}

	public String serialize() {
		// Writes the seven columns in the order the compressed constructor reads them; a null
		// javadoc or className becomes an empty column, which that constructor reads back as null.
		String[] part = new String[7];
		part[0] = name;
		part[1] = descriptor;
		part[2] = (constructor ? "" : "");
		part[3] = (modifiers != -1 ? Integer.toString(modifiers) : "");

		// Just do one level of encoding
		part[4] = "";		
		// Only an enclosing with no enclosing of its own is written, so deeper nesting is lost.
		if (enclosing != null && enclosing.enclosing == null) {
			part[4] = enclosing.serialize();
		}
		
		part[5] = (javadoc == null ? "" : javadoc);
		part[6] = (className == null ? "" : className);
		
		return TabDelimitedText.joinEscaped(part);
	}

	public String toString() {
		if (descriptor == null) {
			return name;
		}

		StringBuffer buf = new StringBuffer();

		// With an enclosing, the text is the enclosing's string, a table separator and this name;
		// modifiers and descriptor are not shown.
		if (enclosing != null) {
			buf.append(enclosing.toString());
			buf.append(strings[2] + name + "");
			return buf.toString();
		}

		if (modifiers != -1) {
			// Bit i selects modifierNames[i]. For example, modifiers 9 sets bits 0 and 3 and
			// appends names 0 and 3; the loop stops at f = 16, past 9. Null names are skipped.
			for (int i=0, f=1; f<=modifiers && i<GraphView.modifierNames.length; f<<=1, i++) {
				if ((modifiers & f) != 0 && GraphView.modifierNames[i] != null) {
					buf.append(GraphView.modifierNames[i]);
					buf.append(" ");
				}
			}
		}

		// Javadoc text, when present, is formatted in place of the raw descriptor.
		String sig = (javadoc == null ? descriptor : javadoc);

		ItemInfo2 info2 = null;
		List children = null;
		info2 = (ItemInfo2) graph.entries.get(className);
			
		if (info2 != null) {
			children = info2.children;
		}

		SignatureFormatter.parseType(sig, 0, sig.length(), name, buf, null, constructor, children, 1);

		boolean is = modifiers != -1 && (modifiers & 0x1000) != 0;

		// Gives the name, then a method or field separator from the table, then the modifiers and
		// formatted signature.
		return (is ? "" : "") 
			+ name 
			+ (method? strings[1] : strings[3])
			+ buf.toString();
	}
	
	/**
	 * Returns the URL of the class's javadoc page followed by the
	 * formatted member signature, or null if the page isn't found.
	 */
	public String javadocUrl() {
		// Returns null when there is no class name, no javadoc directory, no page file or no valid
		// URL.
		if (className == null || graph.javadocSource == null) {
			return null;
		}
		
		File docdir = graph.javadocSource;

		if (docdir == null) {
			return null;
		}
		
		// For example, "a.b.C" becomes "a/b/C" on Unix, followed by a suffix from the table.
		String relpath = className.replace('.', File.separatorChar) + strings[0];

		File file = new File(docdir, relpath);
		
		if (!file.exists()) {
			return null;
		}
		
		URL url;
		
		try {
			url = file.toURI().toURL();
		} catch (MalformedURLException ex) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
		
		String sig = (javadoc == null ? descriptor : javadoc);

		StringBuffer buf = new StringBuffer();
		SignatureFormatter.parseType(sig, 0, sig.length(), name, buf, null, constructor, null, 2);

		// The formatted signature is appended right after the page URL.
		return url.toString() + "" + buf;
	}

	/** For comparable. */
	public int compareWith(MemberSignature other) {
		// Kind first, then name, then descriptor.
		int c = compareFlags(other);
		if (c != 0) return c;
		c = name.compareTo(other.name);
		if (c != 0) return c;
		return descriptor.compareTo(other.descriptor);
	}

	/**
	 * Non-methods sort before methods, e.g. a method against a field gives 1; with equal method
	 * flags, constructors come first. An enclosing on either side stands in for that side.
	 */
	public int compareFlags(MemberSignature other) {
		if (enclosing != null) {
			return enclosing.compareFlags(other);
		}

		if (other.enclosing != null) {
			return compareFlags(other.enclosing);
		}

		if (method != other.method) {
			return (method ? 1 : -1);
		}

		if (constructor != other.constructor) {
			return (constructor ? -1 : 1);
		}

		return 0;
	}

	/**
	 * Equal when compareWith gives 0, so modifiers, javadoc and className do not take part.
	 */
	public boolean equals(Object obj) {
		if (! (obj instanceof MemberSignature)) {
			return false;
		}

		MemberSignature other = (MemberSignature) obj;

		return compareWith(other) == 0;
	}

	public int hashCode() {
		return name.hashCode() * 16
		+ descriptor.hashCode() * 8
		+ modifiers * 4
		+ (method ? 1 : 0) 
		+ (constructor ? 2 : 0);
	}

	/** From comparable. */
	public int compareTo(Object o) {
		// Throws ClassCastException for anything that is not a MemberSignature.
		return compareWith((MemberSignature) o);
	}

	/**
	 * A one-character string has its character flipped before decoding; longer strings pass
	 * unchanged.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 1;
		}
		return chars;
	}

	/** Decodes an entry of the string table. */
	private static String decode(char[] chars) {
		// XORs each character with a key that cycles every five positions, then interns the result
		// so equal entries share one instance.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 10;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 1;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}}
