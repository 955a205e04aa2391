/*
 * Fills a plus-shaped cross centred in the panel, drawn as two overlapping rectangles. The area is
 * the largest box with the height-to-width ratio p.ratio that fits inside the panel less the
 * border, trimmed by one pixel where needed so the margins split evenly. Each arm is one third of
 * that box.
 */
package unnamed;

import java.awt.Graphics2D;

class BorderPainter
implements Painter
{
	public void paintBorder(Graphics2D g2, ChartParams p) {
		int width, height;
		width = p.panelWidth;
		height = p.panelHeight - 2 * (p.borderWidth + 1);
		if (width * p.ratio + 0.5 < height) {
			height = (int)(width * p.ratio + 0.5);
		}
		else {
			width = (int)(height / p.ratio + 0.5);
		}

		if (((p.panelWidth - width) % 2) == 1) {
			--width;
		}
		if (((p.panelHeight - height) % 2) == 1) {
			--height;
		}

		int startY, startX;
		startY = ((p.panelHeight - height) / 2);
		startX = ((p.panelWidth - width) / 2);

		int thirdX, thirdY;
		thirdX = (width + 2) / 3;
		thirdY = (height + 2) / 3;

		g2.fillRect(startX, startY + thirdY, width, height - 2 * thirdY);
		g2.fillRect(startX + thirdX, startY, width - 2 * thirdX, height);
	}

	private BorderPainter()
	{
	}
}
