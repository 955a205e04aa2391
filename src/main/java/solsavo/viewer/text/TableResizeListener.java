/*
 * Recomputes both StringTableView scroll bars every time the watched component is resized.
 */
package solsavo.viewer.text;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TableResizeListener extends ComponentAdapter
{
    final StringTableView view;
    TableResizeListener(StringTableView view) { this.view = view; }
    public void componentResized(ComponentEvent e) {
        view.updateScrollBars();
    }
}
