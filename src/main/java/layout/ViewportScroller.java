/*
 * Draws a scaled-down map of a scroll area, with a rectangle for the visible part, and turns mouse
 * presses and drags on it into new scroll positions. setScrollSize and setScrollPosition store the
 * area size, the visible size and the offset, then repaint. paintComponent scales all of these by
 * one factor that fits the whole area into the panel. A press or drag centres the visible
 * rectangle on the pointer and hands the new offset to the element field. Nothing is drawn while
 * either size is not positive, and mouse input is ignored while element is null.
 */
package layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * A small overview of a view's whole scroll area with the visible part
 * marked; dragging the mark scrolls the view.
 */
public class ViewportScroller extends JPanel implements ScrollElement.ScrollControl {

    /**
     * @param width   the preferred width, or 0
     * @param height  the preferred height, or 0
     * @param doubleBuffered  whether the panel is double buffered
     */
    public ViewportScroller(int width, int height, boolean doubleBuffered) {
        super(doubleBuffered);
        setPreferredSize(new Dimension(width, height));
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                scrollTo(e);
            }

            public void mouseDragged(MouseEvent e) {
                scrollTo(e);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private void scrollTo(MouseEvent e) {
        if (element == null || width <= 0 || height <= 0) {
            return;
        }
        double factor = factor();
        // Undoes the paint scaling and subtracts half the visible size so the mark centres on the
        // pointer. With factor 0.1 and visibleWidth 200, a press at x 30 gives 300 − 100 = 200.
        x = e.getX() / factor - visibleWidth / 2;
        y = e.getY() / factor - visibleHeight / 2;
        element.setPosition(x, y, this, this);
        repaint();
    }

    private double factor() {
        // Takes the smaller ratio so the whole area fits inside the panel: a 100x50 panel showing
        // a 1000x200 area gives min(0.1, 0.25) = 0.1. Both callers return early on a zero size, so
        // this never divides by zero.
        return Math.min(getWidth() / width, getHeight() / height);
    }

    public void setScrollSize(double width, double height, double visibleWidth, double visibleHeight) {
        this.width = width;
        this.height = height;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        repaint();
    }

    public void setScrollPosition(double x, double y) {
        this.x = x;
        this.y = y;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (width <= 0 || height <= 0) {
            return;
        }
        double factor = factor();
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, (int) (width * factor), (int) (height * factor));
        g.setColor(Color.black);
        g.drawRect((int) (x * factor), (int) (y * factor), (int) (visibleWidth * factor), (int) (visibleHeight * factor));
    }

    private double width, height, visibleWidth, visibleHeight, x, y;

    ScrollElement element;
}
