/*
 * Records the scrollbar value as the view's scroll offset and repaints its canvas. In follow mode,
 * it first selects the matching row of the matrix data and recomputes the clamped range.
 */
package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * 功能：列/范围滚动监听器
 */

class RangeScrollListener implements AdjustmentListener {
	final PerfmatView owner;

	RangeScrollListener(PerfmatView view){
		owner = view;
	}

	public void adjustmentValueChanged(AdjustmentEvent e){
		// Events that leave the value unchanged are skipped, so they cause no reselection or
		// repaint.
		if (owner.scrollOffset == e.getValue()) {
			return;
		}
		
		owner.scrollOffset = e.getValue();
		
		if (owner.followMode) {
			// The value is used as an index into matrixData.values, so the scrollbar range must
			// stay inside that array.
			owner.selectionTarget.selectRow(owner.matrixData.values[owner.scrollOffset], false);
			owner.computeClampedRange(owner.selectionTarget.activeRow(), owner.selectionTarget.activeCol());
		}
		owner.canvas.repaint();
	}
}
