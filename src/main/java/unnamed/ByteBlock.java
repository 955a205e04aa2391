package unnamed;

class ByteBlock
{

    private ByteBlock()
    {
    }

    ByteBlock(ByteSource bytesource)
    {
        this();
    }

    private byte data[];
    private int offset;
    private int size;
}
