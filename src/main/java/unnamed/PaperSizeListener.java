/*
 * Resets two paper-size controls in the options panel each time a paper choice fires. Both
 * controls are deselected, and their off values then become the width and height, in inches, of
 * the chosen size.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaperSizeListener implements ActionListener {
    final OptionsPanel optionsPanel;
    /**
     * The action command that selects the 8.5 by 11 inch US Letter size; any other command selects
     * A4.
     */
    private static String pageKey = decode(prepare(""));

    PaperSizeListener(OptionsPanel options) {
        optionsPanel = options;
    }

    public void actionPerformed(ActionEvent e) {
        // Controls 20 and 21 are deselected before their off values change, whichever command
        // arrived.
        optionsPanel.singleControls[20].setSelected(false);
        optionsPanel.singleControls[21].setSelected(false);
        if (e.getActionCommand().equals(pageKey)) {
            optionsPanel.singleControls[20].setOffValue(Double.valueOf(8.5D));
            optionsPanel.singleControls[21].setOffValue(Double.valueOf(11D));
        } else {
            // These are A4 in inches: 210 mm / 25.4 = 8.2677165 and 297 mm / 25.4 = 11.69291336.
            optionsPanel.singleControls[20].setOffValue(Double.valueOf(8.2677165D));
            optionsPanel.singleControls[21].setOffValue(Double.valueOf(11.69291336D));
        }
    }

    /**
     * Converts the text to a char array and XORs the character with a constant only for
     * one-character input.
     */
    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x50);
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
                    key = 80;
                    break;

                case 0:
                    key = 99;
                    break;

                case 1:
                    key = 53;
                    break;

                case 2:
                    key = 65;
                    break;

                case 3:
                    key = 53;
                    break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
