/*
 * Pastes into a ComboPanel text field, first clearing the field when the clipboard holds
 * NameHolder.flavor data so that the paste replaces its text. The paste itself is always done by
 * ComboPanel.pasteAction.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

class PasteAction extends AbstractAction {
	final ComboPanel panel;

	PasteAction(ComboPanel cp) {
		panel = cp;
	}

	public void actionPerformed(ActionEvent e) {
		JTextField comp = (JTextField) e.getSource();

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable trans = ClipboardUtil.getClipboardContents(clipboard, this, false, null);
		// Without this clear, pasted content of that flavor would be inserted into the existing
		// text.
		if (trans.isDataFlavorSupported(NameHolder.flavor)) {
			comp.setText("");
		}

		ComboPanel.pasteAction.actionPerformed(e);
	}
}
