/*
 * Recomputes the StringListView scroll bar whenever the watched component is resized.
 */
package solsavo.viewer.text;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter
{
    final StringListView view;
    ResizeListener(StringListView view) { this.view = view; }
    public void componentResized(ComponentEvent e) {
        view.updateScrollBar();
    }
}
