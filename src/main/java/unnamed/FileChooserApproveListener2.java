/*
 * Handles the approve action of DocumentWindow's file chooser. When the action command equals
 * expectedCommand, it maps the selected filter name to a width through DocumentWindow's parallel
 * choiceNames and choiceValues arrays. It then asks the window to save to the chosen file. The
 * chooser is hidden only when saveAs reports success, so a failed save leaves it open for another
 * try.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserApproveListener2 implements ActionListener {
    /**
     * Assigned once, in the static initializer at the end of the class.
     */
    static String expectedCommand;
    final /* synthetic */ DocumentWindow owner;

    FileChooserApproveListener2 (final DocumentWindow documentWindow) {
        this.owner = documentWindow;
    }

    @Override
    public void actionPerformed (final ActionEvent event) {
        // Any other command from the chooser returns without effect, as does an approve with no
        // file selected.
        if (!event.getActionCommand().equals(FileChooserApproveListener2.expectedCommand)) { return; }
        final File selectedFile = owner.firstChoice.getSelectedFile();
        if (selectedFile == null) { return; }
        final String filterName = owner.firstChoice.getSelectedFilterName();
        // Width stays 0 when no name matches. The loop starts at index 1, so a filter named like
        // choiceNames[0] also yields 0. If filterName equals choiceNames[2], width becomes
        // choiceValues[2].
        int width = 0;
        for (int i = 1; i < DocumentWindow.choiceNames.length; ++i) {
            if (filterName.equals(DocumentWindow.choiceNames[i])) {
                width = DocumentWindow.choiceValues[i];
                break;
            }
        }
        if (owner.saveAs(selectedFile, width, owner.firstChoice)) {
            owner.firstChoice.setDialogVisible(false);
        }
    }

    /**
     * Flips the first character of a string shorter than two characters.
     */
    private static char[] toChars (final String s) {
        final char[] ret = s.toCharArray();
        if (ret.length == 1) {
            ret[0] ^= 113;
        }
        return ret;
    }

    /**
     * Decodes an obfuscated string with a five-part XOR key.
     */
    private static String decode (final char[] cs) {
        char[] cs2 = cs;
        final int n = cs2.length;
        for (int i = 0; i < n; ++i) {
            final int key;
            switch (i % 5) {
                case 0: key = 12; break;
                case 1: key = 69; break;
                case 2: key = 31; break;
                case 3: key = 5; break;
                default: key = 113; break;
            }
            cs2[i] ^= (char) key;
        }
        return new String(cs2).intern();
    }

    static {
        // Runs when the class loads, so every listener instance compares against the same command
        // string.
        FileChooserApproveListener2.expectedCommand = decode(toChars(""));
    }
}
