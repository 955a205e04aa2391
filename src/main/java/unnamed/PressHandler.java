/*
 * Turns a mouse press on a BarChartPanel into a bar index. That index is stored in the owner's
 * activeRow, activeCol and anchorRow, and the owner is told about the new selection. Release
 * clears only the anchor. In vertical layout the x and y values are swapped, so the same
 * arithmetic works along either axis.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressHandler extends MouseAdapter {
	final PerfmatView view;
	final BarChartPanel panel;

	PressHandler(BarChartPanel panel, PerfmatView view) {
		super();
		this.panel = panel;
		this.view = view;
	}

	@Override
	public void mousePressed(MouseEvent ev) {
		int x = ev.getX();
		int y = ev.getY();
		// After the swap, x always runs along the bars and y across them.
		if (panel.owner.verticalLayout) {
			y = x;
			x = ev.getY();
		}
		// A press before the origin or past the bar area clears all three indices to -1. It
		// repaints only when a row was selected, so repeated presses outside do no extra painting.
		// The bar area lies above barAreaEnd in horizontal layout and below it in vertical layout.
		if (x < panel.originOffset || (!panel.owner.verticalLayout && y > panel.barAreaEnd) || (panel.owner.verticalLayout && y < panel.barAreaEnd)) {
			if (panel.owner.activeRow == -1) {
				return;
			}
			panel.owner.activeRow = panel.owner.activeCol = panel.owner.anchorRow = -1;
			panel.repaint();
			return;
		}
		// Stops a division by zero before the bar spacing is known.
		if (panel.barStep == 0) {
			return;
		}
		// With scrollOffset 10, originOffset 40, barStep 8 and x 65, the index is 10 + 25/8 = 13.
		// Presses beyond the last bar are clamped to the last visible bar.
		int index = panel.owner.scrollOffset + ((x - panel.originOffset) / panel.barStep);
		if (index > panel.owner.scrollOffset + panel.owner.visibleCount - 1) {
			index = panel.owner.scrollOffset + panel.owner.visibleCount - 1;
		}
		// Listeners and repainting happen only when the pressed bar differs from the current
		// selection.
		if (index != panel.owner.activeRow || index != panel.owner.activeCol) {
			panel.owner.activeRow = panel.owner.activeCol = index;
			panel.owner.anchorRow = index;
			panel.owner.notifySelection();
			panel.repaint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
		panel.owner.anchorRow = -1;
	}
}
