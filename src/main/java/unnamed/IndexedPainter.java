/*
 * Painter that draws its one fixed index through CharClasses.drawIndexed on each paint call.
 */
package unnamed;

import java.awt.Graphics2D;

class IndexedPainter implements Painter
 {
  public IndexedPainter (int index) { this.index = index; }
  
  public void paint (Graphics2D g2d, ChartParams cp) { CharClasses.drawIndexed (g2d, cp, index); }
  
  private int index;
 }
