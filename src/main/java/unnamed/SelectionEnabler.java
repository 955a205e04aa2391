/*
 * Keeps a FileChooserDialog2's action button and hidden checkbox enabled only while its list has a
 * selection and at least one project is open.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
    
    final FileChooserDialog2 fileChooserDialog;
    
    SelectionEnabler(final FileChooserDialog2 fileChooserDialog1) {
        this.fileChooserDialog = fileChooserDialog1;
    }
    
    public void
    valueChanged(ListSelectionEvent e) {
        // Skips intermediate events while a selection is still changing, so the buttons are
        // updated once for each final selection.
        if (e.getValueIsAdjusting()){
            return;
        }
        // The open-project count is read only when the selection changes, so opening or closing
        // projects alone does not update the buttons.
        if ((fileChooserDialog.list.getSelectedIndex() >= 0) &&
                (Project.openProjects.size() != 0)) {
            fileChooserDialog.actionButton.setEnabled(true);
            fileChooserDialog.hiddenCheckBox.setEnabled(true);
        } else {
            fileChooserDialog.actionButton.setEnabled(false);
            fileChooserDialog.hiddenCheckBox.setEnabled(false);
        }
    }
}
