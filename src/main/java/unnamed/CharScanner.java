/*
 * Walks a char array with a movable cursor, returning the EOF sentinel instead of throwing when a
 * read falls outside the array. Forward moves clamp the cursor at the array length, so it can rest
 * one past the last char, and backward moves clamp it at zero. The read-then-move helpers return
 * the char under the cursor before moving it.
 */
package unnamed;

/**
 * A character sequence iterator class specialized for
 * traversing a single array of characters, with lookups
 * at arbitrary offsets.
 */
final class CharScanner {
    /**
     * Returned for any read outside the array, so a buffer char with this same value reads like
     * the end.
     */
    static final char EOF = Character.MAX_VALUE;
    int pos;
    char[] buf;

    CharScanner(char[] src, int offset) {
        buf = src;
        pos = offset;
    }

    CharScanner(char[] src) {
        this(src, 0);
    }

    char peek() {
        return charAt(pos);
    }

    char charAt(int offset) {
        return (offset >= buf.length
                || offset < 0
        )? EOF : buf[offset];
    }

    char peekAhead(int offset) {
        return charAt(pos + offset);
    }
    
    int length() {
        return buf.length;
    }

    int position() {
        return pos;
    }

    void setPosition(int val) {
        pos = val;
    }

    boolean isAtEnd() {
        return (pos >= buf.length)? true : false;
    }

    /**
     * Example: with length 5, pos 3 and advance(4), pos becomes 7, is clamped to 5 and EOF is
     * returned.
     */
    char advance(int offset) {
        pos += offset;
        if(isAtEnd()) {
            pos = buf.length;
            return EOF;
        }
        return buf[pos];
    }

    char next() {
        return advance(1);
    }

    char rewind(int offset) {
        pos -= offset;
        if(pos < 0)
            pos = 0;
        return buf[pos];
    }

    char previous() {
        return rewind(1);
    }

    char readAndAdvance() {
        char ch = peek();
        next();
        return ch;
    }

    char readAndRetreat() {
        char ch = peek();
        previous();
        return ch;
    }

    String substringFrom(int offset) {
        return new String(buf, offset, buf.length - offset);
    }

    public String toString() {
        return substringFrom(0);
    }
}
