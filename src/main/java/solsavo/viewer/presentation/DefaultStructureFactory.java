/*
 * Lets a GenericLinkedView offer the generic linked presentation as a choice. It reuses a
 * presentation the view already holds when it can, and builds one only when there is none. The
 * label shown for the choice is built once when the class loads, by
 * decodeString(decodeChars(...)), and toString returns it.
 */
package solsavo.viewer.presentation;

class DefaultStructureFactory extends PresentationTypeOption {
	final GenericLinkedView view;
	private static String label = decodeString(decodeChars(""));

	private DefaultStructureFactory( GenericLinkedView view ) {
		super(view, null);
		this.view = view;
	}

	DefaultStructureFactory(GenericLinkedView view, ValueViewer tag) {
		this(view);
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Prefers the cached node, then an option of that class already in the view, and only then
	 * builds a fresh GenericLinkedPresentation.
	 */
	@Override
	public PresentationType getNode() {
		if (node != null) return node;

		PresentationType existingOption = view.findOptionByClass(GenericLinkedPresentation.class);
		if (existingOption != null) return existingOption;

		return new GenericLinkedPresentation(view);
	}

	private static char[] decodeChars(String txt) {
		char[] x = txt.toCharArray();

		// single-char strings get an extra xor
		if (x.length == 1) {
			x[0] = (char)(x[0]^'O');
		}

		return x;
	}

	/**
	 * Each char is XORed with the five-char key in turn, cycling, so index 6 uses ss[1].
	 */
	private static String decodeString(char[] x) {
		// xor key
		char[] ss = new char[] {0x30,0x13,0x52,0x6c,0x4f};

		for (int i = 0, j = x.length; i < j; ++i) {
			// xor with the key
			x[i] = (char)(x[i] ^ ss[i%5]);
		}

		return (new String(x)).intern();
	}

}
