package unnamed;

import java.awt.Point;

/**
 * A component that takes dropped text: where it may be dropped, and what to do with it.
 */
interface TextDropTarget {
    /**
     * Tells whether the point lies on the name column, where text may be dropped.
     */
    boolean isNameColumnAt(Point point);

    void setValueAtPoint(String text, Point point);
}
