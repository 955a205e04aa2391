/*
 * Copies the checkbox state into the view's follow mode.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listens to the checkbox for "follow to end".
 */
class ToggleListener implements ActionListener {
	final PerfmatView view;
	
	ToggleListener(PerfmatView view) {
		this.view = view;
	}
	
	public void actionPerformed(ActionEvent e) {
		view.followMode = view.followSelectionBox.isSelected();

		// Turning follow on jumps to the clamped end and repaints if not already there; turning it
		// off leaves the offset as it is.
		if (view.followMode) {
			if (view.scrollOffset != view.clampedEnd) {
				if (view.scrollOffset != view.clampedEnd) {
					view.scrollOffset = view.clampedEnd;
					view.canvas.repaint();
				}
			}
		}
	}
}
