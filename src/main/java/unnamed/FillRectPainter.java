/*
 * Fills a single rectangle whose left edge and top and bottom rows come from the chart's
 * coordinate tables by index.
 */
package unnamed;

import java.awt.Graphics2D;

class FillRectPainter implements Painter {

    private byte leftIndex;
    private byte topIndex;
    private byte bottomIndex;

    public FillRectPainter(byte leftIndex, byte topIndex, byte bottomIndex) {
        super();
        this.leftIndex = leftIndex;
        this.topIndex = topIndex;
        this.bottomIndex = bottomIndex;
    }

    public void paint(Graphics2D g, ChartParams cp) {
        int x0 = cp.xValues[leftIndex];
        int x1 = x0 + cp.width;
        int y0 = cp.yValues[topIndex];
        // Top y of 10, bottom y of 40 and cp.height of 5 give a fill 35 high.
        int y1 = cp.yValues[bottomIndex] + cp.height;
        g.fillRect(x0, y0, x1 - x0, y1 - y0);
    }
}
