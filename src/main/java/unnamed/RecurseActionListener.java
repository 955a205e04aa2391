package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

class RecurseActionListener implements ActionListener
{
    private static String actionCommand=decryptString(decryptChars(""));

    @Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals(actionCommand))
		{
            BusyScope.begin();
            File[] files = owner.getSelectedFiles();
            List fileList = new ArrayList();
            owner.addFiles(fileList, files, recurseBox.isSelected());
            owner.processFiles(fileList, stopOnErrorBox.isSelected());
            BusyScope.end();
        }
    }
    
    final BatchFileChooser owner;
    final JCheckBox recurseBox;
    final JCheckBox stopOnErrorBox;
    RecurseActionListener(BatchFileChooser owner, 
			JCheckBox recurseBox,
			JCheckBox stopOnErrorBox)
    {
        super();
        this.owner = owner;
        this.recurseBox = recurseBox;
        this.stopOnErrorBox = stopOnErrorBox;
    }

    private static char[] decryptChars(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= (char)104;
        }
        return buffer;
    }
    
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
