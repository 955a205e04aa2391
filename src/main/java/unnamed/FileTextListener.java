/*
 * When the dialog's file chooser approves a file, writes its absolute path into the dialog's name
 * field, or into the value field while bfFilterActive is set, then hides the chooser.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileTextListener implements ActionListener {
   final EntryEditDialog2 dialog;
   private static String approveCommand;

   FileTextListener(EntryEditDialog2 dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      // Any other command is ignored, and with no selected file the chooser stays visible.
      if (event.getActionCommand().equals(approveCommand)) {
         File selected = this.dialog.owner.getFileChooser().getSelectedFile();
         if (selected != null) {
            // The flag chooses which of the two text fields receives the path, so each approval
            // writes exactly one field.
            if (!this.dialog.bfFilterActive) {
               this.dialog.nameField.setText(selected.getAbsolutePath());
            } else {
               this.dialog.valueField.setText(selected.getAbsolutePath());
            }

            this.dialog.owner.getFileChooser().setDialogVisible(false);
         }
      }
   }

   // Reverses the XOR scrambling of the command string.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char)(chars[i] ^ 100);
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 94);
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 8);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 61);
               break;
            default:
               chars[i] = (char)(chars[i] ^ 70);
         }
      }

      return (new String(chars)).intern();
   }

   /**
    * Only a one-character input is altered before decode runs; any longer input passes through as
    * its own char array.
    */
   private static char[] xorChars(String input) {
      char[] chars = input.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 70;
      }

      return chars;
   }

   static {
      approveCommand = decode(xorChars(""));
   }
}
