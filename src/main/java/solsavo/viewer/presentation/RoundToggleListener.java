/*
 * Keeps the round toggle and both the view and global settings in step. While round is on it
 * disables the embedded and simple toggles, then reconfigures; events that leave the state
 * unchanged return early.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RoundToggleListener implements ActionListener {
	final PresentationView view;
	
	RoundToggleListener(PresentationView owner) {
		view=owner;
	}
	
	public void actionPerformed(ActionEvent event) {
		if (view.getSettings().showRound==view.roundToggle.isSelected())
			return;
		
		boolean selected=view.roundToggle.isSelected();
		
		PresentationView.Settings globalSettings=view.getGlobalSettings();
		
		view.getSettings().showRound=selected;
		globalSettings.showRound=selected;
		
		view.embeddedToggle.setEnabled(!selected);
		view.simpleToggle.setEnabled(!selected);
		view.configure();
	}
}
