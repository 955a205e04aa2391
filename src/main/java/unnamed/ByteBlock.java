/*
 * Holds a byte array with offset and size fields; nothing here checks them.
 */
package unnamed;

class ByteBlock
{

    ByteBlock()
    {
    }

    byte data[];
    int offset;
    int size;
}
