/*
 * Paints one rounded edge of a rectangle whose corners are indices into the chart's x and y
 * tables. The curve is half an ellipse, tested pixel by pixel, and straight spans run from the far
 * edge to the ellipse center. DRAW paints a ring of gap thickness plus top and bottom bars. INSIDE
 * fills the curved shape and its span. OUTSIDE fills the pixels beyond the ring's inner edge, the
 * bars, and a block past the rectangle.
 */
package unnamed;

import java.awt.Graphics2D;

class TabEdgePainter implements Painter {
	private byte leftIndex;
	private byte topIndex;
	private byte rightIndex;
	private byte bottomIndex;
	private Side side;
	private EdgeStyle2 style;

	public TabEdgePainter(byte x1, byte y1, byte x2, byte y2, Side side,
			EdgeStyle2 style) {
		this.leftIndex = x1;
		this.topIndex = y1;
		this.rightIndex = x2;
		this.bottomIndex = y2;
		this.side = side;
		this.style = style;
	}

	public void paint(Graphics2D g2d, ChartParams params) {
		int x1 = ChartParams.xValuesOf(params)[this.leftIndex];
		int y1 = ChartParams.yValuesOf(params)[this.topIndex];
		int x2 = ChartParams.xValuesOf(params)[this.rightIndex];
		int y2 = ChartParams.yValuesOf(params)[this.bottomIndex];
		// The vertical radius is half the height including the margin, and the horizontal radius
		// is that divided by scale, rounded to the nearest half pixel. Example: y1 10, y2 30,
		// margin 2, scale 1 gives rv 11 and rh 11.0.
		double rv = (double) (y2 - y1 + ChartParams.marginOf(params)) / 2.0;
		double rh = (int) (2.0 * rv / ChartParams.scaleOf(params) + 0.5) / 2.0;
		double cy = (double) y1 + rv;
		double cx;
		// For Side.LEFT the center sits rh inside x2 plus gap, and the loop covers the right half
		// of the ellipse. Otherwise the center sits rh right of x1 and the loop covers the left
		// half.
		if (this.side == Side.LEFT)
			cx = (double) (x2 + ChartParams.gapOf(params)) - rh;
		else
			cx = (double) x1 + rh;
		for (int x = (int) (this.side != Side.LEFT ? cx - rh : cx); x < (int) (this.side != Side.LEFT ? cx + 0.501
				: cx + rh + 0.001); ++x) {
			for (int y = (int) (cy - rv); y < (int) (cy + rv + 0.001); ++y) {
				// The vertical offset is scaled by rh/rv, so d <= rh exactly when the pixel center
				// lies inside the ellipse.
				double d = Math.sqrt((cx - ((double) x + 0.5))
						* (cx - ((double) x + 0.5)) + (cy - ((double) y + 0.5))
						* (cy - ((double) y + 0.5)) * rh / rv * rh / rv);
				if (this.style == EdgeStyle2.DRAW || this.style == EdgeStyle2.INSIDE) {
					if (d >= rh - (double) ChartParams.gapOf(params) && d <= rh   || this.style == EdgeStyle2.INSIDE && d <= rh) 
						g2d.fillRect(x, y, 1, 1);
				} else if (this.style == EdgeStyle2.OUTSIDE
						&& d >= rh - (double) ChartParams.gapOf(params)) 
					g2d.fillRect(x, y, 1, 1);
			}
		}
		// The straight part runs from the rectangle's far edge to the ellipse center.
		int w1 = this.side == Side.LEFT ? x1 : (int) cx;
		int w2 = this.side == Side.LEFT ? (int) cx : x2
				+ ChartParams.gapOf(params);
		if (this.style == EdgeStyle2.DRAW || this.style == EdgeStyle2.OUTSIDE) {
			// The top and bottom bars are margin-thick.
			g2d.fillRect(w1, y1, w2 - w1, ChartParams.marginOf(params));
			g2d.fillRect(w1, y2, w2 - w1, ChartParams.marginOf(params));
		}
		if (this.style == EdgeStyle2.INSIDE) {
			g2d.fillRect(w1, y1, w2 - w1, y2 - y1 + ChartParams.marginOf(params));
		}
		if (this.style == EdgeStyle2.OUTSIDE) {
			// For LEFT the block spans from x2 plus gap to x table entry 3 plus gap; otherwise it
			// spans from 0 to x1.
			int w3 = this.side == Side.LEFT ? x2 + ChartParams.gapOf(params) : 0;
			int w4 = this.side == Side.LEFT ? ChartParams.xValuesOf(params)[3]
					+ ChartParams.gapOf(params) : x1;
			g2d.fillRect(w3, y1, w4 - w3, y2 - y1
					+ ChartParams.marginOf(params));
		}
	}
}
