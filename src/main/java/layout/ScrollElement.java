package layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The scroll position of a view, with the controls that show it.
 */
abstract class ScrollElement {
    final List<ScrollControl> controls = new ArrayList<ScrollControl>();

    /** A control that shows and moves the scroll position. */
    interface ScrollControl {
        /**
         * width and height are the whole extent; the visible sizes are the part shown at once.
         */
        void setScrollSize(double width, double height, double visibleWidth, double visibleHeight);

        void setScrollPosition(double x, double y);
    }

    /** Moves the view to the scroll position. */
    public abstract void setPosition(double x, double y);

    /** Tells whether the user is still dragging a control. */
    public abstract void setAdjusting(boolean adjusting);

    /** Shows the view's scroll extent on the controls. */
    void setSize(double width, double height, double visibleWidth, double visibleHeight) {
        // A new extent goes to every control, the one that caused it included.
        for (ScrollControl control : controls) {
            control.setScrollSize(width, height, visibleWidth, visibleHeight);
        }
    }

    /** Moves the view to the scroll position and shows it on every control but the source. */
    void setPosition(double x, double y, Object source) {
        setPosition(x, y);
        for (ScrollControl control : controls) {
            // The control that asked for the move already shows it, so only the others are set,
            // and no change is echoed back to its source.
            if (control != source) {
                control.setScrollPosition(x, y);
            }
        }
    }

    /** Moves the view to a position asked for by a control, and shows it on the others. */
    void setPosition(double x, double y, Object source, ScrollControl control) {
        setPosition(x, y, source);
    }
}
