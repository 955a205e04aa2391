/*
 * Holds a mutable size in three dimensions; the constructor fills all three public fields through
 * setTo.
 */
package flgl.util;

/**
 * A width, height and depth with double precision.
 */
public class DDimension3 {
    public double width;
    public double height;
    public double depth;

    public DDimension3(double width, double height, double depth) {
        setTo(width, height, depth);
    }

    public void setTo(double width, double height, double depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}
