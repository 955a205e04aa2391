/*
 * Paints one half of an elliptical ring into a Graphics2D, one pixel at a time, using bounds read
 * from ChartParams. The offset picks the entry of the _access$1100 array that gives the vertical
 * centre, and direction picks the upper half (UP) or the lower half.
 */
package unnamed;

import java.awt.Graphics2D;

/**
 * 功能：椭圆渲染器
 */

class EllipseRenderer implements Painter {
	private byte offset;
	private NodeType direction;

	public EllipseRenderer(byte offset, NodeType direction){
		this.offset = offset;
		this.direction = direction;
	}

	public void drawFilledEllipse(Graphics2D graphics, ChartParams params){
		double cx = (ChartParams._access$800(params)[1] + ChartParams._access$900(params) + ChartParams._access$800(params)[0]) / 2.0;
		double rx = (ChartParams._access$800(params)[1] + ChartParams._access$900(params) - ChartParams._access$800(params)[0]) / 2.0;
		double ry = (ChartParams._access$1100(params)[2] - ChartParams._access$1100(params)[1] + ChartParams._access$1200(params)) / 2.0;
		double cy = ChartParams._access$1100(params)[offset] + (direction == NodeType.UP ? 0 : ChartParams._access$1200(params));
		
		// When the ring height is odd, the centre moves down half a pixel for UP and up half a
		// pixel otherwise. For example, a height of 7 gives ry 3.5.
		if ((ChartParams._access$1100(params)[2] - ChartParams._access$1100(params)[1] + ChartParams._access$1200(params)) % 2 == 1) {
			cy += direction == NodeType.UP ? 0.5 : -0.5;
		}
		
		// The +0.001 keeps the last column when cx + rx falls just below a whole number. For
		// example, cx 10 and rx 4 scan columns 6 to 13.
		for (int i=(int) (cx - rx) ; i<(int) (cx + rx + 0.001) ; i++) {
			for (int i1=(int) (direction == NodeType.UP ? cy - ry : cy) ; i1<(int)(direction == NodeType.UP ? cy + 0.501 : cy + ry + 0.001) ; i1++) {
				// The vertical offset is scaled by rx/ry, so the ellipse maps to a circle of
				// radius rx. A pixel is filled when its centre lies in the band of width
				// _access$900 just inside that radius.
				double distance = Math.sqrt((cx - (i + 0.5)) * (cx - (i + 0.5)) + (cy - (i1 + 0.5)) * (cy - (i1 + 0.5)) * rx / ry * rx / ry);
				if (distance >= rx - ChartParams._access$900(params) && distance <= rx) {
					graphics.fillRect(i, i1, 1, 1);
				}
			}
		}
	}
}
