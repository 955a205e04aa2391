package unnamed;

/**
 * A constant pool Fieldref, Methodref or InterfaceMethodref entry.
 */
public class MemberRefEntry extends Index {
    public int classIndex;
    public int nameAndTypeIndex;

    public MemberRefEntry(int tag, int classIndex, int nameAndTypeIndex) {
        // The tag goes in the inherited value field and is what tells the three kinds apart.
        value = tag;
        this.classIndex = classIndex;
        this.nameAndTypeIndex = nameAndTypeIndex;
    }
}
