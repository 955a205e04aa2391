package unnamed;

public class Line {
    private int start;
    private int depth;
    private int count;
    private int index;
    private int value;
    protected int length;
    protected byte byteBuffer[];
    protected char charBuffer[];
    private int state;
    private byte bytes[];
    private char chars[];
    private int limit;
    private int mask;
    private FoldInfo entry;

    final EditorPanel editor;

    public Line(EditorPanel ep) {
        this.editor = ep;
        this.byteBuffer = new byte[11];
        this.charBuffer = new char[11];
        this.index = -1;
    }

    public int getLength() {
        return this.length;
    }
}
