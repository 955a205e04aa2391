/*
 * Builds a tabbed pane of editors for one entry index of the parent dialog. It always has a list
 * tab and a grid tab, adds a text tab for operator types and a misc tab in the third mode. Tab
 * titles come from a static table filled once when the class loads.
 */
package unnamed;

import javax.swing.JTabbedPane;

public class CardContentPanel extends JTabbedPane {

    final StyleOptionsDialog listPanel;

    private static String[] strings = new String[4];

    public CardContentPanel(StyleOptionsDialog parent, int idx) {
        super();
        listPanel = parent;
        String caption = (String)parent.settings.entryCurrent[idx][52];
        // The list panel is stored in the parent's array before it is added, so the dialog can
        // reach the editor for this index later.
        parent.sliderEditors[idx] = new ItemListPanel(parent, idx);
        addTab(CardContentPanel.strings[2], parent.sliderEditors[idx]);
        addTab(CardContentPanel.strings[0], parent.createGridPanel(idx));
        if (TokenCategory.isOperatorType(idx)) {
            addTab(CardContentPanel.strings[1], parent.createTextPanel(idx));
        }
        if (parent.settings.isThirdMode()) {
            addTab(CardContentPanel.strings[3], parent.createMiscPanel(idx));
        }
    }

    static {
        String[] stringArray = new String[]{"", "", "", ""};
        char[][] tempArray = new char[4][];
        int index = 0;
        tempArray[index++] = decodeChars(stringArray[0]);
        tempArray[index++] = decodeChars(stringArray[1]);
        tempArray[index++] = decodeChars(stringArray[2]);
        tempArray[index++] = decodeChars(stringArray[3]);
        strings = new String[4];
        strings[0] = decodeString(tempArray[0]);
        strings[1] = decodeString(tempArray[1]);
        strings[2] = decodeString(tempArray[2]);
        strings[3] = decodeString(tempArray[3]);
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character input is changed here, by XOR with a fixed mask; longer input
        // passes through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 115;
        }
        return chars;
    }

    // XORs each character with a key that cycles every five positions.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key = i % 5 == 0 ? 30 : i % 5 == 1 ? 59 : i % 5 == 2 ? 106 : i % 5 == 3 ? 115 : 115;
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
