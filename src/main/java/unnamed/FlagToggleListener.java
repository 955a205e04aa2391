/*
 * When a button fires whose action command matches an entry of DocumentWindow.keys, sets or clears
 * that entry's indices bits in the static DocumentWindow.limit mask, then refreshes the tool bars.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class FlagToggleListener
implements ActionListener
{
	final DocumentWindow window;

	FlagToggleListener(DocumentWindow window)
	{
		this.window = window;
	}

	public void actionPerformed(ActionEvent evt)
	{
		int i;
		String cmd;
		cmd = evt.getActionCommand();
		boolean selected;
		selected = false;
		if (evt.getSource() instanceof AbstractButton) {
			selected = (((AbstractButton)evt.getSource()).isSelected());
		}
		for (i=0; (i < DocumentWindow.count); ++i) {
			if (!cmd.equals(DocumentWindow.keys[i])) {
				continue;
			}
			if (selected) {
				DocumentWindow.limit |= DocumentWindow.indices[i];
			}
			else {
				// -1 - x equals ~x, so only the bits of indices[i] are cleared; a source that is
				// not a button counts as deselected.
				DocumentWindow.limit &= (-1 - DocumentWindow.indices[i]);
			}
			DocumentWindow.refreshToolBars();
			break;
		}
	}
}
