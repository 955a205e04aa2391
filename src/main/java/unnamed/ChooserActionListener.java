/*
 * Handles the save chooser's approve command for the active document. It maps the chosen filter
 * name to an encoding value, lays out the editor text with that encoding, checks that the file
 * lies inside the root, and writes the bytes. Only after a successful write are the chooser hidden
 * and the file reopened through MainFrame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooserActionListener implements ActionListener {
    /**
     * Command string that an event must match; it is computed once at class load by the two
     * helpers below.
     */
    private static String actionCommand=decryptString(decryptChars(""));

    @Override
    public void actionPerformed(ActionEvent e) {
        // Looked up before the command test, so this runs for every event the chooser sends.
        EditorPanel epanel = DocumentWindow.activeDocument().view;
        if (e.getActionCommand().equals(actionCommand)) {
            String currentEncoding = frame.fileChooser.getSelectedFilterName();
            // Stays 0 when no entry from index 1 up matches, because the search skips entry 0. On
            // a match it takes the value at the same index of the parallel encodingValues array.
            int encodingIndex=0;
            for (int i=1;i<MainFrame.encodingNames.length;i++) {
                if (currentEncoding.equals(MainFrame.encodingNames[i])){
                    encodingIndex=MainFrame.encodingValues[i];
                    break;
                }
            }
            ByteSequence data = epanel.layoutWithTabs(encodingIndex);
            File outputFile = frame.fileChooser.getSelectedFile();
            // Returning here leaves the chooser open so another location can be picked.
            if (outputFile != null && !ProjectFileGuard.confirmInsideRoot(frame.fileChooser, outputFile)) {
                return;
            }
            if (outputFile != null && FileIo.writeFile(outputFile, data.bytes, 
                    data.length, true, frame.fileChooser)) 
            {
                frame.fileChooser.setDialogVisible(false);
                MainFrame.openFile(outputFile);
            }
        }
    }

    final MainFrame frame;
    ChooserActionListener( MainFrame frame) {
        super();
        this.frame = frame;
    }

    private static char[] decryptChars(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= (char)32;
        }
        return buffer;
    }
    
    /**
     * XORs each char with a key chosen by its index mod 5, so index 7 uses the third key, and
     * interns the result.
     */
    private static String decryptString(char[] buffer) {
        for(int i=0, num = buffer.length;i<num;i++) {
            int key;
            switch (i % 5) {
                case 0: key = 110; break;
                case 1: key = 78; break;
                case 2: key = 109; break;
                case 3: key = 107; break;
                default: key = 32; break;
            }
            buffer[i]^=(char)key;
        }
        return new String(buffer).intern();
    }

}
