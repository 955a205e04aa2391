/*
 * Mirrors the StringTableView row scroll bar into rowOffset. On a change it updates the row header
 * width, repaints the numbers and then reloads table data.
 */
package solsavo.viewer.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class RowScrollListener implements AdjustmentListener
{
    final StringTableView view;
    RowScrollListener(StringTableView view) { this.view = view; }
    public void adjustmentValueChanged(AdjustmentEvent e) {
        int newOffset = e.getValue();
        if (newOffset == view.rowOffset) return;
        view.rowOffset = newOffset;
        view.updateRowHeaderWidth();
        view.headerTable.repaint();
        view.initData.update();
    }
}
