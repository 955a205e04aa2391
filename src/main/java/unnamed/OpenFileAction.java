/*
 * Handles the open command from a file chooser. The chosen file is first passed to
 * Project.openOrCreate, then opened in the main frame. The dialog's project list is reloaded, the
 * project registered for the file is selected, and the chooser is hidden.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileAction implements ActionListener {
  /**
   * The only action command this listener acts on, computed once at class load.
   */
  static String command = xorToString(toXorChars(""));

  OpenFileAction(FileChooserDialog2 dlg, FileChooserDialog chooser) {
    this.dialog = dlg;
    this.chooser = chooser;
  }

  final FileChooserDialog chooser;

  final FileChooserDialog2 dialog;

  public void actionPerformed(ActionEvent evt) {
    if (!evt.getActionCommand().equals(command))
      return;

    File f = chooser.getSelectedFile();
    // With no file chosen, nothing happens and the chooser stays visible.
    if (f == null)
      return;

    // A false result ends handling early, so the chooser stays open and no file is opened.
    if (!Project.openOrCreate(f, chooser.getDialog(), false))
      return;

    MainFrame.getInstance();
    MainFrame.setFile(f);
    MainFrame.getInstance().openFile(f, dialog, true, false, true);
    // The list is reloaded before selecting, so the project registered for the file can be present
    // in it.
    dialog.reloadList();
    Project p =
      (Project) Project.projectsByFile.get(f);
    // projectsByFile may hold no project for this file, in which case the selection is left as is.
    if (p != null) {
      dialog.list
        .setSelectedValue(p, true);
    }
    chooser.setDialogVisible(false);
  }

  private static char[] toXorChars(String s) {
    char[] charArray = s.toCharArray();
    if (charArray.length == 1)
      charArray[0] ^= 88;
    return charArray;
  }

  /**
   * XORs each char with one of five values picked by index mod 5, then interns the result.
   */
  private static String xorToString(char[] enc) {
    int keyLen = enc.length;
    for (int i = 0; i < keyLen; i++) {
      switch (i % 5) {
        case 0:
          enc[i] ^= 45;
          break;
        case 1:
          enc[i] ^= 67;
          break;
        case 2:
          enc[i] ^= 21;
          break;
        case 3:
          enc[i] ^= 18;
          break;
        default:
          enc[i] ^= 88;
      }
    }
    return new String(enc).intern();
  }
}
