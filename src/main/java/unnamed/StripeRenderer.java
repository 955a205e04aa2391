/*
 * Fills one-pixel rows at and around a center row, each row shorter by one step, right-aligned for
 * NodeType.LEFT and left-aligned otherwise. All sizes come from ChartParams.
 */
package unnamed;

import java.awt.Graphics2D;

class StripeRenderer implements Painter {

    private NodeType alignment;

    /**
     * Constructor
     */
    public StripeRenderer(NodeType _alignment) {
        alignment = _alignment;
    }

    /** Paints one-pixel rows above and below the center line, each shorter than the one before. */
    public void paint(Graphics2D g, ChartParams params) {
        int curveTop = ChartParams._access$1100(params)[2] + ChartParams._access$1200(params) / 2;
        double barWidth = 2.0 / ChartParams._access$1000(params);

        if (ChartParams._access$700(params) * ChartParams._access$1000(params) < ChartParams._access$600(params)) {
            // The step grows by half when _access$700 times _access$1000 is below _access$600.
            barWidth *= 3.0 / 2.0;
        }
        double remaining = ChartParams._access$600(params);
        // 1 for an even _access$1200 value and 0 for an odd one; when even, the upward series
        // starts one row higher, so the two series never share a row.
        int heightBelowAxis = 1 - ChartParams._access$1200(params) % 2;
        // Example: width 10 with step 2.5 gives rows 10, 7.5, 5 and 2.5 wide, truncated to 10, 7,
        // 5 and 2; the +0.001 stops values like 4.9999 from dropping to 4.
        for (int i = 0;  remaining > 0d;  remaining -= barWidth, ++i) {
            g.fillRect(alignment == NodeType.LEFT ? (int) (ChartParams._access$600(params) - remaining + 0.001) : 0,
                curveTop + i, (int) (remaining + 0.001), 1);
            g.fillRect(alignment == NodeType.LEFT ? (int) (ChartParams._access$600(params) - remaining + 0.001) : 0,
                curveTop - heightBelowAxis - i, (int) (remaining + 0.001), 1);
        }
    }
}
