package layout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Action listener for print preview panel buttons and page selector.
 */
class PrintPreviewActionListener implements ActionListener {

	/**
	 * Creates a new listener.
	 *
	 * @param   panel  the print preview panel
	 */
	PrintPreviewActionListener(PrintPreviewPanel panel) {
		this.panel = panel;
	}

	/**
	 * Called when a combo box or button is pushed.
	 *
	 * @param   event  the reported event
	 */
	public void actionPerformed(ActionEvent event) {
		// Get the source of the event
		String actionName;
		if (event.getSource() instanceof JComboBox) {
			actionName = (String)((JComboBox)event.getSource()).getSelectedItem();
		} else {
			actionName = event.getActionCommand();
		}

		// Process page count changes
		if (actionName.equals(commandLabels[6])) {
			this.panel.pagesAcross = this.panel.pagesDown = 1;
			this.panel.refresh(true);
		} else if (actionName.equals(commandLabels[8])) {
			if (this.panel.firstPage + 2 > this.panel.horizontalPages * this.panel.verticalPages) {
				this.panel.firstPage = this.panel.horizontalPages * this.panel.verticalPages - 2;
			}
			this.panel.pagesAcross = 2;
			this.panel.pagesDown = 1;
			this.panel.refresh(true);

		// Process page selection requests
		} else if (actionName.equals(commandLabels[5]) || actionName.equals(commandLabels[0])) {
			this.panel.firstPage = 0;
			this.panel.pagesAcross = this.panel.horizontalPages;
			this.panel.pagesDown = this.panel.verticalPages;
			if (this.panel.pagesAcross > PrintPreviewPanel.maxPages)
				this.panel.pagesAcross = PrintPreviewPanel.maxPages;
			if (this.panel.pagesDown > PrintPreviewPanel.maxPages)
				this.panel.pagesDown = PrintPreviewPanel.maxPages;
			this.panel.refresh(true);

		// Process movement requests
		} else if (actionName.equals(commandLabels[2])) {
			this.panel.firstPage++;
			this.panel.refresh(false);
		} else if (actionName.equals(commandLabels[3])) {
			this.panel.firstPage--;
			this.panel.refresh(false);

		// Process resize requests
		} else if (actionName.equals(commandLabels[4])) {
			this.panel.scaleMode = 0;
			this.panel.refresh(true);
		} else if (actionName.equals(commandLabels[7])) {
			this.panel.scaleMode = 1;
			this.panel.refresh(true);
		} else if (actionName.equals(commandLabels[11])) {
			this.panel.scaleMode = 2;
			this.panel.refresh(true);
		} else if (actionName.equals(commandLabels[10])) {
			this.panel.scaleMode = 3;
			this.panel.refresh(true);

		// Handle print and cancel buttons
		} else if (actionName.equals(commandLabels[1])) {
			this.panel.dismissed = true;
			this.panel.close();
		} else if (actionName.equals(commandLabels[9])) {
			this.panel.close();
		}
	}

	/**
	 * Prepares encoded text for decoding.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7c;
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
					key = 79;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 124;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Command labels.
	 */
	private static String[] commandLabels = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};

	/**
	 * Use the print preview panel.
	 */
	final PrintPreviewPanel panel;

}
