/*
 * Lets a GenericLinkedView offer the labeled linked presentation as a choice. It reuses a matching
 * option the view already holds and builds a new one only when none exists. The label is decoded
 * once when the class loads and is returned by toString.
 */
package solsavo.viewer.presentation;

class LinkedListStructureFactory extends PresentationTypeOption {
	final GenericLinkedView view;
	private static String label = decodeString(decodeChars(""));

	private LinkedListStructureFactory(GenericLinkedView view) {
		super(view, null);
		this.view = view;
	}

	LinkedListStructureFactory(GenericLinkedView view, ValueViewer tag) {
		this(view);
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Prefers the cached node, then an existing LabeledLinkedPresentation in the view, and only
	 * then creates a new one.
	 */
	@Override
	public PresentationType getNode() {
		if (node != null) return node;

		PresentationType existingOption = view.findOptionByClass(LabeledLinkedPresentation.class);
		if (existingOption != null) return existingOption;

		return new LabeledLinkedPresentation(view);
	}

	/**
	 * A single char is XORed with 'X' before decodeString applies the five-char key; longer
	 * strings get only the key pass.
	 */
	private static char[] decodeChars(String txt) {
		char[] x = txt.toCharArray();

		// single-char strings get an extra xor
		if (x.length == 1) {
			x[0] = (char)(x[0]^'X');
		}

		return x;
	}

	private static String decodeString(char[] x) {
		// xor key
		char[] ss = new char[] {0x7d,0x24,0x2b,0x20,0x58};

		for (int i = 0, j = x.length; i < j; ++i) {
			// xor with the key
			x[i] = (char)(x[i] ^ ss[i%5]);
		}

		return (new String(x)).intern();
	}
}
