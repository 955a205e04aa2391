/*
 * Scans C, Java and Objective-C source with one token recogniser, scan, used in two ways.
 * decodeBlock walks the bytes of one line and ORs a colour class per token into the attribute
 * array, carrying an open block comment to the next line through its state value. parse, nextChar
 * and reportError step through a whole text token by token for a parser, skipping blanks, comments
 * and directives. scan reports the token end and any unclosed comment through the scanEnd and open
 * fields, so its calls must not interleave.
 */
package unnamed;

import java.util.HashMap;

/**
 * Scanner of the C family of languages (mode 0 C and C++, 1 Java, 2 Objective-C). As a
 * BlockDecoder it colours one editor line, writing the class of each character into the low five
 * bits of its attribute; as an IconFactory it hands out the tokens of a whole text.
 */
public class IndexedBase implements BlockDecoder, IconFactory {
    /**
     * Token kinds that scan returns; nextChar also stores them in the first slot of the triple.
     */
    static final int T_NAME = 1, T_KEYWORD = 2, T_NUMBER = 3, T_STRING = 4, T_CHAR = 5,
            T_COMMENT = 6, T_DIRECTIVE = 7, T_SPACE = 8, T_OTHER = 9;

    /** Colour classes: keyword, comment, string or character literal, number, directive. */
    static final int C_KEYWORD = 1, C_COMMENT = 2, C_STRING = 3, C_NUMBER = 4, C_DIRECTIVE = 5;

    /**
     * A keyword's position in its list sets its token code through keywordCode.
     */
    private static final String[] C_WORDS = {"auto", "break", "case", "char", "const", "continue",
            "default", "do", "double", "else", "enum", "extern", "float", "for", "goto", "if",
            "inline", "int", "long", "register", "restrict", "return", "short", "signed", "sizeof",
            "static", "struct", "switch", "typedef", "union", "unsigned", "void", "volatile", "while",
            "bool", "catch", "class", "const_cast", "delete", "dynamic_cast", "explicit", "false",
            "friend", "mutable", "namespace", "new", "operator", "private", "protected", "public",
            "reinterpret_cast", "static_cast", "template", "this", "throw", "true", "try", "typeid",
            "typename", "using", "virtual"};
    private static final String[] JAVA_WORDS = {"abstract", "assert", "boolean", "break", "byte",
            "case", "catch", "char", "class", "const", "continue", "default", "do", "double", "else",
            "enum", "extends", "final", "finally", "float", "for", "goto", "if", "implements",
            "import", "instanceof", "int", "interface", "long", "native", "new", "package",
            "private", "protected", "public", "return", "short", "static", "strictfp", "super",
            "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
            "volatile", "while", "true", "false", "null"};
    private static final String[] OBJC_WORDS = {"auto", "break", "case", "char", "const",
            "continue", "default", "do", "double", "else", "enum", "extern", "float", "for", "goto",
            "if", "inline", "int", "long", "register", "return", "short", "signed", "sizeof",
            "static", "struct", "switch", "typedef", "union", "unsigned", "void", "volatile",
            "while", "@interface", "@implementation", "@end", "@protocol", "@class", "@selector",
            "@public", "@private", "@protected", "@try", "@catch", "@finally", "@throw", "id",
            "self", "super", "nil", "YES", "NO", "BOOL"};

    /**
     * One analyzer shared by every instance, run over each line before it is coloured.
     */
    private static final WordBreakAnalyzer words = new WordBreakAnalyzer();

    protected final int mode;
    private final HashMap keywords = new HashMap();

    /** End of the token found by the last scan, and whether it left a block comment open. */
    private int scanEnd;
    private boolean open;

    private byte[] text;
    private int length;
    private int pos;
    private String path;
    String error;

    IndexedBase(int mode) {
        this.mode = mode;
        String[] list = keywordList();
        // keywordList is called from the constructor, so an override runs before the subclass's
        // own fields are set.
        for (int i = 0; i < list.length; i++) {
            keywords.put(list[i], Integer.valueOf(i));
        }
    }

    protected String[] keywordList() {
        return mode == 1 ? JAVA_WORDS : mode == 2 ? OBJC_WORDS : C_WORDS;
    }

    protected boolean ignoreCase() {
        return false;
    }

    /** Whether the language is one of Ada and VHDL: "--" comments, doubled quotes, no directives. */
    protected boolean dashComments() {
        return false;
    }

