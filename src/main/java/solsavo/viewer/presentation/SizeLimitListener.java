/*
 * Routes actions from the size-limit controls. A command equal to a fixed string calls
 * changeSizeLimit, and any other command calls sizeLimitExceeded with null.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SizeLimitListener
	implements ActionListener
{
	SizeLimitListener(PresentationView view) { this.view = view; }

	public void actionPerformed(ActionEvent event)
	{
		// The comparison is exact and case-sensitive, so any command that differs even in case
		// takes the second branch.
		if (event.getActionCommand().equals(limitCommand)) view.changeSizeLimit();
		else view.sizeLimitExceeded(null);
	}
	final PresentationView view;
	/**
	 * Built once at class load by passing the text through scramble and then unscramble. The
	 * result is interned.
	 */
	private static String limitCommand = unscramble(scramble(""));

	private static char[] scramble(String text)
	{
		char[] bytes = text.toCharArray();
		if (bytes.length == 1) bytes[0] ^= (byte)'`';
		return bytes;
	}

	private static String unscramble(char[] bytes)
	{
		for (int k = 0, n = bytes.length; k < n; k++) {
			byte xormask;
			switch (k % 5) {
				case 0:
				xormask = 'c';
				break;

				case 1:
				xormask = 'A';
				break;

				case 2:
				xormask = '\002';
				break;

				case 3:
				xormask = 'N';
				break;

				default:
				xormask = (byte)'`';
				break;
			}
			bytes[k] = (char)(bytes[k] ^ xormask);
		}
		return new String(bytes).intern();
	}
}
