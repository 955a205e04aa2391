/*
 * Menu action listener for a TabStripPanel: a command equal to labels[0] copies the clicked
 * check-box item's state into setSelected, and a command starting with labels[1] flips the strip's
 * expanded flag. The exact match is tested first, so a command meeting both tests only updates the
 * selection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class MenuCheckListener implements ActionListener {
    final TabStripPanel tabStrip;
    private static String[] labels;

    MenuCheckListener(TabStripPanel tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(labels[0])) {
            // The cast requires this command to come from a JCheckBoxMenuItem; its state after the
            // click is passed on.
            boolean selected = ((JCheckBoxMenuItem)event.getSource()).getState();
            this.tabStrip.setSelected(selected);
        } else if (command.startsWith(labels[1])) {
            // Reads the current expanded field and passes its negation, so each such command
            // toggles it.
            this.tabStrip.setExpanded(!this.tabStrip.expanded);
        }
    }

    /**
     * Only a one-character input is altered before decode; longer ones are returned as they are.
     */
    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 2);
        }
        return chars;
    }

    // Reverses the XOR scrambling of the label strings.
    private static String decode(char[] chars) {
        // The key depends on the index modulo 5, and the decoded array is interned as a string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Filled once at class load, before any action can be dispatched.
        String[] s = new String[2];
        s[0] = MenuCheckListener.decode(MenuCheckListener.encodeChars(""));
        s[1] = MenuCheckListener.decode(MenuCheckListener.encodeChars(""));
        labels = s;
    }
}
