/*
 * Scroll pane whose preferred width is half the width JScrollPane computes, rounded down; its
 * height stays the same.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

public class HalfWidthScrollPane extends JScrollPane {

  public HalfWidthScrollPane(Component vp) {
    super(vp);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    dim.width /= 2;
    return dim;
  }
}
