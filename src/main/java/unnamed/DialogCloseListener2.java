/*
 * Handles button actions for a JDialog. One command sets CrashReporter.confirmed and closes the
 * dialog, a second only closes it, and any other command is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DialogCloseListener2 implements ActionListener {

	public void actionPerformed(ActionEvent actionevent) {
		String s = actionevent.getActionCommand();
		if (s.equals(strings[0])) {
			// The flag is set before dispose, so code that runs once the dialog closes already
			// sees true. The flag is static and shared by every dialog that uses this listener.
			CrashReporter.confirmed = true;
			dialog.dispose();
		} else if (s.equals(strings[1]))
			dialog.dispose();
	}

	DialogCloseListener2(JDialog jdialog) {
		dialog = jdialog;
	}

	private static String[] strings = { D(S("")), D(S("")) };

	final JDialog dialog;

	private static char[] S(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 90);
		return chars;
	}

	/**
	 * Same in-place XOR scheme as the other classes, with its own keys.
	 */
	private static String D(char chars[]) {
		int key;
		for (int k = 0; k < chars.length; k++)
			chars[k] = (char) (chars[k] ^ ((key = k % 5) == 0 ? 62 : key == 1 ? 62
					: key == 2 ? 112 : key == 3 ? 16 : 90));

		return new String(chars).intern();
	}
}
