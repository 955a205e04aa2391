/*
 * Turns mouse wheel motion over the bar chart into a new scroll offset on the chart's owner,
 * clamps it to the scrollable range and repaints the owner's canvas. In follow mode it also
 * selects the row found at the new offset and recomputes the clamped range from the active row and
 * column.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ChartWheelListener implements MouseWheelListener {

	final PerfmatView perfmatView;

	final BarChartPanel barChartPanel;

	ChartWheelListener(BarChartPanel barChartPanel,
			PerfmatView perfmatView) {
		this.barChartPanel = barChartPanel;
		this.perfmatView = perfmatView;
	}

	public void mouseWheelMoved(MouseWheelEvent e) {

		int newOffset;
		switch (e.getScrollType()) {
		case MouseWheelEvent.WHEEL_UNIT_SCROLL: {
			int units = e.getUnitsToScroll();
			newOffset = barChartPanel.owner.scrollOffset + units;
		}
			break;

		// Block scrolling moves by one page less one row, so the last visible bar stays on screen:
		// with visibleCount 10 and rotation 1 the offset grows by 9, and with fewer than two
		// visible bars it moves by the rotation alone.
		case MouseWheelEvent.WHEEL_BLOCK_SCROLL: {
			int rotation = e.getWheelRotation();
			if (barChartPanel.owner.visibleCount >= 2)
				newOffset = barChartPanel.owner.scrollOffset
						+ rotation
						* (barChartPanel.owner.visibleCount - 1);
			else
				newOffset = barChartPanel.owner.scrollOffset + rotation;
		}
			break;

		default:
			return;
		}

		// The offset is clamped to 0 through values.length - visibleCount; with 50 values and 10
		// visible bars it stops at 40.
		if (newOffset < 0)
			newOffset = 0;
		if (newOffset > barChartPanel.owner.values.length
				- barChartPanel.owner.visibleCount)
			newOffset = barChartPanel.owner.values.length
					- barChartPanel.owner.visibleCount;

		// An unchanged offset returns early, which skips both the selection update and the
		// repaint.
		if (newOffset == barChartPanel.owner.scrollOffset)
			return;

		barChartPanel.owner.scrollOffset = newOffset;

		if (barChartPanel.owner.followMode) {

			barChartPanel.owner.selectionTarget.selectRow(
					barChartPanel.owner.matrixData.values[barChartPanel.owner.scrollOffset],
					false);

			barChartPanel.owner.computeClampedRange(
					barChartPanel.owner.selectionTarget.activeRow(),
					barChartPanel.owner.selectionTarget.activeCol());
		}
		barChartPanel.owner.canvas.repaint();
	}
}
