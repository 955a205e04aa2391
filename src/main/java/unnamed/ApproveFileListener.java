/*
 * Handles approval in the window's file chooser. It checks that the chosen file lies inside the
 * allowed root, then picks an open mode from the chooser's selected item. The file is reloaded
 * with that mode's encoding and line ending, and only on success is it saved back and added to the
 * recent list.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveFileListener implements ActionListener {
   final OpenedFile window;
   private static String approveCommand;

   ApproveFileListener(OpenedFile window) {
      this.window = window;
   }

   public void actionPerformed(ActionEvent event) {
      // Any other command is ignored.
      if (event.getActionCommand().equals(approveCommand)) {
         File selected = this.window.secondChoice.getSelectedFile();
         if (selected != null) {
            // When FileAccess rejects the file as outside the root, the handler stops here and
            // leaves the chooser as it is.
            if (!FileAccess.confirmInsideRoot(this.window.secondChoice, selected)) {
               return;
            }

            String selectedName = this.window.secondChoice.getSelectedItem();
            int openMode = 0;

            // Index 0 is never matched, so openMode stays 0 unless a later name matches; for
            // example, a match at index 2 yields choiceValues[2].
            for (int location = 1; location < OpenedFile.choiceNames.length; location++) {
               if (selectedName.equals(OpenedFile.choiceNames[location])) {
                  openMode = OpenedFile.choiceValues[location];
                  break;
               }
            }

            WrappedText settings = this.window.view.getTextSettings(openMode);
            Object loaded = this.window.loadFileAt(selected.getAbsolutePath(), settings.encoding, settings.lineEnding, true, true, false);
            // A null result means the load did not happen, so approval, saving and the recent list
            // are left untouched.
            if (loaded != null) {
               this.window.secondChoice.setApproved(false);
               this.window.saveToFile(false, selected, selected.getAbsolutePath());
               MainFrame.addRecentFile(selected);
            }
         }
      }
   }

   // Reverses the XOR scrambling of the command string.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char)(chars[i] ^ 11);
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 20);
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 19);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 109);
               break;
            default:
               chars[i] = (char)(chars[i] ^ 74);
         }
      }

      // Interning makes equal command strings share one instance.
      return (new String(chars)).intern();
   }

   private static char[] xorChars(String input) {
      char[] chars = input.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 74;
      }

      return chars;
   }

   static {
      approveCommand = decode(xorChars(""));
   }
}
