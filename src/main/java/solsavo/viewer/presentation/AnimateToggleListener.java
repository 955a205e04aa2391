/*
 * Mirrors the animate toggle into both the view's own and its global settings, shows or hides the
 * animation bar to match, and reconfigures the view.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimateToggleListener implements ActionListener
{
	final PresentationView view;
	
	AnimateToggleListener(PresentationView view)
	{
		this.view = view;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Returns early when the setting already matches the toggle, so repeated events do not
		// reconfigure the view again.
		if (view.getSettings().animate == view.animateToggle.isSelected())
			return;
		view.getGlobalSettings().animate = view.getSettings().animate = view.animateToggle.isSelected();
		view.animateBar.setVisible(view.getSettings().animate);
		view.configure();
	}
}
