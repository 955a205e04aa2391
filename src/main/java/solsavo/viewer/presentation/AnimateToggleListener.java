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
		if (view.getCurrentSettings().animate == view.animateToggle.isSelected())
			return;
		view.getStoredSettings().animate = view.getCurrentSettings().animate = view.animateToggle.isSelected();
		view.animationControls.setVisible(view.getCurrentSettings().animate);
		view.configure();
	}
}
