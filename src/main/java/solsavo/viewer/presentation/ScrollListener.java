/*
 * Copies the scrollbar's value into the list view's offset and refreshes its data, ignoring events
 * that keep the same offset.
 */
package solsavo.viewer.presentation;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollListener implements AdjustmentListener {
	final BasicPresentationListView view;
	
	ScrollListener(BasicPresentationListView owner) {
		view=owner;
	}
	
	public void adjustmentValueChanged(AdjustmentEvent event) {
		int value=event.getValue();
		
		if (value==view.offset)
			return;
		
		view.offset=value;
		view.initData.update();
	}
}
