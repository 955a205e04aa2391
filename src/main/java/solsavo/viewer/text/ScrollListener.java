/*
 * Copies the StringListView scroll bar value into its offset and reloads data through initData,
 * skipping events that repeat the current offset.
 */
package solsavo.viewer.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollListener implements AdjustmentListener
{
    final StringListView view;

    ScrollListener(StringListView view) { this.view = view; }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        int newOffset = e.getValue();
        if (newOffset == view.offset) return;
        view.offset = newOffset;
        view.initData.update();
    }
}
