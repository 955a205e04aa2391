/*
 * Copies the file chosen in a settings dialog's chooser into that dialog's folder box, has the
 * dialog refresh its files and hides the chooser. All access to the dialog goes through static
 * SettingsDialog accessors, and the box text is set before the refresh is triggered, so the
 * refresh runs after the new path is in the box.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Action that passes the chosen file to the settings dialog.
 */
class ChooserOpenListener implements ActionListener {
  final SettingsDialog dialog;

  private static String expectedCommand =  (ChooserOpenListener.decodeString(ChooserOpenListener.xorInput("")  ));
  
  ChooserOpenListener(SettingsDialog settingsDialog) {
    dialog = settingsDialog;
  }
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand()
        .equals(expectedCommand)) {
      java.io.File selected =  SettingsDialog.getFileChooser(dialog)
          .getSelectedFile();
      // With no selection the chooser stays open and the folder box keeps its text.
      if (selected != null) {
        SettingsDialog.getFolderBox(dialog).setEditorText(selected.getAbsolutePath());
        // update files..
        SettingsDialog.triggerRefreshFiles(dialog);
        SettingsDialog.getFileChooser(dialog).setDialogVisible(false);
      }
      return;
    } 
  }
  
  
  private static char[] xorInput(String str){
    final char[] c = str.toCharArray();
    if(c.length == 1){
      c[0] ^= '<';
    }
    return c;
  }
  
  private static String decodeString(final char[] e){
    final int l = e.length;
    for(int i = 0; i<l; ++i){
      e[i] ^= (char)((i%5) == 0 ? '\023' : (i%5) == 1 ? '3' : (i%5) == 2 ? 'l' : (i%5) == 3 ? '\f' : '<');
    }
    return new String(e).intern();  
  }
}
