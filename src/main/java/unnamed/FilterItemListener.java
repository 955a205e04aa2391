/*
 * Item listener that rebuilds the item editor's list when a filter choice becomes selected, so a
 * switch between choices triggers one refresh, not two.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FilterItemListener implements ItemListener {
    final ItemEditorWindow itemEditor;

    FilterItemListener(ItemEditorWindow itemEditor) {
        this.itemEditor = itemEditor;
    }

    public void itemStateChanged(ItemEvent event) {
        // Deselections are ignored.
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        itemEditor.refreshList();
    }
}
