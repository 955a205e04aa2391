/*
 * Handles the import chooser's matching command between BusyScope.startWait and endWait.
 * collectFiles fills a list from the selected files, given the recurse checkbox. The list then
 * goes to startAddFiles together with the stop-on-error checkbox state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

class RecurseActionListener implements ActionListener
{
    /**
     * Command string that an event must match, computed once at class load.
     */
    private static String actionCommand=decryptString(decryptChars(""));

    @Override
	public void actionPerformed(ActionEvent e)
	{
		// Any other command from the chooser is ignored.
		if (e.getActionCommand().equals(actionCommand))
		{
            BusyScope.startWait();
            File[] files = owner.getSelectedFiles();
            List fileList = new ArrayList();
            // The checkbox states are read at click time, not when the listener is built.
            owner.collectFiles(fileList, files, recurseBox.isSelected());
            owner.startAddFiles(fileList, stopOnErrorBox.isSelected());
            BusyScope.endWait();
        }
    }
    
    final ImportFileChooser owner;
    final JCheckBox recurseBox;
    final JCheckBox stopOnErrorBox;
    RecurseActionListener(ImportFileChooser owner, 
			JCheckBox recurseBox,
			JCheckBox stopOnErrorBox)
    {
        super();
        this.owner = owner;
        this.recurseBox = recurseBox;
        this.stopOnErrorBox = stopOnErrorBox;
    }

    /**
     * A one-char input gets an extra XOR here before decryptString runs.
     */
    private static char[] decryptChars(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= (char)104;
        }
        return buffer;
    }
    
    /**
     * XORs each char with a key chosen by its index mod 5 and interns the result; applying the
     * same keys again restores the input.
     */
    private static String decryptString(char[] buffer) {
        for(int i=0, num = buffer.length;i<num;i++) {
            int key;
            switch (i % 5) {
                case 0: key = 17; break;
                case 1: key = 68; break;
                case 2: key = 10; break;
                case 3: key = 52; break;
                default: key = 104; break;
            }
            buffer[i]^=(char)key;
        }
        return new String(buffer).intern();
    }

}
