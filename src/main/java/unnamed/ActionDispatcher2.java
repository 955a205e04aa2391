/*
 * Routes action commands from a graph view's controls: one command hands the view's document and
 * stop button to the shared main frame's action handler, and another opens the view's search
 * dialog with the view's type name and a title. Command and action names come from a static table
 * built once at class load, where each constant is run through prepare and then decode, both of
 * which change the char array in place.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatcher2 implements ActionListener
{
   final GraphView owner;
   /**
    * Entries 1 and 2 are compared against incoming commands; entry 0 is only passed on as the
    * action name for handleAction.
    */
   private static String[] strings = {decode(prepare("")),
         decode(prepare("")),
         decode(prepare(""))};

   ActionDispatcher2(GraphView view)
   {
      owner = view;
   }

   public void actionPerformed(ActionEvent event)
   {
      String command = event.getActionCommand();
      // A command that matches neither entry is ignored; a null action command would throw
      // NullPointerException here.
      if(command.equals(strings[1]))
      {
         MainFrame frame = MainFrame.getInstance();
         frame.handleAction(strings[0], new Project[]{owner.document}, owner.stopButton);
      }
      else if(command.equals(strings[2]))
      {
         owner.showSearchDialog(owner.getTypeName(), owner.title3);
      }

   }

   /**
    * Only a one-character array is changed here, so in total that single character is XORed with
    * 25 and then with decode's index-0 key 113; longer arrays pass through unchanged.
    */
   private static char[] prepare(String text)
   {
      char[] chars = text.toCharArray();
      if(chars.length == 1)
      {
         chars[0] ^= 25;
      }

      return chars;
   }

   // reverses the xor encoding of the string constants
   private static String decode(char[] chars)
   {
      int length = chars.length;

      for(int index = 0; length > index; ++index)
      {
         char key;
         // The key cycles with period five over the index; for example index 7 gives 7 % 5 = 2 and
         // key 125.
         switch(index % 5)
         {
         case 0:
            key = 113;
            break;
         case 1:
            key = 30;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 39;
            break;
         default:
            key = 25;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      // intern returns the pooled instance, so equal constants share one String object.
      return(new String(chars)).intern();
   }
}
