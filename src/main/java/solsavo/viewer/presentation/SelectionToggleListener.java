/*
 * Keeps the view's embedded flag in step with the toggle button. When the flag changes, it copies
 * it to the menu state's showIndices, swaps the tooltip between two fixed strings and lays the
 * view out again.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionToggleListener
	implements ActionListener
{
	/**
	 * Index 0 is the tooltip used when embedded is false, and index 1 is used when it is true.
	 */
	private static String[] labels =
	{
		unscramble(scramble("")),
		unscramble(scramble(""))
	};

	SelectionToggleListener(BasicPresentationHashView view)
	{
		this.view = view;
	}

	public void actionPerformed(ActionEvent event)
	{
		// Returns early when the flag already matches the button, so an action that leaves the
		// selection unchanged causes no relayout.
		if (view.embedded == view.embeddedToggle.isSelected()) return;
		view.embedded = view.embeddedToggle.isSelected();
		view.normalMenuState.showIndices = view.embedded;
		view.embeddedToggle.setToolTipText(view.embedded ? labels[1 ] : labels[0 ]);
		view.updateLayout(true);
	}
	final BasicPresentationHashView view;

	/**
	 * XORs a one-char string with the last mask and leaves longer strings untouched.
	 */
	private static char[] scramble(String text)
	{
		char[] bytes = text.toCharArray();
		if (bytes.length == 1) bytes[0] ^= (byte)'\007';
		return bytes;
	}

	/**
	 * XORs each char with one of five masks chosen by its position modulo 5, working in place, and
	 * returns the interned result.
	 */
	private static String unscramble(char[] bytes)
	{
		for (int k = 0, n = bytes.length; k < n; k++) {
			byte xormask;
			switch (k % 5) {
				case 0:
				xormask = '(';
				break;

				case 1:
				xormask = ',';
				break;

				case 2:
				xormask = ':';
				break;

				case 3:
				xormask = 'j';
				break;

				default:
				xormask = (byte)'\007';
				break;
			}
			bytes[k] = (char)(bytes[k] ^ xormask);
		}
		return new String(bytes).intern();
	}
}
