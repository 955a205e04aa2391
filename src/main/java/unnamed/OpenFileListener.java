/*
 * Handles the project chooser's action: when the command matches the stored string, it resolves
 * the chosen file and asks MainFrame to open it. The chooser dialog is hidden only if the open
 * succeeds, and other action commands are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener implements ActionListener
{
  final MainFrame outer;
  /**
   * Each event's action command is compared against this string, which is built once through
   * toChars and decode.
   */
  static String command = decode(toChars(""));
  
  OpenFileListener(MainFrame outerFrame) {
    outer = outerFrame;
  }
  
  public void actionPerformed(ActionEvent event) {
    String action = event.getActionCommand();
    
    if (action.equals(command)) {
      File file = outer.projectChooser
        .getSelectedFile();
      // A null result means there is no usable file, so nothing is opened and the dialog stays up.
      file = FileUtils.resolveFile(file);
      
      if (file != null)
      {
        // The chooser's dialog is the parent for any messages, and it closes only on a true
        // return, so the user can pick again after a failure.
        if (outer.openFile(file, outer.projectChooser
          .getDialog(), true, true, true)) {
          outer.projectChooser
            .setDialogVisible(false);
        }
      }
    }
  }
  
  /**
   * A one-character string is XORed with 0x72 before decode applies its five-key cycle; for
   * example, index 4 uses 114.
   */
  private static char[] toChars(String str) {
    char[] ch = str.toCharArray();
    if (ch.length == 1) {
      ch[0] = ((char)(ch[0] ^ 0x72));
    }
    return ch;
  }
  
  private static String decode(char[] str) {
    int n = str.length;
    int k = 0;
    for (;;) { char c; char[] d; int i = k; if (i >= n) break;
      int key ;
      switch (k % 5)
      {
      case 0: 
        key = 33;
        break;
      case 1: 
        key = 77;
        break;
      case 2: 
        key = 100;
        break;
      case 3: 
        key = 103;
        break;
      default: 
        key = 114;
      }
      
      d = str;
      c = d[k];
      d[k] = ((char)(c ^ key));
      k++;
    }
    return new String(str).intern();
  }
}
