package flgl.util;

/**
 * A point in the plane with double coordinates.
 */
public class DPoint {
    public double x;
    public double y;

    public DPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Moves the point to the given location. */
    public void move(double x, double y) {
        // Sets, does not shift: move(5, 5) puts the point at (5, 5).
        this.x = x;
        this.y = y;
    }
}
