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
        this.name = name;
        this.endChar = endChar;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.data = data;
    }

    public char startChar, endChar;
    public int startIndex, endIndex;
    public String name;
    public Object data;

}
