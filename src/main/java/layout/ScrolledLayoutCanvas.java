package layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * A view of a layout with scroll bars beside it.
 */
public class ScrolledLayoutCanvas extends JPanel implements ScrollElement.ScrollControl {

    /**
     * @param width   the preferred width of the drawing, or 0
     * @param height  the preferred height of the drawing, or 0
     * @param doubleBuffered  whether the panel is double buffered
     */
    public ScrolledLayoutCanvas(int width, int height, boolean doubleBuffered) {
        super(new BorderLayout(), doubleBuffered);
        drawing = new LayoutCanvas();
        // Both must be positive; otherwise the canvas has no preferred size and the layout alone
        // sizes it.
        if (width > 0 && height > 0) {
            drawing.setPreferredSize(new Dimension(width, height));
        }
        horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);
        verticalBar = new JScrollBar(JScrollBar.VERTICAL);
        ScrollAdjustmentListener listener = new ScrollAdjustmentListener(this);
        horizontalBar.addAdjustmentListener(listener);
        verticalBar.addAdjustmentListener(listener);
        drawing.addMouseWheelListener(new ScrollWheelListener(this));
        add(drawing, BorderLayout.CENTER);
        add(horizontalBar, BorderLayout.SOUTH);
        add(verticalBar, BorderLayout.EAST);
    }

    /** The component the layout is drawn into. */
    public JComponent getDrawingComponent() {
        return drawing;
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        // The JPanel constructor sets the background before drawing is assigned, so drawing can
        // still be null here.
        if (drawing != null) {
            drawing.setBackground(color);
        }
    }

    public void setScrollSize(double width, double height, double visibleWidth, double visibleHeight) {
        // Keeps the adjustment listener from passing these changes back to the view as if the user
        // made them.
        suppressEvents = true;
        // The current value is kept, the range is 0 to width, and the extent is the visible part;
        // with width 1000 and 400 visible, the thumb covers 40% and the value runs 0 to 600.
        horizontalBar.setValues(horizontalBar.getValue(), (int) visibleWidth, 0, (int) width);
        verticalBar.setValues(verticalBar.getValue(), (int) visibleHeight, 0, (int) height);
        // At least 1, since a visible size below 1 would cast to 0.
        horizontalBar.setBlockIncrement(Math.max(1, (int) visibleWidth));
        verticalBar.setBlockIncrement(Math.max(1, (int) visibleHeight));
        suppressEvents = false;
    }

    public void setScrollPosition(double x, double y) {
        suppressEvents = true;
        // The unrounded position is kept here, as the bars only hold whole numbers.
        lastX = x;
        lastY = y;
        // Rounded rather than cut, so 12.6 shows as 13.
        horizontalBar.setValue((int) Math.round(x));
        verticalBar.setValue((int) Math.round(y));
        suppressEvents = false;
    }

    final LayoutCanvas drawing;

    final JScrollBar horizontalBar;

    final JScrollBar verticalBar;

    /** True while the bars are set from the view, so their events are not sent back. */
    boolean suppressEvents;

    double lastX;

    double lastY;

    /** The scroll position of the view shown here. */
    ScrollElement positioner;
}
