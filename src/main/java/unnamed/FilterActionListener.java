package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refilters the method chooser's list when its filter combo box changes.
 */
class FilterActionListener implements ActionListener {
    final ItemEditorWindow itemEditor;

    FilterActionListener(ItemEditorWindow itemEditor) {
        this.itemEditor = itemEditor;
    }

    public void actionPerformed(ActionEvent event) {
        // Every combo box change rebuilds the whole list; the event itself is not examined.
        itemEditor.refreshList();
    }
}
