package layout;

import flgl.util.ExpFmt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Scale adjust button listener.
 */
class ScaleControlListener implements ActionListener {

	/**
	 * Creates a new listener.
	 */
	ScaleControlListener(ScaleControlPanel panel) {
		this.panel = panel;
	}

	/**
	 * Called when a button is pushed.
	 *
	 * @param   event  the reported event
	 */
	public void actionPerformed(ActionEvent event) {
		// Make sure a scale button was pushed
		if (!(event.getSource() instanceof ScaleButton)) {
			return;
		}

		// See what kind of button was pushed
		double scale = ((ScaleButton)event.getSource()).scale;
		if (scale < 0) {
			this.panel.scaleValue /= -scale;
			this.panel.scaleTarget.setScale(this.panel.getValue(), this.panel);
		} else if (scale < 1000) {
			this.panel.scaleValue *= scale;
			this.panel.scaleTarget.setScale(this.panel.getValue(), this.panel);
		} else {
			this.panel.scaleValue = scale - 1000;
			this.panel.scaleTarget.setScale(this.panel.getValue(), this.panel);
		}
		this.panel.scaleField.setText(prefix + ExpFmt.format(this.panel.scaleValue, 6));
	}

	/**
	 * Prepares encoded text for decoding.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x62;
		}
		return chars;
	}

	/**
	 * Decodes encoded text with a repeating five-value key.
	 */
	private static String xorDecode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 98;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Text prefix.
	 */
	private static String prefix =
			xorDecode(toXorChars(""));

	/**
	 * Use the given canvas.
	 */
	final ScaleControlPanel panel;

}
