/*
 * Refreshes the dialog's colour preview on every change event from a slider this listener is
 * registered with.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorSliderListener
implements ChangeListener
{
	final StyleOptionsDialog listPanel;

	protected ColorSliderListener (StyleOptionsDialog listPanel) {
		this.listPanel = listPanel;
	}

	public void stateChanged(ChangeEvent evt) {
		listPanel.updateColorPreview();
	}
}
