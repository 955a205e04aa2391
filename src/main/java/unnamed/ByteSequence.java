/*
 * Holds a byte buffer together with its used length and a mark flag.
 */
package unnamed;

public class ByteSequence {
    public byte[] bytes;
    public char[] chars;
    public int length;
    public boolean marked;

    final EditorPanel editor;

    public ByteSequence(EditorPanel editor) {
        this.editor = editor;
    }

    /**
     * Only the first length bytes are compared; chars and marked are ignored, and a differing
     * length never matches.
     */
    public boolean matches(ByteSequence seq) {
        if (seq.length != length) return false;
        for (int i = 0; i < length; i++) {
            if (seq.bytes[i] != bytes[i]) return false;
        }
        return true;
    }

}
