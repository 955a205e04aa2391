package unnamed;

/**
 * Checks on a text with its control structure diagram.
 */
class OpenedFile {
    /**
     * Whether the text with the diagram (bytes with their attributes, count long) gives back the
     * original text when its diagram cells (attribute 0x80) are removed.
     */
    static boolean matches(byte[] original, int length, byte[] bytes, char[] chars, int count, boolean matchable) {
        int k = 0;
        for (int i = 0; i < count; i++) {
            // Cells whose attribute has bit 0x80 are diagram cells and are skipped. Every other
            // byte must equal the next original byte, in order.
            if ((chars[i] & 0x80) == 0) {
                if (k >= length || bytes[i] != original[k]) {
                    return false;
                }
                k++;
            }
        }
        // Every original byte must be used up. For example, length 5 with only 4 kept bytes fails.
        return k == length;
    }
}
