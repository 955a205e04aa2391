package flgl.graph;

import java.util.BitSet;

/**
 * A set of non-negative integers with a cursor for walking it in order.
 */
public class IntSet implements Cloneable {
    private BitSet bits = new BitSet();
    private int cursor = -1;

    public void includeElement(int i) {
        // A negative i throws IndexOutOfBoundsException; isElement answers false for it instead.
        bits.set(i);
    }

    public void removeElement(int i) {
        bits.clear(i);
    }

    public boolean isElement(int i) {
        return i >= 0 && bits.get(i);
    }

    public int numberOfElements() {
        return bits.cardinality();
    }

    /** The smallest element, or -1; the cursor moves to it. */
    public int first() {
        return cursor = bits.nextSetBit(0);
    }

    /** The element after the cursor, or -1; the cursor moves to it. */
    public int next() {
        // Once the walk reaches -1 it stays there until first() is called.
        return cursor = cursor < 0 ? -1 : bits.nextSetBit(cursor + 1);
    }

    /** The smallest element greater than i, or -1. */
    public int searchNext(int i) {
        return bits.nextSetBit(i + 1);
    }

    public Object clone() {
        try {
            IntSet s = (IntSet) super.clone();
            // The bits are copied so the clone changes on its own; the cursor is copied as it
            // stands.
            s.bits = (BitSet) bits.clone();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
