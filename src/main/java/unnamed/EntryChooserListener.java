/*
 * Copies the absolute path of the file approved in an EntryEditDialog's chooser into the dialog's
 * value field, then hides the chooser.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Puts the file chosen in an EntryEditDialog's file chooser into its value field.
 */
class EntryChooserListener implements ActionListener {
  final EntryEditDialog dialog;

  EntryChooserListener(EntryEditDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event) {
    // Only approval acts: cancel leaves the field and chooser as they are, and with no file
    // selected the chooser stays open.
    if (event.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
      File selected = EntryEditDialog.getFileChooser(dialog).getSelectedFile();
      if (selected != null) {
        dialog.valueField.setText(selected.getAbsolutePath());
        EntryEditDialog.getFileChooser(dialog).setDialogVisible(false);
      }
    }
  }
}
