package unnamed;

/**
 * One line of an EditorPanel: its text bytes, the per-character attributes, flags, line and row
 * numbers, the tokenizer state and the folds that start on it.
 */
public class Line {
    // line number (lines with flag 1 carry none of their own)
    int start;
    int depth;
    int count;
    // visible row, -1 while hidden in a fold
    int index;
    // row number from setIndent
    int value;
    protected int length;
    // tokenizer state at the end of the line
    int state;
    // text bytes and per-character attributes
    byte bytes[];
    char chars[];
    int limit;
    // the line as rebuilt with its diagram prefix
    byte prefixBytes[];
    char prefixChars[];
    int prefixLength;
    // line flags: 1 diagram-only, 2 bookmark, 4 block, 8 continued
    int mask;
    // folds starting on this line
    CounterUtil entry;
    int width;
    int kind;
    int mark;

    final EditorPanel editor;

    public Line(EditorPanel ep) {
        this.editor = ep;
        this.bytes = new byte[11];
        this.chars = new char[11];
        this.index = -1;
    }

    public int getLength() {
        return this.length;
    }

    static int flagsOf(Line l) { return l.mask; }
    static int getFlags(Line l) { return l.mask; }
    static void setFlags(Line l, int m) { l.mask |= m; }
    static void clearFlags(Line l, int m) { l.mask &= m; }
    static int numberOf(Line l) { return l.start; }
    static int getNumber(Line l) { return l.start; }
    static int getStart(Line l) { return l.start; }
    static void setStart(Line l, int v) { l.start = v; }
    static void addStart(Line l, int v) { l.start += v; }
    static void subStart(Line l, int v) { l.start -= v; }
    static int rowOf(Line l) { return l.index; }
    static int getLineIndex(Line l) { return l.index; }
    static int getRowIndex(Line l) { return l.value; }
    static int getState(Line l) { return l.index; }
    static void setLineIndex(Line l, int v) { l.index = v; }
    static void addLineIndex(Line l, int v) { l.index += v; }
    static void subLineIndex(Line l, int v) { l.index -= v; }
    static void setIndent(Line l, int v) { l.value = v; }
    static int stateOf(Line l) { return l.state; }
    static void setState(Line l, int v) { l.state = v; }
    static int widthOf(Line l) { return l.width; }
    static void setWidth(Line l, int v) { l.width = v; }
    static CounterUtil getCounter(Line l) { return l.entry; }
    static CounterUtil extraOf(Line l) { return l.entry; }
    static CounterUtil getFold(Line l) { return l.entry; }
    static byte[] getBytes(Line l) { return l.prefixBytes; }
    static char[] getChars(Line l) { return l.prefixChars; }
    static void setBytes(Line l, byte[] b) { l.prefixBytes = b; }
    static void setChars(Line l, char[] c) { l.prefixChars = c; }
    static int getLength(Line l) { return l.prefixLength; }
    static void setLength(Line l, int v) { l.prefixLength = v; }
}
