/*
 * Clears the view's error whenever its action fires, by passing null to setError.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ErrorResetListener
	implements ActionListener
{
	ErrorResetListener(PresentationView view)
	{
		this.view = view;
	}

	public void actionPerformed(ActionEvent event) { view.setError(null); }
	final PresentationView view;
}
