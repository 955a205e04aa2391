/*
 * When run, shows a message dialog with the stored text and a fixed title. Because it is a
 * Runnable, it can be handed to an event-queue or executor call instead of being shown directly.
 */
package unnamed;

import javax.swing.JOptionPane;

class MessageDialogTask implements Runnable {
    final String message;
    /**
     * The title, built once at class load by prepare and decode.
     */
    private static String dialogTitle = decode(prepare(""));

    MessageDialogTask(String message) {
        this.message = message;
    }

    public void run() {
        // Message type 2 is JOptionPane.WARNING_MESSAGE. With a null parent, the dialog uses a
        // default frame and is placed in the middle of the screen.
        JOptionPane.showMessageDialog(null, message, dialogTitle, 2);
    }

    /**
     * Converts the text to a char array and XORs the character with a constant only when the text
     * is exactly one character long.
     */
    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x1c);
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then returns the
     * interned result.
     */
    private static String decode(char chars[]) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            byte key;
            switch (j % 5) {
                default:
                    key = 28;
                    break;

                case 0:
                    key = 60;
                    break;

                case 1:
                    key = 54;
                    break;

                case 2:
                    key = 111;
                    break;

                case 3:
                    key = 116;
                    break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
