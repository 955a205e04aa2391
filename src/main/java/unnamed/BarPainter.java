package unnamed;

import java.awt.Graphics2D;

/**
 * Paints a tall bar above a short one, separated by a gap,
 * like an exclamation mark.
 */
class BarPainter implements Painter {
	private BarPainter() {}

	public void paint(Graphics2D g2, TimelineState s) {
		int height = (s.cellHeight - s.border * 2) * 2 / 10;

		int width = s.cellWidth / 3;

		if (width * s.aspect + 0.5 < height) {
			height = (int) (width * s.aspect + 0.5);
		} else {
			width = (int) (height / s.aspect + 0.5);
		}

		// Make sure the inset works. If the difference is odd, decrement.
		if ((s.cellWidth - width) % 2 == 1) {
			width--;
		}

		if (width < 1) {
			// Adjust width
			width = 1;

			// Boost to 2 if the difference is odd
			if ((s.cellWidth - width) % 2 == 1) {
				width = 2;
			}
		}

		int left = (s.cellWidth - width) / 2;

		int gap = height / 2;

		if (gap < 1) gap = 1;

		// Doesn't overlap Border
		int baseline = s.cellHeight - s.border - gap;

		// Bottom rect
		g2.fillRect(left, baseline - height, width, height);

		baseline -= height;
		baseline -= gap;

		// Top rect
		g2.fillRect(left, s.border + gap,
			width, baseline - s.border - gap);
	}
}
