package solsavo.viewer.presentation;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollPositionListener
	implements AdjustmentListener
{
	ScrollPositionListener(BasicPresentationHashView view) { this.view = view; }

	public void adjustmentValueChanged(AdjustmentEvent event)
	{
		int pagePosition = event.getValue();
		if (pagePosition == view.scrollPosition) return;
		view.scrollPosition = pagePosition;
		view.display.update();
	}
	final BasicPresentationHashView view;
}
