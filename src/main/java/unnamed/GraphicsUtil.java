/*
 * Routes image creation, font metrics and Graphics lookups through one shared Component stored by
 * setComponent, which must be called before any other method here. getFontMetrics borrows a
 * Graphics with text antialiasing set as asked and disposes it itself. getGraphics leaves disposal
 * to its caller.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

public class GraphicsUtil {

    private static Component component;

    public static void setComponent(Component c) {
        component = c;
    }
    public static Image createImage(int w, int h) {
        // Component.createImage returns null while the component is not displayable.
        return component.createImage(w, h);
    }

    public static FontMetrics getFontMetrics(Font font, boolean f) {
        Graphics g = component.getGraphics();
        SwingUtils.setTextAntialias((Graphics2D)g, f);
        FontMetrics metrics = g.getFontMetrics(font);
        g.dispose();
        return metrics;
    }
    
    public static Graphics getGraphics(boolean f) {
        Graphics g = component.getGraphics();
        SwingUtils.setTextAntialias((Graphics2D)g, f);
        return g;
    }
}
