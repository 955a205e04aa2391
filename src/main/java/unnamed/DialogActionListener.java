/*
 * Routes action events from an ItemEditorWindow's dialog back to that window. A command match or
 * the source's type decides whether to set the shared alternate default, refresh the list, update
 * option states, submit, close, or show the error for the current key.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

// A listener for the action events in the dialog
class DialogActionListener implements ActionListener
{
	final ItemEditorWindow itemEditorWindow;
   // Constructor
   DialogActionListener(ItemEditorWindow i)
   {
   	itemEditorWindow = i;
   }
   
   // Respond to actions
   public void actionPerformed(ActionEvent event)
   {
      // Get the action command
      String  act      = event.getActionCommand();
   
      // Tested before the check box case, so a check box carrying this command only sets the
      // static default, which all ItemEditorWindow instances share, and the list is not refreshed.
      if (act.equals(strings[3])) 
   	{	
			ItemEditorWindow.altDefault = ((AbstractButton)event.getSource()).isSelected();
      }
      else if (event.getSource() instanceof JCheckBox) 
   	{	
			itemEditorWindow.refreshList();
      }
      else if (event.getSource() instanceof JComboBox) 
   	{	
			// Option states are updated before the list is rebuilt, so the refresh sees the new
			// states.
			itemEditorWindow.updateOptionStates();
			itemEditorWindow.refreshList();
      }
      else if(act.equals(strings[2]) || act.equals(strings[0]))
      {
			itemEditorWindow.submit();
      }
      else if (act.equals(strings[4]))
      {
			itemEditorWindow.dispose();
      }
   	else if (act.equals(strings[1]))
   	{
   		// With no current key there is nothing to report, so the command is ignored.
   		if (itemEditorWindow.currentKey != null)
				itemEditorWindow.resolver.showError(itemEditorWindow.currentKey, itemEditorWindow);
   	}
   }
	/**
	 * Commands compared in actionPerformed, built once at class load; decode XORs each character
	 * with one of five values picked by index modulo 5, e.g. index 7 gives 7 % 5 = 2 and XOR 78.
	 */
	private static String[] strings =
		{decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),};
	private static char[] toChars(String s){char[] chars=s.toCharArray();if(chars.length == 1)chars[0]^=27;return chars;}
	private static String decode(char[] chars){int length=chars.length;for(int i=0;i<length;++i)chars[i]^=((i%5)==0)?104:(((i%5)==1)?89:(((i%5)==2)?78:(((i%5)==3)?60:27)));return new String(chars).intern();}
}
