/*
 * Passes every list selection event unchanged to StringTableView.onSelectionChanged.
 */
package solsavo.viewer.text;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener
{
    final StringTableView view;

    RowSelectionListener(StringTableView view) { this.view = view; }

    public void valueChanged(ListSelectionEvent e) {
        view.onSelectionChanged(e);
    }
}
