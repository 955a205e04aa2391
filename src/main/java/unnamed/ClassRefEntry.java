package unnamed;

/**
 * A constant pool entry naming one Utf8 entry: a Class or a String constant.
 */
public class ClassRefEntry extends Index {
    public int nameIndex;

    public ClassRefEntry(int tag, int nameIndex) {
        // value holds the constant pool tag that tells a Class from a String.
        value = tag;
        this.nameIndex = nameIndex;
    }
}
