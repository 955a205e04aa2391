/*
 * Turns the animation slider's position into a delay and stores it in both the view's own settings
 * and the global settings. It then refreshes the label, which shows the delay in tenths followed
 * by a fixed suffix string.
 */
package solsavo.viewer.presentation;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AnimateSliderListener
	implements ChangeListener
{
	AnimateSliderListener(PresentationView view, JSlider animateSlider, JLabel animateLabel)
	{
		this.view = view;
		this.animateSlider = animateSlider;
		this.animateLabel = animateLabel;
	}

	public void stateChanged(ChangeEvent event)
	{
		// Each slider step is worth 50 units of delay, so a slider value of 7 gives 350.
		int delay = animateSlider.getValue() * 50;
		if (view.getSettings().animateDelay != delay) view.getSettings().animateDelay = delay;
		view.getGlobalSettings().animateDelay = delay;
		// The integer division by 100 truncates before the division by 10.0, so one decimal
		// remains: 350 becomes 3 and then 0.3, and 399 also shows 0.3.
		animateLabel.setText(String.valueOf(delay / 100 / 10.0) + suffix);
	}
	final PresentationView view;
	final JSlider animateSlider;
	final JLabel animateLabel;
	/**
	 * Built once when the class loads, by passing the text through scramble and then unscramble.
	 */
	private static String suffix = unscramble(scramble(""));

	private static char[] scramble(String text)
	{
		char[] bytes = text.toCharArray();
		if (bytes.length == 1) bytes[0] ^= (byte)'\037';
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
				xormask = '}';
				break;

				case 1:
				xormask = '\037';
				break;

				case 2:
				xormask = '2';
				break;

				case 3:
				xormask = '\016';
				break;

				default:
				xormask = (byte)'\037';
				break;
			}
			bytes[k] = (char)(bytes[k] ^ xormask);
		}
		return new String(bytes).intern();
	}
}
