/*
 * A checked exception whose only constructor passes one static message, built once when the class
 * loads, so every instance carries that same text.
 */
package unnamed;

/**
 * A checked exception carrying a fixed message.
 */
public class FailureException extends Exception {
    private static String message = xorDecode(toXorChars(""));

    public FailureException() {
        super(message);
    }

    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 9);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int len;
        char charsTwo[];

        charsTwo = chars;
        len = charsTwo.length;
        for (int i = 0; i < len; i++) {
            // XORs each char with one of five keys chosen by its position modulo 5, changing the
            // given array in place.
            charsTwo[i] = (char)(charsTwo[i] ^ ((i % 5) == 0 ? 0x19 :
                    (i % 5) == 1 ? 0x3c :
                    (i % 5) == 2 ? 0x2f :
                    (i % 5) == 3 ? 0x4f : 9));
        }
        return new String(charsTwo).intern();
    }

}
