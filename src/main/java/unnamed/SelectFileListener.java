/*
 * Handles the export chooser's decoded action command. It checks that the selected file passes
 * ProjectFileGuard.confirmInsideRoot, then exports through the printer with the target, settings,
 * editor and document name held in its dialogHandler session. BusyScope brackets the export, and
 * the chooser is hidden only when exportToFile returns true.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SelectFileListener
    implements ActionListener
{
    final PostScriptPrinter printer;

    SelectFileListener(PostScriptPrinter postscriptprinter)
    {
        printer = postscriptprinter;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        if(actionevent.getActionCommand().equals(actionCommand))
        {
            // The chooser comes from the event source, so the cast requires this listener to be
            // registered on a FileChooser.
            FileChooser filechooser = (FileChooser)actionevent.getSource();
            File file = filechooser.getSelectedFile();
            if(file != null)
            {
                // A file that fails the check ends the handler before any wait starts.
                if(!ProjectFileGuard.confirmInsideRoot(filechooser, file))
                    return;
                BusyScope.startWait();
                ExportSession session = printer.dialogHandler;
                // When exportToFile returns false, the chooser stays open so another file can be
                // picked.
                if(printer.exportToFile(session.target, file, filechooser, true, session.settings, session.editor, session.documentName))
                    filechooser.setDialogVisible(false);
                BusyScope.endWait();
            }
        }
    }

    static final String actionCommand;

    static 
    {
        actionCommand = xorDecode(toXorChars(""));
    }

    /**
     * Only a one-character input is XORed, with 0x10.
     */
    private static char[] toXorChars(String word)
    {
        char[] word1 = word.toCharArray();
        if (word1.length == 1)
            word1[0] ^= 0x10;

        return  word1;
    }

    private static String xorDecode(char[] word)
    {
        char[] word1;
        int len;
        word1 = word;
        len = word1.length;
        for(int i = 0; len > i; i++)
        {
            // The key cycles every five positions. For example, index 8 uses 80.
            word1[i] ^= switch(i % 5) {
                case 0 -> 9;
                case 1 -> 64;
                case 2 -> 61;
                case 3 -> 80;
                default -> 16;
            };
        }
        return new String(word1).intern();
    }
}
