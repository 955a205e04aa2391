/*
 * Handles the approve action of a document window's file chooser. If a file is selected, it shows
 * a busy state, may resolve the file first, saves the document to it, and on success hides the
 * chooser and calls autoSave. Which steps run depends on the action command matching strings[1]
 * and the chooser's selected command matching strings[0].
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserApproveListener implements ActionListener {
    final DocumentWindow window;
    private static String[] strings = {
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
    };

    FileChooserApproveListener(DocumentWindow window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals(strings[1])) {
            File temp = window.fileChooser.getSelectedFile();
            // With no file selected nothing happens and the chooser stays open.
            if (temp != null) {
                BusyScope.startWait();
                // The same strings[0] test decides both whether the file goes through
                // FileUtils.resolveFile and the third argument passed to saveAs.
                if (window.fileChooser.getSelectedCommand().equals(strings[0]))
                    temp = FileUtils.resolveFile(temp);
                // The chooser is hidden and autoSave runs only when saveAs returns true; on false
                // the dialog stays visible.
                if (window.saveAs(
                        temp, true, window.fileChooser.getSelectedCommand().equals(strings[0]),
                        window.fileChooser, true, true)) {
                    window.fileChooser.setDialogVisible(false);
                    window.autoSave();
                }
                // Pairs with the startWait call above, once the save attempt has finished.
                BusyScope.endWait();
            }
        }
    }

    private static char[] decodeToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 11;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by i % 5 and interns the result; index 4 uses
     * 11.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; ((length = length) > i); i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 52;
                    break;
                case 1:
                    chars[i] ^= 21;
                    break;
                case 2:
                    chars[i] ^= 116;
                    break;
                case 3:
                    chars[i] ^= 85;
                    break;
                default:
                    chars[i] ^= 11;

            }

        }

        return new String(chars).intern();
    }
}
