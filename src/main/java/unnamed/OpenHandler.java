/*
 * Handles actions from the archive viewer's open dialog: on approval it opens the selected file
 * and hides the dialog only when opening succeeds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Opens the archive chosen in the archive viewer's open dialog.
 */
class OpenHandler implements ActionListener {
    final ArchiveFrame frame;

    OpenHandler(ArchiveFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
            File file = frame.openDialog.getSelectedFile();
            // A failed open leaves the dialog shown, so another file can be chosen.
            if (file != null && frame.openArchive(file)) {
                frame.openDialog.setDialogVisible(false);
            }
        }
    }
}
