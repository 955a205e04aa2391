/*
 * Forwards action commands from the graph view to the main frame's action handler, always passing
 * the view's document as a single-element array.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener4 implements ActionListener {

    final GraphView graphView;

    private static String[] strings = new String[2];

    CommandListener4(GraphView view) {
        graphView = view;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // Only the two commands held in the static table get the view's stop button as the
        // callback; every other command passes null.
        if (!command.equals(CommandListener4.strings[0]) && !command.equals(CommandListener4.strings[1])) {
            MainFrame.getInstance().handleAction(event.getActionCommand(), new Project[]{graphView.document}, (BooleanCallback)null);
        } else {
            MainFrame.getInstance().handleAction(event.getActionCommand(), new Project[]{graphView.document}, graphView.stopButton);
        }
    }

    static {
        // The static table is built once at class load: each entry goes through decodeChars, then
        // decodeString, and the interned results are kept.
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
        // A one-character entry gets this extra XOR before the five-position key is applied.
        if (chars.length == 1) {
            chars[0] ^= 15;
        }
        return chars;
    }

    // XORs each character with a key that cycles every five positions.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key = i % 5 == 0 ? 13 : i % 5 == 1 ? 60 : i % 5 == 2 ? 105 : i % 5 == 3 ? 16 : 15;
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
