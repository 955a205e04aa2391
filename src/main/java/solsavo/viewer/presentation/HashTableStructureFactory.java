/*
 * Lets a GenericLinkedView offer the hash table structure as a choice. It reuses a matching option
 * the view already has and creates one only when none exists. The label is decoded once when the
 * class loads and is returned by toString.
 */
package solsavo.viewer.presentation;

class HashTableStructureFactory extends PresentationTypeOption {
	final GenericLinkedView view;
	private static String label = decodeString(decodeChars(""));

	private HashTableStructureFactory(GenericLinkedView view) {
		super(view, null);
		this.view = view;
	}

	HashTableStructureFactory(GenericLinkedView view, ValueViewer tag) {
		this(view);
	}

	@Override
	public String toString() { return label; }

	/**
	 * Prefers the cached node, then an existing option of that class in the view, and only then
	 * creates a new one.
	 */
	@Override
	public PresentationType getNode() {
		if (node != null) return node;

		PresentationType existingOption = view.findOptionByClass(GenericLinkedView.HashTableStructureType.class);
		if (existingOption != null) return existingOption;

		// HashTableStructureType is an inner class of GenericLinkedView, so it is created through
		// this view instance.
		return view.new HashTableStructureType();
	}

	private static char[] decodeChars(String txt) {
		char[] x = txt.toCharArray();

		// single-char strings get an extra xor
		if (x.length == 1) {
			// A single char is XORed with 6 here before decodeString XORs it again with the key.
			x[0] = (char)(x[0]^6);
		}

		return x;
	}

	private static String decodeString(char[] x) {
		// xor key
		char[] ss = new char[] {0x11,0x3d,0x37,0x6d,0x06};

		for (int i = 0, j = x.length; i < j; ++i) {
			// xor with the key
			x[i] = (char)(x[i] ^ ss[i%5]);
		}

		return (new String(x)).intern();
	}
}
