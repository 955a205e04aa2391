/*
 * Bridges name events to a DocumentWindow. An added name becomes a gadget type node in the owner.
 * A removed name first asks the user to confirm through MessageDialog, and only then removes the
 * owner's selected gadget.
 */
package unnamed;

class ActionCallback implements NameListener {
	final DocumentWindow owner;

	private static String[] strings = { D(S("")), D(S("")), D(S("")),
			D(S("")), D(S("")) };

	ActionCallback(DocumentWindow documentwindow) {
		owner = documentwindow;
	}

	public void onAdded(String s) {
		owner.addGadgetTypeNode(s);
	}

	public void onRemoved(String s) {
		// The prompt text is the name followed by two table strings. The last argument, false, is
		// passed straight to confirmWithOption, and removal happens only when that call returns
		// true.
		if (MessageDialog.confirmWithOption(owner.view, s + strings[0]
				+ strings[2], strings[4], strings[1],
				strings[3], false))
			owner.removeSelectedGadget();
	}

	private static char[] S(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 2);
		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by its index mod 5, then interns the resulting
	 * String.
	 */
	private static String D(char chars[]) {
		int key;
		for (int k = 0; k < chars.length; k++)
			chars[k] = (char) (chars[k] ^ ((key = k % 5) == 0 ? 51 : key == 1 ? 6
					: key == 2 ? 35 : key == 3 ? 61 : 2));

		return new String(chars).intern();
	}
}
