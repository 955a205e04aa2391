/*
 * Handles the open-file chooser's decoded action command. It checks the selected file with
 * ProjectFileGuard.confirmInsideRoot, records it through MainFrame.setFile and opens it in the
 * main frame. If the file belongs to a Project, it populates and/or shows that project according
 * to the chooser's two options. The chooser is hidden only after a file passes the check.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener2
    implements ActionListener
{
    final MainFrame mainFrame;

    OpenFileListener2(MainFrame mainframe)
    {
        mainFrame = mainframe;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        if(actionevent.getActionCommand().equals(actionCommand))
        {
            File file = mainFrame.openFileChooser.getSelectedFile();
            // Without a selection, or if confirmation fails, the chooser stays open.
            if(file != null && ProjectFileGuard.confirmInsideRoot(mainFrame.openFileChooser.getDialog(), file))
            {
                MainFrame.setFile(file);
                mainFrame.openFile(file, mainFrame, true, false, true);
                // The project is looked up after opening, by the same file.
                Project project = Project.findByFile(file);
                if(project != null)
                {
                    // The two options are checked separately, so both can apply to one open.
                    if(mainFrame.openFileChooser.isFirstSelected())
                        project.populateView(true, true, true, false);
                    if(mainFrame.openFileChooser.isSecondSelected())
                        project.showView();
                }
                mainFrame.openFileChooser.setDialogVisible(false);
            }
        }
    }

    static final String actionCommand;

    static 
    {
        actionCommand = xorDecode(toXorChars(""));
    }

    /**
     * Only a one-character input is XORed, with 0x48.
     */
    private static char[] toXorChars(String word)
    {
        char[] word1 = word.toCharArray();
        if (word1.length == 1)
            word1[0] ^= 0x48;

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
            // The key cycles every five positions. For example, index 5 uses 5 % 5 = 0, so 0x1b.
            word1[i] ^= switch(i % 5) {
                case 0 -> 0x1b;
                case 1 -> 0x7b;
                case 2 -> 0x7f;
                case 3 -> 0x56;
                default -> 0x48;
            };
        }
        return new String(word1).intern();
    }
}
