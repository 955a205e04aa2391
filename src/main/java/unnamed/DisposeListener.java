/*
 * Action listener that disposes its dialog each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener {
	final MessageDialog2 dialog;

	DisposeListener(MessageDialog2 dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.dispose();
	}
}
