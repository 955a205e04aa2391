package layout;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/*
 * Scrollbar adjustment listener that passes scrollbar
 * positions of a scrolled canvas to its positioner.
 */
class ScrollAdjustmentListener implements AdjustmentListener {

	/**
	 * Creates a new adjustment listener for a canvas.
	 */
	ScrollAdjustmentListener(ScrolledLayoutCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Handles scroll events by passing the new position
	 * as a position setting event to the scroller element.
	 */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		if (this.canvas.suppressEvents) {
			return;
		}
		double x = this.canvas.horizontalBar.getValue();
		double y = this.canvas.verticalBar.getValue();
		if (this.canvas.positioner != null && (x != this.canvas.lastX || y != this.canvas.lastY)) {
			if (Math.abs(x - this.canvas.lastX) >= 0.5) {
				this.canvas.lastX = x;
			}
			if (Math.abs(y - this.canvas.lastY) >= 0.5) {
				this.canvas.lastY = y;
			}
			this.canvas.positioner.setPosition(
				this.canvas.lastX, this.canvas.lastY,
				this.canvas, this.canvas
			);
		}
	}

	/**
	 * Use the given canvas.
	 */
	final ScrolledLayoutCanvas canvas;

}
