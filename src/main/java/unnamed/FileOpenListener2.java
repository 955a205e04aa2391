/*
 * Handles the open action of the edit dialog's file chooser when the command matches a static
 * table entry. The chosen file is resolved and read through CacheStore. A null result shows an
 * alert with the file's path, a String result is shown as an alert message, and a char array is
 * parsed as settings into the dialog's editors, after which the chooser is hidden. A busy
 * indicator is kept on while the file loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

//----------------------------------------------------------------------------
class FileOpenListener2 implements ActionListener {
//----------------------------------------------------------------------------

  final ItemEditDialog dialog;

  //--------------------------------------------------------------------------

  FileOpenListener2(ItemEditDialog dialog) {
    this.dialog = dialog;
  }

  //--------------------------------------------------------------------------

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    if (command.equals(strings[1]))
    {
      File file = dialog.openChooser.getSelectedFile();
      file = FileUtils.resolveFile(file);
      // Returning before startWait means no busy scope is left open when there is no file.
      if (file == null)
        return;

      BusyScope.startWait();
      // The result has three forms: null, a String shown as a message, or a char array holding the
      // contents.
      Object contents = CacheStore.readChars(file);
      if (contents == null)
        MessageDialog.showAlert(dialog, strings[0] + file.getAbsolutePath() + strings[2]);
      else if (contents instanceof String)
        MessageDialog.showAlert(dialog, strings[3] + contents);
      else
      {
        // The count returned here limits how many characters of the array become the parsed text.
        int length = TextUtil.normalizeNewlines((char[])contents);
        dialog.listPanel.settings.parseSettingsInto(new String((char[])contents, 0, length), dialog.editors);
        // The chooser is hidden only after a successful parse. It stays open after either alert.
        dialog.openChooser.setDialogVisible(false);
      }
      // Reached on all three branches, so the busy scope closes whether the load worked or not.
      BusyScope.endWait();
    }
  }

  //--------------------------------------------------------------------------

  private static String[] strings =
  {
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare(""))
  };

  /**
   * Only a one-character input is XORed, with 54.
   */
  private static char[] xorPrepare(String s) {
    char[] chars = s.toCharArray();
    if(chars.length == 1) { chars[0] ^= 54; }
    return chars;
  }

  // XORs each char with a five-value repeating key.
  private static String xorDecode(char[] encoded) {
    int i = 0;
    char[] key = {96, 97, 9, 97, 54};
    for(int len = encoded.length; i < len; i++) {
      encoded[i] = (char)(encoded[i] ^ key[i % 5]);
    }
    return new String(encoded).intern();
  }

//----------------------------------------------------------------------------
}
