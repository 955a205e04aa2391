/*
 * Routes a button's action command to the help browser frame's main pane, calling goBack for one
 * command string and goForward for the other. Both strings are built once at class load by passing
 * a literal through decodeToChars and then decodeString, and a command matching neither is
 * ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener2 implements ActionListener {
    final HelpBrowserFrame frame;
    private static String[] strings = {
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
    };

    ButtonActionListener2(HelpBrowserFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();

        // equals is called on the command itself, so the event must carry a non-null action
        // command.
        if (cmd.equals(strings[0]))
            frame.mainPane.goBack();
        else if (cmd.equals(strings[1]))
            frame.mainPane.goForward();
    }

    private static char[] decodeToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 126;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by i % 5 and returns the interned String; a
     * one-character input was already XORed with 126 in decodeToChars and gets 9 here.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; ((length = length) > i); i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 9;
                    break;
                case 1:
                    chars[i] ^= 53;
                    break;
                case 2:
                    chars[i] ^= 92;
                    break;
                case 3:
                    chars[i] ^= 52;
                    break;
                default:
                    chars[i] ^= 126;

            }

        }

        return new String(chars).intern();
    }
}
