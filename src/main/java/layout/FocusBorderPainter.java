package layout;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/*
 * Focus listener for layout canvases. It colors the canvas
 * border to show whether the canvas has input focus.
 */
class FocusBorderPainter implements FocusListener {

	/**
	 * Constructor.
	 */
	FocusBorderPainter(LayoutCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Handle focus gain by updating the border.
	 */
	public void focusGained(FocusEvent event) {
		this.focused = true;
		this.updateBorder();
	}

	/**
	 * Handle focus loss by updating the border.
	 */
	public void focusLost(FocusEvent event) {
		this.focused = false;
		this.updateBorder();
	}

	/**
	 * Updates the border color for the focus state. With focus, the
	 * border is black if any color channel of the background is bright,
	 * otherwise red. Without focus, it takes the background color.
	 */
	private void updateBorder() {
		if (this.focused) {
			if ((this.canvas.getBackground().getRGB() & 0x00808080) != 0) {
				this.canvas.border.setColor(Color.black);
			} else {
				this.canvas.border.setColor(Color.red);
			}
		} else {
			this.canvas.border.setColor(this.canvas.getBackground());
		}
		if (this.canvas.isShowing()) {
			int thickness = this.canvas.border.getThickness();
			this.canvas.paintState = 1;
			this.canvas.repaint(0, 0, this.canvas.getWidth(), thickness);
		}
	}

	/**
	 * Use the canvas whose focus is tracked.
	 */
	final LayoutCanvas canvas;

	/**
	 * Tells whether the canvas has the focus.
	 */
	private boolean focused;

}
