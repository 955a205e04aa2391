/*
 * Dispatches four action commands to the main frame, each acting on the TreePath array held in
 * mainFrame.selection.tag. The commands process those paths, remove them, or call setPathsRelative
 * with true or with false. The command strings come from the table built at class load, and an
 * unmatched command does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class TreeActionListener implements ActionListener {
    final MainFrame mainFrame;
    private static String[] strings = {
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
    };

    TreeActionListener(MainFrame context) {
        this.mainFrame = context;
    }

    public void actionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();
        // Each branch casts selection.tag to TreePath[], so the tag must hold that type whenever
        // one of these commands fires.
        if (command.equals(strings[2])) {
            mainFrame.processPaths((TreePath[]) mainFrame.selection.tag);
        } else if (command.equals(strings[1])) {
            // removeTreePaths is called with false as its second argument.
            mainFrame.removeTreePaths((TreePath[]) mainFrame.selection.tag, false);
        } else if (command.equals(strings[0])) {
            // strings[0] and strings[3] both call setPathsRelative and differ only in the boolean
            // passed.
            mainFrame.setPathsRelative((TreePath[]) mainFrame.selection.tag, true);
        } else if (command.equals(strings[3])) {
            mainFrame.setPathsRelative((TreePath[]) mainFrame.selection.tag, false);
        }
    }

    private static char[] decodeToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 20;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by i % 5, so index 1 uses 91, and returns the
     * interned String.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; ((length = length) > i); i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 7;
                    break;
                case 1:
                    chars[i] ^= 91;
                    break;
                case 2:
                    chars[i] ^= 63;
                    break;
                case 3:
                    chars[i] ^= 24;
                    break;
                default:
                    chars[i] ^= 20;

            }

        }

        return new String(chars).intern();
    }
}
