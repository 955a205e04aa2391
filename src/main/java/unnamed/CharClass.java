package unnamed;

/**
 * Classes of the 256 byte values for scanning source text: 1 letter, 2 the other characters that
 * may start a name ('_' and '$'), 4 white space, 8 digit.
 */
public class CharClass {
    private static final byte[] classes = new byte[256];

    static {
        for (int c = 0; c < 256; c++) {
            // toChar is used only for the letter test; the other classes compare the byte value
            // itself.
            char ch = CharMapper.toChar((byte) c);
            if (c >= '0' && c <= '9') {
                classes[c] = 8;
            } else if (c == '_' || c == '$') {
                classes[c] = 2;
            } else if (c == ' ' || c == '\t' || c == '\f' || c == '\r' || c == '\n' || c == 11) {
                classes[c] = 4;
            } else if (Character.isLetter(ch)) {
                classes[c] = 1;
            }
        }
    }

    /** Whether the byte value belongs to any of the classes in the mask. */
    public static boolean inClass(int c, int mask) {
        // The & 0xFF turns a negative byte into an index from 128 to 255; for example, -1 becomes
        // 255.
        return (classes[c & 0xFF] & mask) != 0;
    }
}
