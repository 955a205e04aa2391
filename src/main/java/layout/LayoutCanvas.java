package layout;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * The component a view of a layout is drawn into. Its border shows whether
 * it has the keyboard focus.
 */
public class LayoutCanvas extends JComponent {

    /** A line border whose colour can change. */
    static class ColorBorder extends LineBorder {
        ColorBorder(Color color, int thickness) {
            super(color, thickness);
        }

        void setColor(Color color) {
            // lineColor is the protected colour field of LineBorder, so the next border paint uses
            // the new colour without replacing the border.
            lineColor = color;
        }
    }

    LayoutCanvas() {
        setOpaque(true);
        setFocusable(true);
        border = new ColorBorder(Color.white, 2);
        setBorder(border);
        addFocusListener(new FocusBorderPainter(this));
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        // The border takes the background colour too, so it cannot be seen against the canvas
        // until it is given another colour.
        border.setColor(color);
    }

    protected void paintComponent(Graphics g) {
        // A full paint resets this to 0, whatever partial repaint set it before.
        paintState = 0;
        if (viewport != null) {
            viewport.layout.paintView(viewport, g);
        } else {
            // An opaque component must paint every pixel, so with no view it fills itself.
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    final ColorBorder border;

    /** 1 while only the focus border is repainted. */
    int paintState;

    /** The view shown here, once the canvas is added to a layout. */
    LayoutViewport viewport;
}
