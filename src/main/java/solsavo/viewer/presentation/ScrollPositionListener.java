/*
 * Copies the scrollbar's value into the view's offset and asks the init data to update. Events
 * that repeat the current offset are skipped, so they cause no redundant update.
 */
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
		if (pagePosition == view.offset) return;
		view.offset = pagePosition;
		view.initData.update();
	}
	final BasicPresentationHashView view;
}
