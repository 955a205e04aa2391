package unnamed;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class RadioMenuItem extends JRadioButtonMenuItem {
	public RadioMenuItem(String text, boolean selected) {
		this(text, '\u0000', null, selected, 0, 0, null);
	}

	public RadioMenuItem(String text, char mnemonic, String toolTip,
			boolean selected, int keyCode, int modifier, String command) {
		super(text, selected);
		if (mnemonic != 0)
			this.setMnemonic(mnemonic);
		if (toolTip != null)
			this.setToolTipText(toolTip);
		if (keyCode > 0)
			this.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifier));
		if (command != null)
			this.setActionCommand(command);
	}
}
