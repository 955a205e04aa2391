/*
 * Writes the simple toggle's state into the view's own and global settings, then reconfigures the
 * view; events that leave the setting unchanged return early.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimpleToggleListener implements ActionListener {
	final PresentationView view;
	
	SimpleToggleListener(PresentationView owner) {
		view=owner;
	}
	
	public void actionPerformed(ActionEvent event) {
		if (view.getSettings().showSimple==view.simpleToggle.isSelected())
			return;
		
		view.getGlobalSettings().showSimple=view.getSettings().showSimple=view.simpleToggle.isSelected();
		view.configure();
	}
}
