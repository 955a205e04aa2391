package layout;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/*
 * Mouse scroll wheel listener that moves the vertical
 * scrollbar of a scrolled layout canvas.
 */
class ScrollWheelListener implements MouseWheelListener {

	/**
	 * Creates a new wheel listener for a canvas.
	 *
	 * @param  canvas  The listener's initial owner.
	 */
	ScrollWheelListener(ScrolledLayoutCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Handles vertical mouse wheel scroll events.
	 *
	 * @param  event  The mouse wheel event.
	 */
	public void mouseWheelMoved(MouseWheelEvent event) {
		// Get the scroll type and current position
		int value, type;
		type = event.getScrollType();
		this.canvas.verticalBar.getValue();

		// For wheel scroll, add page or line increments
		value = this.canvas.verticalBar.getValue();
		if (type == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			int ticks = event.getUnitsToScroll();
			value += 10 * this.canvas.verticalBar.getUnitIncrement(1) * ticks;
		} else if (type == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
			int ticks = event.getWheelRotation();
			value += this.canvas.verticalBar.getBlockIncrement(1) * ticks;
		}

		// Limit the value to the scroll range
		if (value < this.canvas.verticalBar.getMinimum()) {
			value = this.canvas.verticalBar.getMinimum();
		}
		if (value > this.canvas.verticalBar.getMaximum()) {
			value = this.canvas.verticalBar.getMaximum();
		}

		// Set the new scrollbar value
		this.canvas.verticalBar.setValue(value);
	}

	/**
	 * Use the given canvas.
	 */
	final ScrolledLayoutCanvas canvas;

}
