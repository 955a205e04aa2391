/*
 * Listens to the compact toggle and copies its state into both the view's own settings and its
 * global settings, then reconfigures the view. If the view's setting already matches the toggle,
 * it returns early without reconfiguring.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

class BinaryTreeBuilder implements ActionListener {
	final JToggleButton compactToggle;
	final SimpleBinaryTreeView owner;

	BinaryTreeBuilder(SimpleBinaryTreeView view, JToggleButton compactToggle) {
		owner = view;
		this.compactToggle = compactToggle;
	}

	public void actionPerformed(ActionEvent e) {
		SimpleBinaryTreeView.BTVSettings set = (SimpleBinaryTreeView.BTVSettings)owner.getSettings();
		if (set.showCompact == compactToggle.isSelected()) {
			return;
		}
		((SimpleBinaryTreeView.BTVSettings)owner.getGlobalSettings()).showCompact = set.showCompact = compactToggle.isSelected();
		owner.configure();
	}

}
