/*
 * Routes a Swing action command to one of four static ManagedWindow setters, chosen by the
 * command's suffix: tool mode, menu mode or window mode. A command matching none of these suffixes
 * is treated as an icon size label for IconSize.forLabel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatcher implements ActionListener {

	public void actionPerformed(ActionEvent actionevent) {
		String s = actionevent.getActionCommand();
		// Suffixes are tested in the order 0, 2, 1, so a command ending in more than one of them
		// goes to the first match. Anything else falls through to setIconSize.
		if (s.endsWith(strings[0]))
			ManagedWindow.setToolMode(ManagedWindow.labelToMode(s));
		else if (s.endsWith(strings[2]))
			ManagedWindow.setMenuMode(ManagedWindow.labelToMode(s));
		else if (s.endsWith(strings[1]))
			ManagedWindow.setWindowMode(ManagedWindow.labelToMode(s));
		else
			ManagedWindow.setIconSize(IconSize.forLabel(s));
	}

	private static String[] strings = { D(S("")), D(S("")), D(S("")) };

	private static char[] S(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 90);
		return chars;
	}

	/**
	 * Same in-place XOR as in the other classes, with its own per-position keys.
	 */
	private static String D(char chars[]) {
		int key;
		for (int k = 0; k < chars.length; k++)
			chars[k] = (char) (chars[k] ^ ((key = k % 5) == 0 ? 21 : key == 1 ? 97
					: key == 2 ? 61 : key == 3 ? 8 : 90));

		return new String(chars).intern();
	}
}
