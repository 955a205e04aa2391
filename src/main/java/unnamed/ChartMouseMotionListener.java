/*
 * Maps the mouse position along the chart's main axis to a column index. It uses x, or y when the
 * owner's verticalLayout is set. A plain move updates anchorCol and writes a status line. A drag
 * extends a range selection between anchorRow and the column under the mouse, scrolling the view
 * when the pointer goes past either edge, then notifies the owner and repaints. All the state it
 * reads and changes lives on barChart.owner.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

//----------------------------------------------------------------------------
class ChartMouseMotionListener implements MouseMotionListener {
//----------------------------------------------------------------------------

  final BarChartPanel barChart;
  final PerfmatView view;

  //--------------------------------------------------------------------------

  ChartMouseMotionListener(BarChartPanel barChart, PerfmatView view) {
    this.barChart = barChart;
    this.view = view;
  }

  //--------------------------------------------------------------------------

  public void mouseMoved(MouseEvent e) {
    // A barStep of 0 means no bar width is known yet. Returning here also avoids dividing by zero
    // below.
    if (barChart.barStep == 0)
      return;

    int offset = e.getX();
    if (barChart.owner.verticalLayout)
      offset = e.getY();
    if (offset < barChart.originOffset)
      return;

    // Example: scrollOffset 10, originOffset 20, barStep 8 and offset 45 give 10 + 25/8 = 10 + 3 =
    // 13.
    int newCol = barChart.owner.scrollOffset + ((offset-barChart.originOffset) / barChart.barStep);
    // The column is capped at the last visible one. With scrollOffset 10 and visibleCount 30, that
    // is 39.
    if (newCol > barChart.owner.scrollOffset+barChart.owner.visibleCount-1)
      newCol = barChart.owner.scrollOffset+barChart.owner.visibleCount-1;
    // The status text is rebuilt only when the column under the mouse changes.
    if (newCol == barChart.owner.anchorCol)
      return;

    barChart.owner.anchorCol = newCol;

    StringBuffer buf = new StringBuffer(barChart.owner.directoryPath);
    // The column is shown 1-based.
    buf.append(" " + (newCol+1));

    for (int i = 0; i < barChart.owner.names.length; i++)
      if (barChart.owner.enabled[i]) {
        buf.append(itemPrefix + barChart.owner.names[i] + " " +
          PerfmatView.percentFormat.format(barChart.owner.values[newCol][i]));
        // A weight is appended only when more than one item is enabled and that item's weight is
        // not 1.0.
        if (barChart.owner.enabledCount > 1 && barChart.owner.weights[i] != 1.0)
          buf.append("" + barChart.owner.weights[i]);
      }

    barChart.owner.statusLabel.setText(new String(buf));
  }

  //--------------------------------------------------------------------------

  public void mouseDragged(MouseEvent e) {
    if (barChart.barStep == 0)
      return;

    int offset = e.getX();
    if (barChart.owner.verticalLayout)
      offset = e.getY();
    // There is no originOffset guard here. Java integer division truncates toward zero, so a small
    // negative distance still maps to scrollOffset.
    int newCol = barChart.owner.scrollOffset + ((offset-barChart.originOffset) / barChart.barStep);

    if (newCol < barChart.owner.scrollOffset) {
      // A drag past the leading edge scrolls back. Example: scrollOffset 10, offset -20 and
      // barStep 8 give 10 + (-2) - 1 = 7, and the view scrolls to start at 7.
      if (offset < 0) {
        newCol = barChart.owner.scrollOffset + (offset / barChart.barStep)-1;
        // The view never scrolls before column 0.
        if (newCol < 0) newCol = 0;
        barChart.owner.scrollOffset = newCol;
      }
      else
        newCol = barChart.owner.scrollOffset;
    }

    if (newCol > barChart.owner.scrollOffset+barChart.owner.visibleCount-1) {
      // A drag past the trailing edge scrolls forward. Example: scrollOffset 10, visibleCount 30,
      // width 400, offset 424 and barStep 8 give 10 + 30 + 3 = 43, which is capped at
      // values.length-1. The scroll offset then becomes 43 - 29 = 14.
      if (offset > barChart.getWidth()) {
        int noncliparea = barChart.getWidth();
        newCol = barChart.owner.scrollOffset+barChart.owner.visibleCount+((offset-noncliparea)/barChart.barStep);
        if (newCol > barChart.owner.values.length-1) newCol = barChart.owner.values.length-1;
        barChart.owner.scrollOffset = newCol - (barChart.owner.visibleCount-1);
        if (barChart.owner.scrollOffset < 0) barChart.owner.scrollOffset = 0;
      }
      // Whether or not it scrolled, the column is pinned to the last visible column under the
      // current scroll offset.
      newCol = barChart.owner.scrollOffset+barChart.owner.visibleCount-1;
    }

    // An anchorRow of -1 means no selection has started. The anchor and both active ends all begin
    // at this column.
    if (barChart.owner.anchorRow == -1)
      barChart.owner.anchorRow = barChart.owner.activeRow = barChart.owner.activeCol = newCol;
    else {
      int oldRow = barChart.owner.activeRow;
      int oldCol = barChart.owner.activeCol;
      // The active range is kept ordered, with activeRow no greater than activeCol, on whichever
      // side of the anchor the pointer is.
      if (newCol < barChart.owner.anchorRow) {
        barChart.owner.activeRow = newCol;
        barChart.owner.activeCol = barChart.owner.anchorRow;
      }
      else {
        barChart.owner.activeCol = newCol;
        barChart.owner.activeRow = barChart.owner.anchorRow;
      }
      // An unchanged range skips the notify and repaint.
      if (oldRow == barChart.owner.activeRow && oldCol == barChart.owner.activeCol)
        return;
    }

    barChart.owner.notifySelection();
    barChart.repaint();
  }

  //--------------------------------------------------------------------------

  private static String itemPrefix = xorDecode(xorPrepare(""));

  private static char[] xorPrepare(String s) {
    char[] chars = s.toCharArray();
    if(chars.length == 1) { chars[0] ^= 21; }
    return chars;
  }

  // XORs each char with a five-value repeating key.
  private static String xorDecode(char[] encoded) {
    int i = 0;
    char[] key = {121, 111, 72, 125, 21};
    for(int len = encoded.length; i < len; i++) {
      encoded[i] = (char)(encoded[i] ^ key[i % 5]);
    }
    return new String(encoded).intern();
  }

//----------------------------------------------------------------------------
}
