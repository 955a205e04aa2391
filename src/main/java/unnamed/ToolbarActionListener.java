/*
 * Dispatches toolbar commands for a log panel. A known command starts, stops, resets, locks or
 * unlocks the panel, stops a running command through CommandLauncher, or opens the global settings
 * window. Any command that matches none of these is forwarded to the main frame's own
 * actionPerformed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {
    final LogPanel owner;
    /**
     * All seven commands are checked in actionPerformed, so each index from 0 to 6 must keep its
     * meaning.
     */
    private static String commands[] = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };

    ToolbarActionListener(LogPanel panel) {
        owner = panel;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // The commands[4] branch acts only when owner.enabled is true. Otherwise checking
        // continues with the remaining commands, and if none match, the event reaches MainFrame.
        if (command.equals(commands[6]))
            owner.start();
        else if (command.equals(commands[5]))
            owner.setLocked(false);
        else if (command.equals(commands[3]))
            owner.setLocked(true);
        else if (command.equals(commands[1]))
            owner.reset();
        else if (command.equals(commands[4]) && owner.enabled)
            CommandLauncher.getInstance().stopIfRunning();
        else if (command.equals(commands[0]))
            SettingsStore.getGlobalStore().showWindow(MainFrame.getInstance(), 0);
        else if (command.equals(commands[2]))
            owner.stop();
        else
            MainFrame.getInstance().actionPerformed(e);
    }

    /**
     * Converts the text to a char array and XORs the character with a constant only for
     * one-character input.
     */
    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x36);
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
                    key = 54;
                    break;

                case 0:
                    key = 58;
                    break;

                case 1:
                    key = 86;
                    break;

                case 2:
                    key = 22;
                    break;

                case 3:
                    key = 121;
                    break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
