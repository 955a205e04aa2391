package unnamed;

import java.awt.Component;
import java.awt.Point;

/**
 * A target addressed by points.
 */
public interface PointTarget {
  /**
   * Returns the index at the passed position.
   * @param p
   *   The position.
   */
  public abstract int indexAt(java.awt.Point p);
  /**
   * Returns whether the passed point is within the target.
   * @param p
   *   The point.
   */
  public abstract boolean containsPoint(java.awt.Point p);
  /**
   * Places the passed index at the passed position.
   * @param node
   *   The index.
   * @param pos
   *   The position.
   */
  public abstract void setLocation(int node, java.awt.Point pos);

  public abstract void clear();
  
  public abstract java.awt.Component getComponent();
};
