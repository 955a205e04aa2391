package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

class FileBrowserActionListener implements ActionListener {
    final ComboCache comboCache;
    private static String commands[] = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };

    FileBrowserActionListener(ComboCache comboCache1) {
        comboCache = comboCache1;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == comboCache.pathCombo) {
            if (!comboCache.suppressEvents && !comboCache.updatingPath) {
                if (!e.getActionCommand().equals(commands[6]))
                    return;
                if (comboCache.ignoreSelection)
                    return;
                if (comboCache.pathCombo.getSelectedIndex() >= 0) {
                    comboCache.selectHistoryItem(((JComboBox) e.getSource()).getSelectedIndex());
                } else {
                    Object obj = comboCache.pathCombo.getSelectedItem();
                    if (obj != null && (obj instanceof String)) {
                        comboCache.openLocation(new File((String) obj), true, false, false, true);
                        return;
                    }
                    return;
                }
            }
        } else {
            String command = e.getActionCommand();
            if (e.getSource() instanceof JMenuItem && !command.startsWith(commands[5])) {
                File file = new File(command);
                comboCache.openLocation(file, true, false, false, true);
            } else if (command.equals(commands[2])) {
                File parent = ComboCache.parentDirectory(comboCache.currentFile);
                if (parent == null) {
                    parent = comboCache.baseFile.getParentFile();
                }
                if (parent != null) {
                    comboCache.openLocation(parent, false, false, true, true);
                }
            } else if (command.equals(commands[3])) {
                FileTypes.reset();
                comboCache.rescan();
            } else if (command.equals(commands[7])) {
                comboCache.newFolder();
            } else if (command.equals(commands[1])) {
                comboCache.goBack();
            } else if (command.equals(commands[8])) {
                comboCache.goForward();
            } else if (command.equals(commands[4])) {
                comboCache.menuHandler.showMenu((Component) comboCache);
            } else if (command.equals(commands[0])) {
                comboCache.menuHandler.showProperties(comboCache, comboCache.currentFile.getName(), comboCache.currentFile.getAbsolutePath());
            }
        }
    }

    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x3b);
        return chars;
    }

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
