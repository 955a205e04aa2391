/*
 * A toggle button whose tooltip text follows its selection state, choosing one of two strings that
 * are fixed when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class SelectionTooltipRenderer extends IconToggleButton {

    final MainFrame mainFrame;

    private static String[] strings = new String[2];

    SelectionTooltipRenderer(MainFrame frame, ItemData normalData, ItemData selectedData, Component component) {
        super(normalData, selectedData, component);
        mainFrame = frame;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // The check runs on each tooltip request, so the text changes as soon as the button is
        // toggled, without any listener.
        if (isSelected()) {
            return SelectionTooltipRenderer.strings[1];
        }
        return SelectionTooltipRenderer.strings[0];
    }

    static {
        String[] stringArray = new String[]{"", ""};
        char[][] tempArray = new char[2][];
        int index = 0;
        tempArray[index++] = decodeChars(stringArray[0]);
        tempArray[index++] = decodeChars(stringArray[1]);
        strings = new String[2];
        strings[0] = decodeString(tempArray[0]);
        strings[1] = decodeString(tempArray[1]);
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        // Only single-character entries get this extra XOR; the cyclic key in decodeString then
        // applies to every entry.
        if (chars.length == 1) {
            chars[0] ^= 39;
        }
        return chars;
    }

    // XORs each character with a key that cycles every five positions.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key = i % 5 == 0 ? 33 : i % 5 == 1 ? 12 : i % 5 == 2 ? 10 : i % 5 == 3 ? 122 : 39;
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each result the canonical pooled instance of that string.
        return new String(chars).intern();
    }

}
