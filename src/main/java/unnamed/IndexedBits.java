/*
 * Holds a shared BitSet reference together with one bit index into it.
 */
package unnamed;

import java.util.BitSet;

final class IndexedBits
{
    IndexedBits (BitSet bits, int index)
    {
        this.bits = bits;
        this.bitIndex = index;
    }

    BitSet bits;
    int bitIndex;
}
