/*
 * Copies a slider's value into the view's elementChars setting, updates a size label, and
 * reconfigures the view only when the local value actually changes.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.SizeLabel;

class ColumnsSliderListener2 implements ChangeListener
{
	final JSlider slider;
	final SizeLabel widthLabel;
	final PresentationView view;
	
	ColumnsSliderListener2(PresentationView view, JSlider s, SizeLabel sl)
	{
		this.view = view;
		slider = s;
		widthLabel = sl;
	}

	public void stateChanged(ChangeEvent e)
	{
		int value = slider.getValue();
		if (view.getSettings().elementChars != value)
		{
			view.getSettings().elementChars = value;
			// The label shows a tenth of the slider value; for example 85 is shown as 8.5.
			widthLabel.setValue(value / 10.0);
			view.configure();
		}
		// The global setting is written on every event, even when the local value already matched
		// and nothing was reconfigured.
		view.getGlobalSettings().elementChars = value;
	}
}
