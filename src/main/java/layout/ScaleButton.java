package layout;

import javax.swing.JButton;

/**
 * Zoom button class.
 */
class ScaleButton extends JButton {

	/**
	 * Creates a new button with the given text and scale value.
	 *
	 * @param   text   the text to use
	 * @param   scale  the scale value
	 */
	public ScaleButton(String text, double scale) {
		super(text);
		this.scale = scale;
	}

	/**
	 * Tracks the assigned scale factor.
	 */
	public double scale;

}
