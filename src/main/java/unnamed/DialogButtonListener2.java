/*
 * Handles the button commands of an ExportDialog. Two of the commands fill the dialog's result
 * area from ExportDialog.resultOf, one passing true and the other false, and the third disposes
 * the dialog. Any other command is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogButtonListener2 implements ActionListener {
	final ExportDialog dialog;
	private static String[] labels = new String[] {
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
	};

	DialogButtonListener2(ExportDialog d) {
		dialog = d;
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals(labels[1])) {
			dialog.resultArea.setText(ExportDialog.resultOf(dialog, true));
		} else if (cmd.equals(labels[2])) {
			dialog.resultArea.setText(ExportDialog.resultOf(dialog, false));
		} else if (cmd.equals(labels[0])) {
			dialog.dispose();
		}
	}

	/**
	 * Only a one-character string is XORed with a key; other lengths are returned unchanged.
	 */
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x16;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5, then interns the
	 * resulting string.
	 */
	private static String decipher(char[] chars) {
		for (int i=0, j=chars.length; i<j; i++) {
			char c = chars[i];
			switch (i%5) {
			case 0:
				chars[i] = (char) (c ^ 'e');
				break;
			case 1:
				chars[i] = (char) (c ^ 'U');
				break;
			case 2:
				chars[i] = (char) (c ^ 't');
				break;
			case 3:
				chars[i] = (char) (c ^ 'U');
				break;
			default:
				chars[i] = (char) (c ^ '\026');
				break;
			}
		}
		return (new String(chars)).intern();
	}
}
