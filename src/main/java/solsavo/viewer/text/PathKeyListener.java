/*
 * Turns mouse-wheel motion over the StringTableView into moves of its row scroll bar.
 */
package solsavo.viewer.text;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class PathKeyListener implements MouseWheelListener
{
    final StringTableView view;
    PathKeyListener(StringTableView view) { this.view = view; }
    public void mouseWheelMoved(MouseWheelEvent e) {
        int type = e.getScrollType();
        if (type == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            // getUnitsToScroll already multiplies notches by units per notch; for example, one
            // notch down at 3 units moves 3 rows.
            int amount = e.getUnitsToScroll();
            view.rowScrollBar.setValue(view.rowScrollBar.getValue() + amount);
        }
        else if (type == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
            // Block scrolling moves one block increment per notch, and negative rotation moves
            // upward.
            int amount = e.getWheelRotation();
            view.rowScrollBar.setValue(view.rowScrollBar.getValue() +
                view.rowScrollBar.getBlockIncrement() * amount);
        }
    }
}
