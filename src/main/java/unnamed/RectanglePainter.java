package unnamed;

import java.awt.Graphics2D;

/**
 * A painter that simply fills a rectangle that encloses the specified
 * points.
 */
class RectanglePainter implements Painter {
    private byte x1Index;
    private byte y1Index;
    private byte x2Index;
    private byte y2Index;

    /**
     * Constructs a new <code>RectanglePainter</code>.
     * @param x1Index The index in the x values of the rectangle's
     *                left-most x-axis value.
     * @param y1Index The index in the y values of the rectangle's
     *                upper-most y-axis value.
     * @param x2Index The index in the x values of the rectangle's
     *                right-most x-axis value.
     * @param y2Index The index in the y values of the rectangle's
     *                lower-most y-axis value.
     */
    public RectanglePainter(
            byte x1Index, byte y1Index, byte x2Index, byte y2Index) {
        this.x1Index = x1Index;
        this.y1Index = y1Index;
        this.x2Index = x2Index;
        this.y2Index = y2Index;
    }

    public void paint(Graphics2D g, ChartParams params) {

        int
            x1 = ChartParams.getXValues(params)[x1Index],
            y1 = ChartParams.getYValues(params)[y1Index];

        g.fillRect(
                x1, y1,
                ChartParams.getXValues(params)[x2Index] +
                        ChartParams.getOffsetX(params) - x1,
                ChartParams.getYValues(params)[y2Index] +
                        ChartParams.getOffsetY(params) - y1);
    }

}
