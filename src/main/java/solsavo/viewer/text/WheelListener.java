/*
 * Turns mouse-wheel motion over the StringListView into moves of its scroll bar.
 */
package solsavo.viewer.text;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelListener implements MouseWheelListener
{
    final StringListView view;

    WheelListener(StringListView view) { this.view = view; }

    public void mouseWheelMoved(MouseWheelEvent e) {
        int type = e.getScrollType();
        if (type == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            // getUnitsToScroll already multiplies notches by units per notch; for example, two
            // notches up at 3 units moves back 6.
            int amount = e.getUnitsToScroll();
            view.scrollBar.setValue(view.scrollBar.getValue() + amount);
        }
        else if (type == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
            // Block scrolling moves one block increment per notch, and negative rotation moves
            // upward.
            int amount = e.getWheelRotation();
            view.scrollBar.setValue(view.scrollBar.getValue() +
                view.scrollBar.getBlockIncrement() * amount);
        }
    }
}
