/*
 * On each change, reads the delay in milliseconds from the editor callback. It writes the whole
 * seconds and the tenths digit to the label, followed by a unit suffix. If the callback has a
 * controller, it also passes the raw millisecond value to it.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderLabelListener implements ChangeListener {
    final EditorCallback editorCallback;
    /**
     * Text appended after the number, built once at class load.
     */
    private static String unitSuffix = decode(prepare(""));
    protected JLabel label;

    public SliderLabelListener(EditorCallback editorCallback, JLabel slider) {
        this.editorCallback = editorCallback;
        label = slider;
    }

    public void stateChanged(ChangeEvent e) {
        int val = editorCallback.getDelayMillis();
        // Integer division drops any part below 100 ms. For example, 2350 ms gives tenths = 23,
        // whole seconds tens = 2 and digit ones = 3.
        int tenths = val / 100;
        int ones = tenths % 10;
        int tens = tenths / 10;
        String s = new String();
        s += String.valueOf(tens);
        s += "";
        s += String.valueOf(ones);
        if (tenths < 100) {
            s += "";
        }
        s += unitSuffix;
        label.setText(s);
        // The controller is optional; the label is updated even when it is null.
        if (editorCallback.controller != null) {
            editorCallback.controller.setLevel(val);
        }
    }

    /**
     * Converts the text to a char array and XORs the character with a constant only when there is
     * exactly one.
     */
    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x41);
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
                    key = 65;
                    break;

                case 0:
                    key = 2;
                    break;

                case 1:
                    key = 94;
                    break;

                case 2:
                    key = 124;
                    break;

                case 3:
                    key = 61;
                    break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
