/*
 * On every list selection change, refreshes the panel's buttons from the table's selected value,
 * cast to PathEntry.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    final PathListPanel panel;

    SelectionChangeListener(PathListPanel panel) {
        this.panel = panel;
    }


    public void valueChanged(ListSelectionEvent e) {
        panel.updateButtons((PathEntry) panel.table.getSelectedValue());
    }
}
