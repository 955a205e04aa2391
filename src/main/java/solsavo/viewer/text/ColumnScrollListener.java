/*
 * Keeps StringTableView.columnOffset in step with the column scroll bar. On a real change it
 * refreshes the headers first and the table data second; events repeating the stored offset are
 * ignored.
 */
package solsavo.viewer.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ColumnScrollListener implements AdjustmentListener
{
    final StringTableView view;

    ColumnScrollListener(StringTableView view) { this.view = view; }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        int newOffset = e.getValue();
        if (newOffset == view.columnOffset) return;
        view.columnOffset = newOffset;
        view.updateHeaders();
        view.initData.update();
    }
}
