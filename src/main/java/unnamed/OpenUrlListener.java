/*
 * Opens the file approved in the help browser's chooser as a URL. The selection is resolved,
 * turned into a URL with backslashes changed to forward slashes, and loaded into the frame. A wait
 * state surrounds the work, and a malformed URL produces an alert.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class OpenUrlListener implements ActionListener {
   final HelpBrowserFrame frame;
   private static String[] strings;

   OpenUrlListener(HelpBrowserFrame frame) {
      this.frame = frame;
   }

   public void actionPerformed(ActionEvent event) {
      // Only the command in table entry 2 is handled; if the resolved file is null, nothing
      // happens and no wait state starts.
      if (event.getActionCommand().equals(strings[2])) {
         File selected = FileUtils.resolveFile(this.frame.fileChooser.getSelectedFile());
         if (selected != null) {
            BusyScope.startWait();
            URL url = null;

            try {
               String path = selected.getAbsolutePath();
               // The host is empty, and the path C:\docs\a.html becomes C:/docs/a.html.
               url = new URL(strings[0], "", path.replace('\\', '/'));
               // The chooser closes only when loadUrl reports success; otherwise it stays open for
               // another choice.
               if (this.frame.loadUrl(url)) {
                  this.frame.fileChooser.setDialogVisible(false);
               }
            } catch (MalformedURLException e) {
               MessageDialog.showAlert(this.frame, strings[1] + e.getMessage());
            }

            // Reached both after a successful load attempt and after a caught
            // MalformedURLException, so the wait started above ends in either case.
            BusyScope.endWait();
         }
      }
   }

   private static char[] xorChars(String input) {
      char[] chars = input.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 60;
      }

      return chars;
   }

   // Reverses the XOR scrambling of the string table.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char)(chars[i] ^ 97);
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 100);
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 32);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 99);
               break;
            default:
               chars[i] = (char)(chars[i] ^ 60);
         }
      }

      return (new String(chars)).intern();
   }

   static {
      strings = new String[]{decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))};
   }
}
