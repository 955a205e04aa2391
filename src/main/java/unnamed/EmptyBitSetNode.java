/*
 * A BitSetNode that is always empty. Its included and excluded sets are one shared empty BitSet,
 * collecting adds nothing, and restricting returns a new empty node.
 */
package unnamed;

import java.util.BitSet;

final class EmptyBitSetNode extends BitSetNode {
	
	BitSet bits = new BitSet(1);

	@Override
	boolean isEmpty() {
		return true;
	}

	@Override
	BitSet getIncluded() {
		return bits;
	}

	@Override
	BitSet getExcluded() {
		return bits;
	}

	@Override
	void collectInto(BitSet[] bitSet, BitSetNode[] lst) {
	}

	@Override
	BitSetNode restrictTo(int[] values) {
		return new EmptyBitSetNode();
	}
}
