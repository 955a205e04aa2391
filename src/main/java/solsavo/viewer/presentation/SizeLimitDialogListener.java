/*
 * Action listener that forwards each action event unchanged to the handleAction method of its
 * owning size-limit dialog.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SizeLimitDialogListener implements ActionListener {
	final PresentationView.SizeLimitDialog owner;

	SizeLimitDialogListener (PresentationView.SizeLimitDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.handleAction(e);
	}

}
