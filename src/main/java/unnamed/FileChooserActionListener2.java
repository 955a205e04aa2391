/*
 * Handles actions from the archive frame's extract dialog. When the command matches strings[0] and
 * a file is selected, it asks the frame to extract to that file. It passes whether the dialog's
 * selected command equals strings[1], and hides the dialog only when extraction reports success.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserActionListener2 implements ActionListener {
    final ArchiveFrame archiveFrame;

    /**
     * Both entries are built once, at class load, by passing an empty literal through encodeChars
     * and decodeString.
     */
    static String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars(""))};

    FileChooserActionListener2(ArchiveFrame archiveFrame) {
        super();
        this.archiveFrame = archiveFrame;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(strings[0])) {
            File selectedFile = archiveFrame.extractDialog.getSelectedFile();
            // With no file chosen, the event is ignored and the dialog stays open.
            if (selectedFile != null) {
                if (archiveFrame.extractSelected(selectedFile, archiveFrame.extractDialog.getSelectedCommand().equals(strings[1]))) archiveFrame.extractDialog.setDialogVisible(false);
            }
        }
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'u';
        }
        return chars;
    }

    /**
     * XORs each char with one of five keys picked by its position modulo 5, then interns the
     * result; encodeChars changes a char only when the text is one char long.
     */
    private static String decodeString(char[] chars) {
        int charCount = chars.length;
        for (int index = 0; index < charCount; index++) {
            char current = chars[index];
            switch (index % 5) {
            case 0:
                current ^= '\u0012';
                break;
            case 1:
                current ^= '\u001f';
                break;
            case 2:
                current ^= '`';
                break;
            case 3:
                current ^= 'r';
                break;
            default:
                current ^= 'u';
                break;
            }
            chars[index] = current;
        }
        return new String(chars).intern();
    }
}
