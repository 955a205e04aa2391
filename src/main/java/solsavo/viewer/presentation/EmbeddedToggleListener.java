package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener which updates the global options and the display.
 */
class EmbeddedToggleListener implements ActionListener
{

	/** Parent view. */
	final PresentationView view;

	/**
	 * Creates the listener.
	 */
	EmbeddedToggleListener(PresentationView view)
	{
		this.view = view;
	}

	/** {@inheritDoc}


	From interface: java.awt.event.ActionListener*/
	public void actionPerformed(ActionEvent e)
	{
		if(view.getSettings().showEmbedded==view.embeddedToggle.isSelected())
			return;

		view.getGlobalSettings().showEmbedded =
		view.getSettings().showEmbedded = view.embeddedToggle.isSelected();

		//Re-configure the layout.
		view.configure();
	}

}
