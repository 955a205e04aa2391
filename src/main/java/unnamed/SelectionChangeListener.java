package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    final PathListPanel panel;

    SelectionChangeListener(PathListPanel panel) {
        this.panel = panel;
    }


    public void valueChanged(ListSelectionEvent e) {
        PathListPanel._access$900(panel, (PathEntry) PathListPanel._access$800(panel).getSelectedEntry());
    }
}
