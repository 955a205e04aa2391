/*
 * Holds a set of character codes in a BitSet; matches tests one code, and restrictTo returns an
 * independent copy that has the same bits.
 */
package unnamed;

import java.util.BitSet;

class CharSetNode2 extends CharSetNode
{
    BitSet charSet = new BitSet(257);

    CharSetNode2(int paramInt)
    {
        super(paramInt);
    }

    void add(int paramInt) {
        charSet.set(paramInt);
    }

    void addRange(int paramInt1, int paramInt2) {
        for (int i = paramInt1; i <= paramInt2; ++i) {
            charSet.set(i);
        }
    }

    boolean matches(char paramChar) {
        return charSet.get(paramChar);
    }

    BitSetNode restrictTo(int[] paramArrayOfInt) {
        // Reads the shared counter in slot 0 as the copy's constructor argument, then increments
        // it for the next caller.
        CharSetNode2 charSetNode2 = new CharSetNode2(paramArrayOfInt[0]++);
        charSetNode2.charSet = ((BitSet)charSet.clone());
        return charSetNode2;
    }
}
