/*
 * Handles the approve command of the project's save chooser. After confirming that the chosen file
 * lies inside the root, it saves the project and then saves it under the chosen file. On success
 * it hides the dialog and reports the new and previous files to the main frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SaveActionListener implements ActionListener {
    /**
     * Command string that an event must match, computed once at class load.
     */
    private static String actionCommand=decryptString(decryptChars(""));
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(actionCommand)) {
            File outputFile = project.saveChooser.getSelectedFile();
            // A null selection does nothing and leaves the dialog open.
            if (outputFile != null) {    
                // Declining the check leaves the dialog open so another file can be chosen.
                if (!ProjectFileGuard.confirmInsideRoot(project.saveChooser, outputFile)) {
                    return;
                }
                // Captured before save() so that MainFrame.saveAs receives the project's file as
                // it was before this action; it is null when the project had no file.
                File currentFile = project.file;
                // Runs before saveAs in both branches below.
                project.save();
                // Both branches make identical calls; the null case differs only in passing null
                // as the previous file.
                if (currentFile == null) {
                    if (project.saveAs(outputFile, project.saveChooser.getDialog())) {
                        project.saveChooser.getDialog().setVisible(false);
                        MainFrame.getInstance().saveAs(project, outputFile, currentFile);
                    }
                }
                else {
                    if (project.saveAs(outputFile, project.saveChooser.getDialog())) {
                        project.saveChooser.getDialog().setVisible(false);
                        MainFrame.getInstance().saveAs( project, outputFile, currentFile);
                    }
                }
            }
        }
    }

    final Project project;
    SaveActionListener( Project project) {
        super();
        this.project = project;
    }

    /**
     * A one-char input gets an extra XOR here before decryptString runs.
     */
    private static char[] decryptChars(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= (char)41;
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
                case 1: key = 91; break;
                case 2: key = 76; break;
                case 3: key = 26; break;
                default: key = 41; break;
            }
            buffer[i]^=(char)key;
        }
        return new String(buffer).intern();
    }

}
