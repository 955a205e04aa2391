/*
 * Reloads the SearchPanel's details once a selection change is final. Adjusting events, such as
 * those during a mouse drag, are ignored so that intermediate states do not trigger a reload.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionRefreshListener implements ListSelectionListener {
    final SearchPanel panel;

    SelectionRefreshListener(SearchPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            this.panel.loadDetails();
        }

    }
}
