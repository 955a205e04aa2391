/*
 * Turns an Enter key press into an action on an export options panel: keyPressed passes a
 * class-level string constant to the panel's fireActionPerformed.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {
	final ExportOptionsPanel panel;
	/**
	 * Built once at class load, by prepareChars and then decodeString.
	 */
	private static String strings = decodeString(prepareChars(""));

	EnterKeyListener(ExportOptionsPanel panel) {
		this.panel = panel;
	}

	public void keyPressed(KeyEvent event) {
		// Key code 10 equals KeyEvent.VK_ENTER; every other key is ignored.
		if (event.getKeyCode() == 10) {
			this.panel.fireActionPerformed(strings);
		}

	}

	/**
	 * Only one-character input is XORed with 62; other input is returned as it is.
	 */
	private static char[] prepareChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 62);
		}
		return chars;
	}

	/**
	 * Each char is XORed in place with a key chosen by index mod 5; for example, index 8 gives 8 %
	 * 5 = 3 and so key 112.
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
				key = 100;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 62;
			}

			buffer[index] = (char) (buffer[index] ^ key);
			++index;
		}

		return (new String(buffer)).intern();
	}
}
