/*
 * Pairs any value with a point; neither field is checked, so both may be null.
 */
package unnamed;

import java.awt.Point;

public class LocatedValue {
    public Object value;
    public Point location;

    public LocatedValue(Object value, Point location) {
        this.value = value;
        this.location = location;
    }
}
