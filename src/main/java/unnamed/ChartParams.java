/*
 * Bundles two int arrays, five numeric settings and a boolean flag, all set once in the
 * constructor and read back through static accessors that take the instance as their argument.
 * Nothing in this class changes a field after construction, so every accessor returns exactly what
 * was passed in.
 */
package unnamed;

public class ChartParams {
    private int[] xValues;
    private int[] yValues;
    private int width;
    private int height;
    private int margin;
    private int gap;
    private double scale;
    private boolean visible;
    
    public ChartParams(final int[] xValues, final int[] yValues,
            final int width, final int height, final int margin, final int gap,
            final double scale, final boolean visible) {
        // The arrays are stored by reference, so later changes the caller makes to them show
        // through getXValues and getYValues.
        this.xValues = xValues;
        this.yValues = yValues;
        this.width = width;
        this.height = height;
        this.margin = margin;
        this.gap = gap;
        this.scale = scale;
        this.visible = visible;
    }

    static boolean isVisible(ChartParams params) {
        return params.visible;
    }

    static int getWidth(ChartParams params) {
        return params.width;
    }

    static int getHeight(ChartParams params) {
        return params.height;
    }

    static int[] getYValues(ChartParams params) {
        return params.yValues;
    }

    static int getMargin(ChartParams params) {
        return params.margin;
    }

    static double getScale(ChartParams params) {
        return params.scale;
    }

    static int[] getXValues(ChartParams params) {
        return params.xValues;
    }

    static int getGap(ChartParams params) {
        return params.gap;
    }
}
