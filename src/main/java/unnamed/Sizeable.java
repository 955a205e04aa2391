/*
 * Contract for components that report width and height ratios along with a preferred size.
 */
package unnamed;

import java.awt.Dimension;

public interface Sizeable {

  public double getWidthRatio();

  public double getHeightRatio();

  public Dimension getPreferredSize();
}
