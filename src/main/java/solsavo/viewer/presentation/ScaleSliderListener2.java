/*
 * Slider listener that stores the slider value as the view's scale. Only a changed value updates
 * the scale label and reconfigures the view, but the value is copied into the global settings on
 * every event.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.SizeLabel;

class ScaleSliderListener2 implements ChangeListener {
	final JSlider scaleSlider;
	final SizeLabel scaleLabel;
	final PresentationView owner;

	ScaleSliderListener2 (PresentationView view, JSlider scaleSlider,
			SizeLabel scaleLabel) {
		owner = view;
		this.scaleSlider = scaleSlider;
		this.scaleLabel = scaleLabel;
	}

	public void stateChanged(ChangeEvent e) {
		int v = scaleSlider.getValue();
		if (owner.getSettings().fscale != v) {
			owner.getSettings().fscale = v;
			// Scale text hint
			scaleLabel.setValue(Math.pow(2, (v - 40) / 20.0));
			owner.configure();
		}
		owner.getGlobalSettings().fscale = v;
	}
}
