/*
 * Combines two child nodes into one node of the bit-set tree. It is empty only when both children
 * are empty. Its included set comes from the left child, or is the union of both children's
 * included sets when the left is empty; its excluded set mirrors this on the right child.
 * collectInto first recurses into both children, then adds the right child's included bits to the
 * set of every index excluded by the left child. restrictTo rebuilds the same shape from
 * restricted children.
 */
package unnamed;

import java.util.BitSet;

final class AndSetNode extends BitSetNode {
	BitSetNode left;
	BitSetNode right;

	@Override
	boolean isEmpty() {
		return this.left.isEmpty() && this.right.isEmpty();
	}

	@Override
	BitSet getIncluded() {
		if (this.left.isEmpty()) {
			BitSet leftSet = this.left.getIncluded();
			BitSet rightSet = this.right.getIncluded();
			// The size argument only sets the initial capacity; the two or calls produce the
			// union.
			BitSet union = new BitSet(Math.max(leftSet.size(), rightSet.size()));
			union.or(rightSet);
			union.or(leftSet);
			return union;
		} else {
			return this.left.getIncluded();
		}
	}

	@Override
	BitSet getExcluded() {
		if (this.right.isEmpty()) {
			BitSet leftSet = this.left.getExcluded();
			BitSet rightSet = this.right.getExcluded();
			BitSet union = new BitSet(Math.max(leftSet.size(), rightSet.size()));
			union.or(rightSet);
			union.or(leftSet);
			return union;
		} else {
			return this.right.getExcluded();
		}
	}

	@Override
	void collectInto(BitSet[] sets, BitSetNode[] nodes) {
		this.left.collectInto(sets, nodes);
		this.right.collectInto(sets, nodes);
		BitSet leftExcluded = this.left.getExcluded();
		BitSet rightIncluded = this.right.getIncluded();

		// Counts down from size() - 1 to 0. Example: left excluded {1, 3} and right included {0}
		// give sets[1] and sets[3] each gaining bit 0; sets needs a non-null element at every
		// index set in leftExcluded.
		for (int index = leftExcluded.size(); index-- > 0;) {
			if (leftExcluded.get(index)) {
				sets[index].or(rightIncluded);
			}
		}

	}

	@Override
	BitSetNode restrictTo(int[] indices) {
		AndSetNode node = new AndSetNode();
		node.left = this.left.restrictTo(indices);
		node.right = this.right.restrictTo(indices);
		return node;
	}
}
