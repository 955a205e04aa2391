/*
 * Closes a dialog frame from an action event: actionPerformed disposes the frame only when the
 * event's command equals a string constant that the class builds once, at load time, with its own
 * two-step character transform.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
	final DialogFrame frame;
	/**
	 * Built during class initialisation: prepareChars runs first, then decodeString, and the
	 * result is interned.
	 */
	private static String strings = decodeString(prepareChars(""));

	CloseListener(DialogFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(strings)) {
			this.frame.dispose();
		}

	}

	/**
	 * Only a one-character input is changed here, by XOR with 45; empty or longer input passes
	 * through as it is.
	 */
	private static char[] prepareChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 45);
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five keys, chosen by index mod 5; for example, index 7
	 * gives 7 % 5 = 2 and so key 6. The input array is reused as the output buffer.
	 */
	private static String decodeString(char[] carray) {
		byte period = 5;
		char[] buffer = carray;
		int length = carray.length;
		int index = 0;
		int limit = length;

		while (limit > index) {
			byte key;
			switch (index % period) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 45;
			}

			buffer[index] = (char) (buffer[index] ^ key);
			++index;
		}

		return (new String(buffer)).intern();
	}
}
