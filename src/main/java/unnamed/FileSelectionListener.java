/*
 * When the action command equals strings[4], passes each file selected in the project's chooser to
 * project.updateEntry, then writes a summary to the chooser's status line. The shared flag is true
 * when the chooser's current filter description equals strings[0]. Files already in
 * project.entries are counted apart from files that updateEntry accepted. If any call accepted a
 * file, the project is marked modified through MainFrame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileSelectionListener implements ActionListener {
    final Project project;
    static String strings[] = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };

    FileSelectionListener(Project proj) {
        project = proj;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(strings[4])) {
            File files[] = project.openChooser.getSelectedFiles();
            boolean filtered = false;
            boolean shared = project.openChooser.getFileFilter().getDescription().equals(strings[0]);
            int singleCount = 0;
            int individualCount = 0;
            File singleFile = null;
            File individualFile = null;
            // contains is checked before updateEntry runs, so "already present" reflects the
            // entries before this call. updateEntry still runs for every file, including those
            // already present.
            for (int i = 0; i < files.length; i++) {
                boolean isFiltered = project.entries.contains(files[i]);
                boolean canAdd = project.updateEntry(files[i], shared);
                // Being present takes priority: a file that is both present and accepted counts
                // only in individualCount, but it still sets filtered.
                if (isFiltered) {
                    if (individualFile == null)
                        individualFile = files[i];
                    individualCount++;
                } else if (canAdd) {
                    if (singleFile == null)
                        singleFile = files[i];
                    singleCount++;
                }
                filtered |= canAdd;
            }

            String s = "";
            // The suffix names the file when exactly one was already present, and gives a count
            // when more were. For example, 3 present files give " 3" followed by strings[3]. With
            // none present, the suffix stays empty.
            if (individualCount == 1) {
                s = strings[6] + individualFile.getName() + strings[7];
            } else if (individualCount > 0) {
                s = " " + individualCount + strings[3];
            }
            // Exactly one accepted file is named. Zero or several are reported by count, so a
            // status line is written even when nothing was accepted.
            if (singleCount == 1) {
                project.openChooser.setStatus(strings[5] + singleFile.getName() + strings[2] + s);
            } else {
                project.openChooser.setStatus("" + singleCount + strings[1] + s);
            }
            if (filtered) {
                MainFrame.getInstance().markModified(project);
            }
        }
    }

    /**
     * Converts the text to a char array and XORs the character with a constant only for
     * one-character input.
     */
    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x19);
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then returns the
     * interned string.
     */
    private static String decode(char chars[]) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            byte key;
            switch (j % 5) {
                default:
                    key = 25;
                    break;

                case 0:
                    key = 47;
                    break;

                case 1:
                    key = 93;
                    break;

                case 2:
                    key = 54;
                    break;

                case 3:
                    key = 5;
                    break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
