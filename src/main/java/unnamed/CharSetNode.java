/*
 * Base for character-set nodes: the bit set has only bit maxChar set, both included and excluded
 * queries return that same set, and collection files the node at index maxChar.
 */
package unnamed;

import java.util.BitSet;

abstract class CharSetNode extends BitSetNode {
	final static int CHAR_LIMIT = 256;
	final static int BYTE_LIMIT = 256;
	protected int maxChar;
	protected BitSet bits;

	CharSetNode(int limit) {
		maxChar = limit;
		bits = new BitSet(limit + 1);
		bits.set(limit);
	}

	abstract boolean matches(char ch);

	@Override
	final boolean isEmpty() {
		return false;
	}

	@Override
	final BitSet getIncluded() {
		return bits;
	}

	@Override
	final BitSet getExcluded() {
		return bits;
	}

	@Override
	final void collectInto(BitSet[] sets, BitSetNode[] nodes) {
		nodes[maxChar] = this;
	}
}
