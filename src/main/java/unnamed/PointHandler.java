package unnamed;

import java.awt.Point;

/**
 * A component that takes text dropped at a point (TransferDropTarget).
 */
interface PointHandler {
    /**
     * Decides whether a drop at this point is meant for this component.
     */
    boolean containsPoint(Point point);

    void moveItem(String text, Point point);

    void placeItem(String text, Point point);
}
