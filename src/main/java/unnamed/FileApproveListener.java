/*
 * Handles the file chooser's approve action. It resolves the chosen file and asks the main frame
 * to open it. On success it hides the chooser, reloads the dialog's project list and selects the
 * project mapped to that file. When the dialog already holds a file that this project contains,
 * the dialog is marked confirmed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileApproveListener implements ActionListener {
    final FileChooserDialog chooser;
    final FileChooserDialog2 dialog;

    static String approveCommand = xorToString(toXorChars(""));

    FileApproveListener(FileChooserDialog2 dialog, FileChooserDialog chooser) {
        this.dialog = dialog;
        this.chooser = chooser;
    }

    public void actionPerformed(ActionEvent e) {
        // Any other action command is ignored.
        if(e.getActionCommand().equals(approveCommand)) {
            File f = chooser.getSelectedFile();
            f = FileUtils.resolveFile(f);
            // When resolveFile returns null, nothing is opened.
            if(f != null) {
                if(MainFrame.getInstance().openFile(f, chooser.getDialog(), true, true, true)) {
                    chooser.setDialogVisible(false);
                    // The list is reloaded before the lookup so a newly opened project is in it
                    // when it is selected.
                    dialog.reloadList();

                    // Determine whether we've opened an existing file.

                    Project p;
                    // The lookup uses the resolved file; a file with no mapped project selects
                    // nothing.
                    p = (Project)Project.projectsByFile.get(f);
                    if(p != null)
                        dialog.list.setSelectedValue(p, true);

                    if(dialog.file != null)
                        if(p.containsFile(dialog.file))
                            dialog.confirmed = true;
                }
            }
        }
    }

    /** private. De-obfuscation routines. */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            char c = chars[i];
            int i1, m = i%5;
            if (m == 0) {
                i1 = 90;
            } else if (m == 1) {
                i1 = 21;
            } else if (m == 2) {
                i1 = 120;
            } else if (m == 3) {
                i1 = 10;
            } else {
                i1 = 76;
            }
            chars[i] = (char) (c ^ i1);
        }
        return new String(chars).intern();
    }
}
