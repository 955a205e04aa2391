/*
 * Mutable record of a token: its start and end characters, a label, two ints and an arbitrary data
 * object.
 */
package unnamed;

public class TokenInfo2 {
    public TokenInfo2(char startChar,
            String name,
            char endChar,
            int startIndex,
            int endIndex,
            Object data)
    {
        this.startChar = startChar;
        this.label = name;
        this.endChar = endChar;
        // The startIndex and endIndex arguments are stored in type and flags respectively.
        this.type = startIndex;
        this.flags = endIndex;
        this.data = data;
    }

    public char startChar, endChar;
    public int type, flags;
    public String label;
    public Object data;

}
