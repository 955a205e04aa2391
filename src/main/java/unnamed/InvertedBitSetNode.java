/*
 * A BitSetNode wrapper that hands its sets and restriction to an inner node, always reports itself
 * as empty, and adds a second pass to collectInto.
 */
package unnamed;

import java.util.BitSet;

class InvertedBitSetNode extends BitSetNode {
    BitSetNode inner;

    InvertedBitSetNode(BitSetNode inner) {
        super();
        this.inner = inner;
    }

    @Override
    boolean isEmpty() {
        return true;
    }

    @Override
    BitSet getIncluded() {
        return inner.getIncluded();
    }

    @Override
    BitSet getExcluded() {
        return inner.getExcluded();
    }

    @Override
    void collectInto(BitSet[] sets, BitSetNode[] nodes) {
        // After the inner node collects, for each set bit in the excluded set, going from the
        // highest index down, the included set is ORed into sets at that index. sets needs an
        // entry for every such bit.
        inner.collectInto(sets, nodes);
        BitSet bitSet = getExcluded();
        BitSet bitSet2 = getIncluded();
        int size = bitSet.size();
        while (0 < size) {
            if (bitSet.get(size - 1)) {
                sets[size - 1].or(bitSet2);
            }
            size -= 1;
        }
    }

    @Override
    BitSetNode restrictTo(int[] arr) {
        return new InvertedBitSetNode(inner.restrictTo(arr));
    }
}
