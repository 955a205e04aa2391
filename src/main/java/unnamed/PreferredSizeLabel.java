package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

/** A label whose minimum size is its preferred size. */
public class PreferredSizeLabel extends JLabel {
  public PreferredSizeLabel(String s) {
    super(s);
  }
  
  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
}
