/*
 * Tells the search panel about a selection change only once the list has stopped adjusting, so a
 * drag produces a single call.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionResetListener implements ListSelectionListener {
    final SearchPanel panel;

    SelectionResetListener(SearchPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            this.panel.fireSelection();
        }
    }
}
