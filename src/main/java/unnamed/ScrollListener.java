/*
 * Reacts to scrollbar changes by storing the new value in the view's labelDigits, moving
 * scrollOffset to clampedEnd while followMode is on, and repainting the canvas.
 */
package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollListener implements AdjustmentListener {
    final PerfmatView view;

    ScrollListener(PerfmatView view) {
        this.view = view;
    }

    public void adjustmentValueChanged(AdjustmentEvent ev) {
        this.view.labelDigits = ev.getValue();
        if (this.view.followMode)
            this.view.scrollOffset = this.view.clampedEnd;
        this.view.canvas.repaint();
    }
}