    /** The token code nextChar returns for the keyword, -1 if it is none. */
    int keywordCode(String word) {
        Integer index = (Integer) keywords.get(word);
        // Codes start at 0x100 to stay clear of the byte codes nextChar returns for other tokens;
        // in Java mode "class" sits at index 8 and gives 0x108.
        return index == null ? -1 : 0x100 + index.intValue();
    }

    public int decodeBlock(SettingsStore settings, byte[] bytes, char[] attrs, int start, int end,
            int state, Counter counter) {
        words.decodeBlock(settings, bytes, attrs, start, end, state, counter);
        // A state of 1 means the line starts inside a block comment, and the return value passes
        // the same flag on to the next line.
        boolean inComment = state == 1;
        int i = start;
        while (i < end) {
            // A character whose attribute has bit 0x80 set is stepped over on its own and never
            // takes a class.
            if ((attrs[i] & 0x80) != 0) {
                i++;
                continue;
            }
            int kind = scan(bytes, i, end, inComment);
            int cls = kind == T_KEYWORD ? C_KEYWORD : kind == T_COMMENT ? C_COMMENT
                    : kind == T_STRING || kind == T_CHAR ? C_STRING : kind == T_NUMBER ? C_NUMBER
                    : kind == T_DIRECTIVE ? C_DIRECTIVE : 0;
            // The class is ORed in, and marked characters inside the token are skipped here too.
            for (int k = i; k < scanEnd; k++) {
                if ((attrs[k] & 0x80) == 0) {
                    attrs[k] |= cls;
                }
            }
            // Only the last token's flag counts, because an unclosed comment takes the range up to
            // end.
            inComment = open;
            i = scanEnd;
        }
        return inComment ? 1 : 0;
    }

    /**
     * Scans the token at i (inside a block comment if inComment) and returns its kind; scanEnd is
     * set to its end and open to whether a block comment runs on past end.
     */
    private int scan(byte[] b, int i, int end, boolean inComment) {
        // Reset first, so that every token except an unclosed block comment reports open as false.
        open = false;
        if (inComment) {
            return blockComment(b, i, end);
        }
        int c = b[i] & 0xFF;
        int next = i + 1 < end ? b[i + 1] & 0xFF : -1;
        if (CharClass.inClass(c, 4)) {
            int k = i + 1;
            while (k < end && CharClass.inClass(b[k], 4)) {
                k++;
            }
            scanEnd = k;
            return T_SPACE;
        }
        // Line comments stop before the newline; dashComments languages use "--" in place of "//".
        if (dashComments() ? c == '-' && next == '-' : c == '/' && next == '/') {
            scanEnd = lineEnd(b, i, end);
            return T_COMMENT;
        }
        if (!dashComments() && c == '/' && next == '*') {
            return blockComment(b, i + 2, end);
        }
        // A '#' opens a directive only when spaces or tabs alone stand before it on its line.
        if (!dashComments() && c == '#' && atLineStart(b, i)) {
            int k = i;
            while (k < end && b[k] != '\n') {
                // A backslash skips the byte after it, so in a whole text a backslash before the
                // newline carries the directive onto the next line.
                k += b[k] == '\\' && k + 1 < end ? 2 : 1;
            }
            scanEnd = k;
            return T_DIRECTIVE;
        }
        // Read as a double quote, or a single quote outside dashComments languages. The literal
        // ends after its closing quote, or stops before a newline when it is left unclosed.
        if (c == '"' || c == '\'' && !dashComments()) {
            int k = i + 1;
            while (k < end && b[k] != '\n') {
                if (b[k] == c) {
                    // In dashComments languages a doubled quote stands for one quote inside the
                    // literal.
                    if (dashComments() && k + 1 < end && b[k + 1] == c) {
                        k += 2;
                        continue;
                    }
                    k++;
                    break;
                }
                // Elsewhere a backslash takes the next byte along unless that byte is a newline,
                // so an escaped quote does not end the literal.
                k += b[k] == '\\' && !dashComments() && k + 1 < end && b[k + 1] != '\n' ? 2 : 1;
            }
            scanEnd = k;
            return c == '"' ? T_STRING : T_CHAR;
        }
        // Reached for a single quote only in dashComments languages, where exactly three bytes
        // such as 'A' make a character literal.
        if (c == '\'' && i + 2 < end && b[i + 2] == '\'') {
            scanEnd = i + 3;
            return T_CHAR;
        }
        // A number runs over class-11 bytes and dots, and over '#' in dashComments languages.
        if (CharClass.inClass(c, 8) || c == '.' && next >= 0 && CharClass.inClass(next, 8)) {
            int k = i + 1;
            while (k < end) {
                int d = b[k] & 0xFF;
                // A sign is taken only right after an e or E already in the number, and never when
                // the second byte of the number is x or X.
                if (CharClass.inClass(d, 11) || d == '.' || d == '#' && dashComments()
                        || (d == '+' || d == '-') && (b[k - 1] == 'e' || b[k - 1] == 'E')
                        && (b[i + 1] | 0x20) != 'x') {
                    k++;
                } else {
                    break;
                }
            }
            scanEnd = k;
            return T_NUMBER;
        }
        // In Objective-C mode a word may start with '@', so "@interface" is looked up whole. With
        // ignoreCase the lowercased word is looked up.
        if (CharClass.inClass(c, 3) || c == '@' && mode == 2 && next >= 0 && CharClass.inClass(next, 3)) {
            int k = i + 1;
            while (k < end && CharClass.inClass(b[k], 11)) {
                k++;
            }
            scanEnd = k;
            // ISO-8859-1 maps each byte to one char, so the word has as many chars as the token
            // has bytes.
            String word = new String(b, i, k - i, java.nio.charset.StandardCharsets.ISO_8859_1);
            return keywords.containsKey(ignoreCase() ? word.toLowerCase() : word) ? T_KEYWORD : T_NAME;
        }
        // Any other byte is a token of one byte.
        scanEnd = i + 1;
        return T_OTHER;
    }

