/*
 * When the first option of an OptionsPanel2 is toggled, swaps the second option's label and
 * tooltip between two decoded text pairs. Selected uses texts[1] and texts[2]; unselected uses
 * texts[0] and texts[3].
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleLabelListener implements ActionListener {

    final OptionsPanel2 panel;

    ToggleLabelListener(OptionsPanel2 owner) {
        panel = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The state is read on each action, so the label follows the first option's current
        // selection, not how many times it was toggled.
        if (OptionsPanel2.getFirstOption(panel).isSelected()) {
            OptionsPanel2.getSecondOption(panel).setText(texts[1]);
            OptionsPanel2.getSecondOption(panel).setToolTipText(texts[2]);
        } else {
            OptionsPanel2.getSecondOption(panel).setText(texts[0]);
            OptionsPanel2.getSecondOption(panel).setToolTipText(texts[3]);
        }
    }

    private static String[] texts;

    private static char[] toCharArray(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1)
            result[0] = (char) (result[0] ^ (byte)0x6e);
        return result;
    }

    /**
     * Decodes the label and tooltip strings in place by XOR with a repeating five-character key
     * and interns them.
     */
    private static String decodeXor(char[] chars) {
        int limit = chars.length;
        for (int i = 0; i < limit; i++)
            chars[i] = (char) (chars[i] ^ (byte)("~4NKn".charAt(i % 5)));
        return new String(chars).intern();
    }

    static {
        texts = new String[] {
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray(""))
        };
    }
}
