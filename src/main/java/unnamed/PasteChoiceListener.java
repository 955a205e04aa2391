/*
 * Handles the buttons of a paste-choice dialog. When the action command matches the stored command
 * string, it reads the selected entry of the list, chooses transfer mode 1, 2 or 3 by the entry's
 * prefix, and passes the transferable and the replace flag to the editor's insertTransferable. Any
 * other command, and any completed choice, hide the dialog.
 */
package unnamed;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

class PasteChoiceListener implements ActionListener
{
   final JList list;
   final Transferable transferable;
   final boolean replace;
   final javax.swing.JDialog dialog;
   final EditorPanel editor;

   /**
    * Built once when the class loads. actionPerformed compares each incoming action command
    * against it with equals.
    */
   private static String command = unscrambleString(scrambleChars(""));

   PasteChoiceListener(EditorPanel editor, JList list, Transferable transferable, boolean replace, javax.swing.JDialog dialog)
   {
      this.editor = editor;
      this.list = list;
      this.transferable = transferable;
      this.replace = replace;
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getActionCommand().equals(command))
      {
         String select = (String)list.getSelectedValue();

         // With nothing selected the method returns before setVisible(false), so the dialog stays
         // open for another choice.
         if (select == null)
            return;

         // Dispatch transfer mode
         if (select.startsWith(""))
            editor.insertTransferable(transferable, 1, replace);

         else if (select.startsWith(""))
            editor.insertTransferable(transferable, 2, replace);

         else if (select.startsWith(""))
            editor.insertTransferable(transferable, 3, replace);
      }

      // Reached for every non-matching command and after a dispatch. The dialog is hidden, not
      // disposed.
      dialog.setVisible(false);
   }

   private static char[] scrambleChars(String value)
   {
      char[] charArray = value.toCharArray();

      if (charArray.length == 1)
         charArray[0] ^= 0x6E;

      return charArray;
   }

   /**
    * Each char is XORed with a key chosen by its position modulo five, and the result is interned.
    */
   private static String unscrambleString(char[] charArray)
   {
      int length = charArray.length;

      for (int i = 0; i < length; i++)
      {
         int key;

         switch (i % 5)
         {
            case 0:
               key = 33;
               break;
            case 1:
               key = 108;
               break;
            case 2:
               key = 4;
               break;
            case 3:
               key = 6;
               break;
            default:
               key = 110;
               break;
         }

         charArray[i] ^= key;
      }

      return new String(charArray).intern();
   }
}