    private int blockComment(byte[] b, int i, int end) {
        int k = i;
        while (k + 1 < end && !(b[k] == '*' && b[k + 1] == '/')) {
            k++;
        }
        // When the comment is unclosed it takes the rest of the range, and open tells the caller
        // that it continues.
        if (k + 1 < end) {
            scanEnd = k + 2;
        } else {
            scanEnd = end;
            open = true;
        }
        return T_COMMENT;
    }

    private static int lineEnd(byte[] b, int i, int end) {
        while (i < end && b[i] != '\n') {
            i++;
        }
        return i;
    }

    private static boolean atLineStart(byte[] b, int i) {
        // Walks back to the previous newline or to the start of the text; any byte other than a
        // space or tab fails the test.
        for (int k = i - 1; k >= 0 && b[k] != '\n'; k--) {
            if (b[k] != ' ' && b[k] != '\t') {
                return false;
            }
        }
        return true;
    }

    public void parse(SettingsStore settings, byte[] text, int length, String path) {
        int n = 0;
        // The text is cut at the first zero byte, at length or at the array's end, whichever comes
        // first.
        while (n < length && n < text.length && text[n] != 0) {
            n++;
        }
        this.text = text;
        this.length = n;
        this.path = path;
        // Resets the cursor and clears any earlier error, so an instance can be reused for another
        // text.
        pos = 0;
        error = null;
    }

    public int nextChar(IntTriple token) {
        while (pos < length) {
            int kind = scan(text, pos, length, false);
            int start = pos;
            pos = scanEnd;
            // Blanks, comments and directives are skipped, so the caller sees only tokens that
            // carry meaning.
            if (kind == T_SPACE || kind == T_COMMENT || kind == T_DIRECTIVE) {
                continue;
            }
            token.first = kind;
            token.second = start;
            token.third = scanEnd;
            // Names, numbers, strings and characters give 'I', 'N', 'S' and 'C', and keywords give
            // keywordCode. Any other token gives its unsigned byte value.
            switch (kind) {
                case T_KEYWORD:
                    String word = new String(text, start, scanEnd - start, java.nio.charset.StandardCharsets.ISO_8859_1);
                    return keywordCode(ignoreCase() ? word.toLowerCase() : word);
                case T_NAME:
                    return 'I';
                case T_NUMBER:
                    return 'N';
                case T_STRING:
                    return 'S';
                case T_CHAR:
                    return 'C';
                default:
                    return text[start] & 0xFF;
            }
        }
        return 0;
    }

    public void reportError(String message, IntTriple token) {
        int line = 1;
        int at = token == null ? length : Math.min(token.second, length);
        for (int i = 0; i < at; i++) {
            if (text[i] == '\n') {
                line++;
            }
        }
        // The message takes the form path:line: message and replaces any earlier one; parse clears
        // it.
        error = path + ":" + line + ": " + message;
    }
}
