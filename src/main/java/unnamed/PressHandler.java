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
		if (panel.view.verticalLayout) {
			y = x;
			x = ev.getY();
		}
		if (x < BarChartPanel._access$1400(panel) || (!panel.view.verticalLayout && y > BarChartPanel._access$2700(panel)) || (panel.view.verticalLayout && y < BarChartPanel._access$2700(panel))) {
			if (panel.view.activeRow == -1) {
				return;
			}
			panel.view.activeRow = panel.view.activeCol = panel.view.anchorRow = -1;
			panel.repaint();
			return;
		}
		int index = panel.view.scrollOffset + ((x - BarChartPanel._access$1400(panel)) / BarChartPanel._access$1200(panel));
		if (index > panel.view.scrollOffset + panel.view.visibleCount - 1) {
			index = panel.view.scrollOffset + panel.view.visibleCount - 1;
		}
		if (index != panel.view.activeRow || index != panel.view.activeCol) {
			panel.view.activeRow = panel.view.activeCol = index;
			panel.view.anchorRow = index;
			panel.view.notifySelection();
			panel.repaint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
		panel.view.anchorRow = -1;
	}
}
