/*
 * Thread whose run builds a plain 12-point Font from a name decoded at class load and then
 * discards it, so font loading happens on this thread, not the one that starts it.
 */
package unnamed;

import java.awt.Font;

class FontPreloader extends Thread {

    private static String fontName;

    @Override
    public void run() {
        new Font(fontName, Font.PLAIN, 12);
    }

    private static char[] toCharArray(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1)
            result[0] = (char) (result[0] ^ (byte)0x25);
        return result;
    }

    /**
     * Applies an in-place XOR with a repeating five-character key to produce the font name, then
     * interns it.
     */
    private static String decodeXor(char[] chars) {
        int limit = chars.length;
        for (int i = 0; i < limit; i++)
            chars[i] = (char) (chars[i] ^ (byte)("=\'#o%".charAt(i % 5)));
        return new String(chars).intern();
    }

    static {
        fontName = decodeXor(toCharArray(""));
    }
}
