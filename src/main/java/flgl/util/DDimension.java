package flgl.util;

/**
 * A width and height with double precision.
 */
public class DDimension {
    /**
     * Public fields; setTo changes both at once.
     */
    public double width;
    public double height;

    public DDimension(double width, double height) {
        setTo(width, height);
    }

    public void setTo(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
