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
			newOffset = barChartPanel.perfmatView.scrollOffset + units;
		}
			break;

		case MouseWheelEvent.WHEEL_BLOCK_SCROLL: {
			int rotation = e.getWheelRotation();
			if (barChartPanel.perfmatView.visibleCount >= 2)
				newOffset = barChartPanel.perfmatView.scrollOffset
						+ rotation
						* (barChartPanel.perfmatView.visibleCount - 1);
			else
				newOffset = barChartPanel.perfmatView.scrollOffset + rotation;
		}
			break;

		default:
			return;
		}

		if (newOffset < 0)
			newOffset = 0;
		if (newOffset > barChartPanel.perfmatView.values.length
				- barChartPanel.perfmatView.visibleCount)
			newOffset = barChartPanel.perfmatView.values.length
					- barChartPanel.perfmatView.visibleCount;

		if (newOffset == barChartPanel.perfmatView.scrollOffset)
			return;

		barChartPanel.perfmatView.scrollOffset = newOffset;

		if (barChartPanel.perfmatView.followMode) {

			barChartPanel.perfmatView.selectionTarget.select(
					barChartPanel.perfmatView.matrixData.entries[barChartPanel.perfmatView.scrollOffset],
					false);

			barChartPanel.perfmatView.computeClampedRange(
					barChartPanel.perfmatView.selectionTarget.getStart(),
					barChartPanel.perfmatView.selectionTarget.getEnd());
		}
		barChartPanel.perfmatView.canvas.repaint();
	}
}
