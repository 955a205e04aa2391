/*
 * Abstract node type that exposes included and excluded bit sets, collects itself into parallel
 * arrays of bit sets and nodes, and can be narrowed to given indices.
 */
package unnamed;

import java.util.BitSet;

abstract class BitSetNode {
    abstract boolean isEmpty();

    abstract BitSet getIncluded();

    abstract BitSet getExcluded();

    abstract void collectInto(BitSet[] bitSets, BitSetNode[] nodes);

    abstract BitSetNode restrictTo(int[] indices);
}
