/*
 * Copies the combo box's selected sort index into a static field shared by every ItemEditorWindow
 * and refreshes this window's list.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SortItemListener implements ItemListener {
    final ItemEditorWindow window;

    SortItemListener(ItemEditorWindow window) {
        this.window = window;
    }

    public void itemStateChanged(ItemEvent ev) {
        // A combo box selection change also fires a DESELECTED event for the old item, and
        // returning on it prevents a second refresh.
        if (ev.getStateChange() != ItemEvent.SELECTED)
            return;
        ItemEditorWindow.selectedSortIndex = this.window.sortCombo.getSelectedIndex();
        this.window.refreshList();
    }
}
