/*
 * Copies the scale slider's value into the hash view's font scale. It mirrors that value into the
 * menu state's cell height, shows the resulting scale factor in the label and lays the view out
 * again.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.SizeLabel;

class ScaleSliderListener
	implements ChangeListener
{
	ScaleSliderListener(BasicPresentationHashView view, JSlider scaleSlider, SizeLabel scaleLabel)
	{
		this.view = view;
		this.scaleSlider = scaleSlider;
		this.scaleLabel = scaleLabel;
	}

	public void stateChanged(ChangeEvent event)
	{
		int scale = scaleSlider.getValue();
		if (view.fontScale == scale) return;
		view.fontScale = scale;
		// The factor is 2 raised to (scale - 40) / 20, so 40 shows 1.0, 60 shows 2.0 and 20 shows
		// 0.5.
		this.scaleLabel.setValue(Math.pow(2, (scale - 40) / 20.0));
		this.view.normalMenuState.cellHeight = this.view.fontScale;
		this.view.updateLayout(true);
	}
	final BasicPresentationHashView view;
	final JSlider scaleSlider;
	final SizeLabel scaleLabel;
}
