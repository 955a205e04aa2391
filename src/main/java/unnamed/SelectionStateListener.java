/*
 * Updates the TempFileManager's button state once a selection change is final. The flag passed is
 * true when the item list has a selected index and false when getSelectedIndex returns -1.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionStateListener implements ListSelectionListener {
    final TempFileManager manager;

    SelectionStateListener(TempFileManager manager) {
        this.manager = manager;
    }

    public void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            TempFileManager.applyButtonState(this.manager, TempFileManager.getItemList(this.manager).getSelectedIndex() != -1);
        }

    }
}
