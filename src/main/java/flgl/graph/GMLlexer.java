/*
 * Turns GML text into tokens on demand: GMLobject calls next() and then reads token and text, and
 * uses line() for the line number in its error messages.
 */
package flgl.graph;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * Splits a GML (Graph Modelling Language) text into keys, numbers, strings
 * and the brackets of lists.
 */
public class GMLlexer {
    static final int EOF = 0, KEY = 1, INT = 2, REAL = 3, STRING = 4, OPEN = 5, CLOSE = 6;

    private final StreamTokenizer tokens;
    int token;
    String text;

    public GMLlexer(Reader reader) {
        tokens = new StreamTokenizer(reader);
        // Starting from no syntax, digits, signs and dots are made word characters, so numbers
        // arrive as words and next() sorts them by pattern; brackets stay ordinary characters, and
        // '#' starts a comment that runs to the end of the line.
        tokens.resetSyntax();
        tokens.wordChars('a', 'z');
        tokens.wordChars('A', 'Z');
        tokens.wordChars('0', '9');
        tokens.wordChars('_', '_');
        tokens.wordChars('.', '.');
        tokens.wordChars('-', '-');
        tokens.wordChars('+', '+');
        tokens.whitespaceChars(0, ' ');
        tokens.quoteChar('"');
        tokens.commentChar('#');
    }

    /** Reads the next token into {@link #token} and {@link #text}. */
    int next() throws IOException, ParseError {
        int t = tokens.nextToken();
        text = tokens.sval;
        if (t == StreamTokenizer.TT_EOF) {
            token = EOF;
        } else if (t == '[' || t == ']') {
            token = t == '[' ? OPEN : CLOSE;
        } else if (t == '"') {
            token = STRING;
        } else if (t == StreamTokenizer.TT_WORD) {
            char c = text.charAt(0);
            // A word that opens with a letter or underscore is a key; any other word must be a
            // number: "-3" is INT, "1.5e3" or ".5" is REAL, and "1.2.3" throws.
            if (Character.isLetter(c) || c == '_') {
                token = KEY;
            } else if (text.matches("[-+]?\\d+")) {
                token = INT;
            } else if (text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
                token = REAL;
            } else {
                throw new ParseError("bad number " + text, line());
            }
        } else {
            throw new ParseError("unexpected character " + (char) t, line());
        }
        return token;
    }

    int line() {
        return tokens.lineno();
    }
}
