/*
 * Handles actions for a directory browser panel whose state lives entirely in the DetailsPanel.
 * Events from the path combo box either open a listed root by index or load a typed path. All
 * other events are matched by action command to go up, refresh, create a folder, go back or
 * forward, or show the places popup or dialog. A menu item whose command lacks a certain prefix is
 * treated as a path and loaded directly. While the panel's updatingCombo, updatingPath or
 * rebuildingMenu flag is set, combo events do nothing.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

class FileBrowserActionListener implements ActionListener {
    final DetailsPanel comboCache;
    /**
     * Action commands compared in actionPerformed. All nine indexes, 0 to 8, are used, so the
     * order of entries must not change.
     */
    private static String commands[] = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };

    FileBrowserActionListener(DetailsPanel comboCache1) {
        comboCache = comboCache1;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == comboCache.pathCombo) {
            // A combo event is ignored while either update flag is set, when its command differs
            // from commands[6], or while the menu is being rebuilt.
            if (!comboCache.updatingCombo && !comboCache.updatingPath) {
                if (!e.getActionCommand().equals(commands[6]))
                    return;
                if (comboCache.rebuildingMenu)
                    return;
                // An index of 0 or more means a listed entry was picked, and it is opened by
                // position. An index of -1 means typed text, which is loaded as a directory only
                // if the selected item is a String.
                if (comboCache.pathCombo.getSelectedIndex() >= 0) {
                    comboCache.openRootAt(((JComboBox) e.getSource()).getSelectedIndex());
                } else {
                    Object obj = comboCache.pathCombo.getSelectedItem();
                    if (obj != null && (obj instanceof String)) {
                        comboCache.loadDirectory(new File((String) obj), true, false, false, true);
                        return;
                    }
                    return;
                }
            }
        } else {
            String command = e.getActionCommand();
            // This test runs before any named command. A menu item whose command does not start
            // with commands[5] is always loaded as a path, and only prefixed menu items go on to
            // the checks below.
            if (e.getSource() instanceof JMenuItem && !command.startsWith(commands[5])) {
                File file = new File(command);
                comboCache.loadDirectory(file, true, false, false, true);
            } else if (command.equals(commands[2])) {
                // Going up first asks getParentDir about the current directory, then falls back to
                // the requested directory's parent. If both are null, nothing is loaded. This load
                // passes a different flag pattern from the other loads.
                File parent = DetailsPanel.getParentDir(comboCache.currentDir);
                if (parent == null) {
                    parent = comboCache.requestedDir.getParentFile();
                }
                if (parent != null) {
                    comboCache.loadDirectory(parent, false, false, true, true);
                }
            } else if (command.equals(commands[3])) {
                // The cache is cleared first, and only then does the panel reload.
                CacheStore.clearCache();
                comboCache.reload();
            } else if (command.equals(commands[7])) {
                comboCache.createFolder();
            } else if (command.equals(commands[1])) {
                comboCache.goBack();
            } else if (command.equals(commands[8])) {
                comboCache.goForward();
            } else if (command.equals(commands[4])) {
                comboCache.places.showAt((Component) comboCache);
            } else if (command.equals(commands[0])) {
                comboCache.places.showDialog(comboCache, comboCache.currentDir.getName(), comboCache.currentDir.getAbsolutePath());
            }
        }
    }

    /**
     * Converts the text to a char array and XORs the character with a constant only when the text
     * is exactly one character long.
     */
    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x3b);
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then interns the
     * result.
     */
    private static String decode(char chars[]) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            byte key;
            switch (j % 5) {
                default:
                    key = 59;
                    break;

                case 0:
                    key = 106;
                    break;

                case 1:
                    key = 90;
                    break;

                case 2:
                    key = 95;
                    break;

                case 3:
                    key = 7;
                    break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
