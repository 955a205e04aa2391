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
    if (barChart.barStep == 0)
      return;

    int offset = e.getX();
    if (barChart.view.verticalLayout)
      offset = e.getY();
    if (offset < barChart.originOffset)
      return;

    int newCol = barChart.view.scrollOffset + ((offset-barChart.originOffset) / barChart.barStep);
    if (newCol > barChart.view.scrollOffset+barChart.view.visibleCount-1)
      newCol = barChart.view.scrollOffset+barChart.view.visibleCount-1;
    if (newCol == barChart.view.anchorCol)
      return;

    barChart.view.anchorCol = newCol;

    StringBuffer buf = new StringBuffer(barChart.view.directoryPath);
    buf.append(" " + (newCol+1));

    for (int i = 0; i < barChart.view.names.length; i++)
      if (barChart.view.enabled[i]) {
        buf.append(itemPrefix + barChart.view.names[i] + " " +
          PerfmatView.percentFormat.format(barChart.view.values[newCol][i]));
        if (barChart.view.enabledCount > 1 && barChart.view.weights[i] != 1.0)
          buf.append("" + barChart.view.weights[i]);
      }

    barChart.view.statusLabel.setText(new String(buf));
  }

  //--------------------------------------------------------------------------

  public void mouseDragged(MouseEvent e) {
    int offset = e.getX();
    if (barChart.view.verticalLayout)
      offset = e.getY();
    int newCol = barChart.view.scrollOffset + ((offset-barChart.originOffset) / barChart.barStep);

    if (newCol < barChart.view.scrollOffset) {
      if (offset < 0) {
        newCol = barChart.view.scrollOffset + (offset / barChart.barStep)-1;
        if (newCol < 0) newCol = 0;
        barChart.view.scrollOffset = newCol;
      }
      else
        newCol = barChart.view.scrollOffset;
    }

    if (newCol > barChart.view.scrollOffset+barChart.view.visibleCount-1) {
      if (offset > barChart.getWidth()) {
        int noncliparea = barChart.getWidth();
        newCol = barChart.view.scrollOffset+barChart.view.visibleCount+((offset-noncliparea)/barChart.barStep);
        if (newCol > barChart.view.values.length-1) newCol = barChart.view.values.length-1;
        barChart.view.scrollOffset = newCol - (barChart.view.visibleCount-1);
        if (barChart.view.scrollOffset < 0) barChart.view.scrollOffset = 0;
      }
      newCol = barChart.view.scrollOffset+barChart.view.visibleCount-1;
    }

    if (barChart.view.anchorRow == -1)
      barChart.view.anchorRow = barChart.view.activeRow = barChart.view.activeCol = newCol;
    else {
      int oldRow = barChart.view.activeRow;
      int oldCol = barChart.view.activeCol;
      if (newCol < barChart.view.anchorRow) {
        barChart.view.activeRow = newCol;
        barChart.view.activeCol = barChart.view.anchorRow;
      }
      else {
        barChart.view.activeCol = newCol;
        barChart.view.activeRow = barChart.view.anchorRow;
      }
      if (oldRow == barChart.view.activeRow && oldCol == barChart.view.activeCol)
        return;
    }

    barChart.view.notifySelection();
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
