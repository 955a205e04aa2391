package flgl.util;

/**
 * A point in space with double coordinates.
 */
public class DPoint3 {
    public double x;
    public double y;
    public double z;

    public DPoint3() {
    }

    public DPoint3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public DPoint3(DPoint3 p) {
        this(p.x, p.y, p.z);
    }

    /** Moves the point to the given location. */
    public void move(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves the point to the location of another. */
    public void move(DPoint3 p) {
        move(p.x, p.y, p.z);
    }

    /** Replaces the point by its image under the matrix. */
    public void transform(Matrix44 m) {
        double[][] a = m.matrix;
        // Uses only the top three rows with w taken as 1; there is no divide by a fourth
        // coordinate.
        double nx = a[0][0] * x + a[0][1] * y + a[0][2] * z + a[0][3];
        double ny = a[1][0] * x + a[1][1] * y + a[1][2] * z + a[1][3];
        double nz = a[2][0] * x + a[2][1] * y + a[2][2] * z + a[2][3];
        // Assigned only after all three are computed, since each new value uses the old x, y and
        // z.
        x = nx;
        y = ny;
        z = nz;
    }

    /**
     * Snaps the point to the pixel grid so that a line of the given width
     * drawn through it covers whole pixels.
     */
    public void fit(int lineWidth) {
        // An odd width lands on pixel centres, so 3.7 becomes 3.5 for width 1; an even width lands
        // on pixel edges, so 3.7 becomes 3.0 for width 2.
        double offset = (lineWidth % 2) / 2.0;
        x = Math.floor(x) + offset;
        y = Math.floor(y) + offset;
    }
}
