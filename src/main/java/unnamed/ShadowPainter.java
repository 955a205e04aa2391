/*
 * Paints a frame-like shadow from the coordinates in ChartParams. A loop fills one-pixel-high
 * spans along a diagonal edge and draws each span four times, mirrored horizontally and
 * vertically. Four rectangles of the shared width and height then fill the sides. All drawing uses
 * the Graphics2D's current paint, which this class never sets.
 */
package unnamed;

import java.awt.Graphics2D;

/**
 * A <code>ShadowPainter</code> fills four mirrored diagonal corner spans and four solid rectangles.
 */
class ShadowPainter
  implements Painter {
// construction

  /**
   * Constructor
   */
  private ShadowPainter() {
    super();
  }

  /**
   * The tag is ignored; requiring it limits who can construct the painter, since the no-argument
   * constructor is private.
   */
  ShadowPainter(PainterAccessTag tag) {
    this();
  }

// core

  /**
   * Paints the layer
   */
  public void paintShadow(Graphics2D g, ChartParams params) {
    //--- corner spans
    int top = ChartParams.yValues(params)[0], bottom = ChartParams.yValues(params)[2];
    // compute the offset of the bottom left corner on the bottom
    double leftOffset = ChartParams.xValues(params)[1],
           bottomOffset = CharClasses.offsetFor(leftOffset, ChartParams.yValues(params)[2] - ChartParams.yValues(params)[0], params),
           topOffset = ChartParams.xValues(params)[1];
    double startX = 0.0;
    // Rows continue past bottom by (height + 1) / 2, for example three extra rows when height is
    // 5.
    for (int y = top; y < bottom + (ChartParams.height(params) + 1) / 2; y++) {
      // x1 moves linearly from topOffset + 0.5 on row top to 0.5 near row bottom: with top 0,
      // bottom 10 and topOffset 20, row 0 gives 19.5. Past bottom it falls below 0.5 and is
      // clamped to 0 on the next line.
      double x1 = startX + 0.5 + (topOffset - startX) * (y + 0.5 - bottom) / (top - bottom);
      double x2 = x1 + bottomOffset;
      int left = Math.max((int) x1, 0);
      int width = Math.min((int) x2, (int) leftOffset + ChartParams.width(params)) - left;
      g.fillRect(left, y, width, 1);                                       // top-left
      // right mirrors the span so it ends at xValues[2] + width, and mirrorY moves up from
      // yValues[4] + height - 1 as y moves down from yValues[0].
      int right = ChartParams.xValues(params)[2] + ChartParams.width(params) - left - width;
      int mirrorY = ChartParams.yValues(params)[4] + ChartParams.height(params) - 1 - (y - ChartParams.yValues(params)[0]);
      g.fillRect(right, y, width, 1);                                      // top-right
      g.fillRect(left, mirrorY, width, 1);                                 // bottom-left
      g.fillRect(right, mirrorY, width, 1);                                // bottom-right
    }

    //--- solid sides
    g.fillRect(ChartParams.xValues(params)[1], ChartParams.yValues(params)[0], ChartParams.width(params), ChartParams.height(params));               // top
    g.fillRect(ChartParams.xValues(params)[1], ChartParams.yValues(params)[4], ChartParams.width(params), ChartParams.height(params));            // bottom
    g.fillRect(ChartParams.xValues(params)[0], ChartParams.yValues(params)[2], ChartParams.width(params), ChartParams.height(params));              // left
    g.fillRect(ChartParams.xValues(params)[2], ChartParams.yValues(params)[2], ChartParams.width(params), ChartParams.height(params));   // right
  }
}
