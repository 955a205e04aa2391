package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the 'simple' toggle of a {@link BasicPresentationHashView}: updates the view and
 * its global settings.
 */
class BasicHashSelectionListener implements ActionListener
{
	final BasicPresentationHashView view;

	BasicHashSelectionListener(BasicPresentationHashView view)
	{
		this.view = view;
	}

	public void actionPerformed(ActionEvent event)
	{
		// Does nothing when the view already matches the toggle, so there is no needless relayout.
		if (view.simple == view.simpleToggle.isSelected()) return;
		view.simple = view.simpleToggle.isSelected();
		// Values are shown exactly in simple mode.
		view.normalMenuState.showValues = view.simple;
		view.updateLayout(true);
	}
}
