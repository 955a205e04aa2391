/*
 * Handles two commands. For the processing command it gathers the files, calls
 * MainFrame.startProcessing with the mode, target, scope, flags, order and filter read from the
 * form model, then tells the model that processing is done, all between BusyScope.startWait and
 * endWait. For the help command it opens a help page. The command and page texts are built at
 * class load by the two private helpers.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class FileChooserListener implements ActionListener {

    final MainFrame mainFrame;

    /**
     * Index 2 is the processing command, 0 the help command, and 1 the page passed to
     * showHelpPage.
     */
    private static String[] labels = {
        xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars(""))};

    /**
     * Constructor
     */
    FileChooserListener(MainFrame frame) {
        mainFrame = frame;
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(labels[2])) {

            BusyScope.startWait();

            // selected files, plus project files if requested, else the current directory
            File[] files = mainFrame.formModel.getSelectedFiles();
            // Copied into an ArrayList because Arrays.asList is fixed-size and the next lines may
            // add to the list.
            List<File> filelist = new ArrayList<File>(Arrays.asList(files));
            if (mainFrame.formModel.includesProjectFiles()) filelist.addAll(Project.collectFiles());
            // Example: with no selection and no project files, the list holds only the current
            // directory, so startProcessing never gets an empty list.
            if (filelist.size() == 0) filelist.add(mainFrame.formModel.getCurrentDirectory());

            mainFrame.startProcessing(filelist, mainFrame.formModel.getProcessMode(),
                mainFrame.formModel.getProcessTarget(),
                mainFrame.formModel.getProcessScope(),
                mainFrame.formModel.getProcessFlags(),
                mainFrame.formModel.getProcessOrder(),
                mainFrame.formModel.getFileFilter());

            // Runs after startProcessing returns and before the busy state ends.
            mainFrame.formModel.processingDone();
            BusyScope.endWait();

        } else if (event.getActionCommand().equals(labels[0])) {
            MainFrame.showHelpPage(labels[1], mainFrame.formModel);
        }
    }

    /**
     * Copies the string into a char array; a one-char string gets an extra XOR with a fixed key
     * first.
     */
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 13;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys cycling by index modulo 5, then interns the
     * result.
     */
    private static String xorCharsToString(char[] chars) {
        int len = chars.length;
        int i = 0;
        int kk = i;
        char[] result = chars;
        int key;
        while (len > i) {
            char c = result[i];
            switch (kk % 5) {
                case 0:
                    key = ' ';
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 'R';
                    break;
                case 3:
                    key = 'V';
                    break;
                default:
                    key = 13;
                    break;
            }
            result[i] = (char) (c ^ key);
            ++kk;
            ++i;
        }
        return new String(result).intern();
    }
}
