package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener which updates the global options.
 */
class VerticalToggleListener implements ActionListener
{

	/** Parent view. */
	final PresentationView view;

	/**
	 * Creates the listener.
	 */
	VerticalToggleListener(PresentationView view)
	{
		this.view = view;
	}

	/** {@inheritDoc}


	From interface: java.awt.event.ActionListener*/
	public void actionPerformed(ActionEvent e)
	{
		if(view.getSettings().showVertical==view.verticalToggle.isSelected())
			return;

		view.getGlobalSettings().showVertical =
		view.getSettings().showVertical = view.verticalToggle.isSelected();

		//Re-configure the layout.
		view.configure();
	}

}
