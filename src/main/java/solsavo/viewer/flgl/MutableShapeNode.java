/*
 * Draws a graph node as a rectangle, rounded rectangle or ellipse chosen by an int code, and works
 * out where edges meet that outline. drawNode builds the shape for the given bounds. It fills the
 * shape with the node background if there is one, lays the optional texture paint over it, then
 * strokes the outline in the graphics' current colour. edgeIntersection uses the same code to cut
 * an edge off at the border. The GML constructor leaves the code at 0, a plain rectangle.
 */
package solsavo.viewer.flgl;

import flgl.graph.GMLobject;
import flgl.graph.Node;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.Shape;

/**
 * A node drawn as a shape that can be changed: a rectangle (0), a rounded
 * rectangle (1) or an ellipse (2), filled with the node's background.
 */
public class MutableShapeNode extends Node {
    /**
     * Any code other than 1 or 2 draws as a plain rectangle; edgeIntersection also treats code 1
     * as a rectangle.
     */
    private int shape;
    private Paint texture;

    public MutableShapeNode(int shape, GlobalProperties properties) {
        super(properties);
        this.shape = shape;
    }

    public MutableShapeNode(GMLobject gml, GlobalProperties properties) {
        super(gml, properties);
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    /** A pattern drawn over the background, or null for none. */
    public void setTexture(Paint texture) {
        this.texture = texture;
    }

    public void drawNode(Component c, Graphics2D gc, double newX, double newY,
            double newWidth, double newHeight, int edgeShape) {
        Shape s;
        if (shape == 2) {
            s = new Ellipse2D.Double(newX, newY, newWidth, newHeight);
        } else if (shape == 1) {
            double arc = Math.min(newWidth, newHeight) / 3;
            s = new RoundRectangle2D.Double(newX, newY, newWidth, newHeight, arc, arc);
        } else {
            s = new Rectangle2D.Double(newX, newY, newWidth, newHeight);
        }
        // Saved so that the outline after the fills is drawn in the caller's colour rather than
        // the background colour.
        Color outline = gc.getColor();
        if (getBackground() != null) {
            gc.setColor(getBackground());
            gc.fill(s);
            gc.setColor(outline);
        }
        if (texture != null) {
            Paint p = gc.getPaint();
            gc.setPaint(texture);
            gc.fill(s);
            gc.setPaint(p);
        }
        gc.draw(s);
    }

    /** Where the line from the node's centre to the point leaves its shape. */
    public DPoint3 edgeIntersection(DPoint3 to, Graphics gc, double newX, double newY, double newZ,
            double newWidth, double newHeight, boolean forward, Matrix44 matrix, int labelPosition) {
        double cx = newX + newWidth / 2, cy = newY + newHeight / 2;
        // Scales the offset by the half sizes so the border lies at norm 1: the straight-line
        // length for the ellipse, the larger axis for the other shapes. For a 40x20 box at (0,0)
        // and a point at (60,10), dx is 2, f is 2, and the result is (40,10) on the right edge. A
        // point inside the shape (f not above 1, or NaN) gives the centre.
        double dx = (to.x - cx) / (newWidth / 2), dy = (to.y - cy) / (newHeight / 2);
        double f = shape == 2 ? Math.sqrt(dx * dx + dy * dy) : Math.max(Math.abs(dx), Math.abs(dy));
        if (!(f > 1)) {
            return new DPoint3(cx, cy, newZ);
        }
        return new DPoint3(cx + (to.x - cx) / f, cy + (to.y - cy) / f, newZ);
    }
}
