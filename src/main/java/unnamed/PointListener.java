/*
 * Declares a point hit test and collection of items at a clicked point.
 */
package unnamed;

import java.awt.Point;
import java.util.List;

public interface PointListener {
	boolean isHit(Point point);
	void collectAt(List items, Point clicked);
}
