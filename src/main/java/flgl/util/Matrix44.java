package flgl.util;

import java.awt.Font;

/**
 * A 4x4 transform of homogeneous coordinates, with the scale factors of the
 * view it describes.
 */
public class Matrix44 {
    /**
     * Points are column vectors multiplied on the right, so column 3 holds the translation. A new
     * matrix is all zeros, with scale factors of 1.
     */
    public double[][] matrix = new double[4][4];
    public double scalex = 1.0;
    public double scaley = 1.0;

    /** Copies another matrix into this one. */
    public void setTo(Matrix44 m) {
        for (int i = 0; i < 4; i++) {
            // Copies the entries, so the two matrices share no arrays afterwards.
            System.arraycopy(m.matrix[i], 0, matrix[i], 0, 4);
        }
        scalex = m.scalex;
        scaley = m.scaley;
    }

    /** Sets this matrix to the product a * b * c * d. */
    public void set(Matrix44 a, Matrix44 b, Matrix44 c, Matrix44 d) {
        // Replaces the array instead of filling it, and leaves scalex and scaley as they were. For
        // a point p, d is applied first.
        matrix = multiply(multiply(a.matrix, b.matrix), multiply(c.matrix, d.matrix));
    }

    /** Sets this matrix to the inverse of the product a * b * c * d. */
    public void setInverse(Matrix44 a, Matrix44 b, Matrix44 c, Matrix44 d) {
        // multiply returns a fresh array, so the elimination below may change m in place.
        double[][] m = multiply(multiply(a.matrix, b.matrix), multiply(c.matrix, d.matrix));
        double[][] inv = new double[4][4];
        for (int i = 0; i < 4; i++) {
            inv[i][i] = 1.0;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                // Takes the largest entry in the column as the pivot, to keep the division well
                // conditioned.
                if (Math.abs(m[row][col]) > Math.abs(m[pivot][col])) {
                    pivot = row;
                }
            }
            // Rows of m and inv are swapped together so the two stay paired.
            double[] t = m[col]; m[col] = m[pivot]; m[pivot] = t;
            t = inv[col]; inv[col] = inv[pivot]; inv[pivot] = t;
            // For a singular product p is 0, and the result fills with infinities or NaN instead
            // of throwing.
            double p = m[col][col];
            for (int k = 0; k < 4; k++) {
                m[col][k] /= p;
                inv[col][k] /= p;
            }
            for (int row = 0; row < 4; row++) {
                double f = m[row][col];
                if (row != col && f != 0) {
                    for (int k = 0; k < 4; k++) {
                        m[row][k] -= f * m[col][k];
                        inv[row][k] -= f * inv[col][k];
                    }
                }
            }
        }
        matrix = inv;
    }

    /** The font scaled to this view. */
    public Font scaledFont(Font font) {
        // Only scaley scales the font; scalex plays no part.
        return font.deriveFont((float) (font.getSize2D() * scaley));
    }

    /** The font scaled to this view and then by the given factor. */
    public Font scaledFont(Font font, double factor) {
        return font.deriveFont((float) (font.getSize2D() * scaley * factor));
    }

    private static double[][] multiply(double[][] a, double[][] b) {
        double[][] r = new double[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 4; k++) {
                    r[i][j] += a[i][k] * b[k][j];
                }
            }
        }
        return r;
    }
}
