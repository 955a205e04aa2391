/*
 * Copies the column slider's value into the hash view's element width. It mirrors that value into
 * the width label and the menu state's cell width, then lays the view out again.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.SizeLabel;

class ColumnsSliderListener
	implements ChangeListener
{
	ColumnsSliderListener(BasicPresentationHashView view, JSlider columnsSlider, SizeLabel widthLabel)
	{
		this.view = view;
		this.columnsSlider = columnsSlider;
		this.widthLabel = widthLabel;
	}

	public void stateChanged(ChangeEvent event)
	{
		int value = columnsSlider.getValue();
		// Returning early when the width is unchanged skips the relayout for change events that
		// carry the same value.
		if (view.elementWidth == value) return;
		view.elementWidth = value;
		// The label shows the width in tenths, so a slider value of 25 shows 2.5.
		widthLabel.setValue(value / 10.0);
		view.normalMenuState.cellWidth = view.elementWidth;
		view.updateLayout(true);
	}
	final BasicPresentationHashView view;
	final JSlider columnsSlider;
	final SizeLabel widthLabel;
}
