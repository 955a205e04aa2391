/*
 * Painter that fills a slanted band one pixel row at a time. Its rows come from two entries of the
 * chart's margin table, and its x positions are scaled from the chart's dimensions; the mode
 * decides whether the band is shifted.
 */
package unnamed;

import java.awt.Graphics2D;

class BarPainter2 implements Painter {
    private byte startOffset;
    private byte endOffset;
    private NodeContext mode;

    public BarPainter2(byte startIndex, byte endIndex, NodeContext mode) {
        this.startOffset = startIndex;
        this.endOffset = endIndex;
        this.mode = mode;
    }

    public void paint(Graphics2D g, ChartParams chartParams) {
        // Rows run from start up to but not including end; end also adds the chart width, so the
        // loop runs only when start < end.
        int start = ChartParams.getMargins(chartParams)[startOffset];
        int end = ChartParams.getMargins(chartParams)[endOffset] + ChartParams.getChartWidth(chartParams);

        double width = ChartParams.getDimensions(chartParams)[3] + ChartParams.getOffset(chartParams);
        double totalMargin = ChartParams.getMargins(chartParams)[6] + ChartParams.getChartWidth(chartParams);

        double barWidth = CharClasses.computeBarWidth(width, totalMargin, chartParams);
        // Maps a row value v to width - v*width/totalMargin, then centres the bar; e.g. width 100,
        // totalMargin 200, v 50 and barWidth 10 give 100 - 25 - 5 = 70.
        double startX = width - start * width / totalMargin - barWidth / 2;
        double endX = width - end * width / totalMargin - barWidth / 2;

        // Any mode but FULL shifts both ends right by the scaled sum of margin entry 15 and the
        // chart width; TASK_MIDDLE then also moves them left by one full width.
        if (mode != NodeContext.FULL) {
            double shift = (ChartParams.getMargins(chartParams)[15] + ChartParams.getChartWidth(chartParams)) * width / totalMargin;
            startX += shift;
            endX += shift;
            if (mode == NodeContext.TASK_MIDDLE) {
                startX -= width;
                endX -= width;
            }
        }

        for (int i = start; i < end; i++) {
            // Linear interpolation from startX at row start to endX at row end, sampled at the row
            // centre i + 0.5; start - end is nonzero whenever the loop body runs.
            double lerpStart = endX + 0.5 + (startX - endX) * (i + 0.5 - end) / (start - end);
            double lerpEnd = lerpStart + barWidth;
            // Clips the segment to [0, width]; if the clipped right edge falls left of left, the
            // width is negative and fillRect draws nothing.
            int left = Math.max((int) lerpStart, 0);
            g.fillRect(left, i, Math.min((int)lerpEnd, (int)width) - left, 1);
        }
    }
}
