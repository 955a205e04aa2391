package solsavo.viewer.flgl;

import flgl.graph.GMLobject;
import flgl.graph.Node;

import java.awt.Color;
import java.awt.Component;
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
}
