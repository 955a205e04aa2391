/*
 * Listens for state changes and keeps five checkboxes of an ExportDialog2 enabled only while its
 * extra-roots box is unselected.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckboxEnabler implements ChangeListener {
    
    final ExportDialog2 exportDialog;
    
    CheckboxEnabler(final ExportDialog2 exportDialog1) {
        this.exportDialog = exportDialog1;
    }
    
    public void
    stateChanged(ChangeEvent e) {
        // Selecting the extra-roots box disables the other five boxes and clearing it enables them
        // again; their selected state is left as it was.
        boolean temp = !exportDialog.extraRootsBox.isSelected();
        exportDialog.classFilesBox.setEnabled(temp);
        exportDialog.jarFilesBox.setEnabled(temp);
        exportDialog.projectDirBox.setEnabled(temp);
        exportDialog.extraDirsBox.setEnabled(temp);
        exportDialog.allFilesBox.setEnabled(temp);
    }
}
