package unnamed;

import java.util.BitSet;

/**
 * The awk syntax tree with its leaf positions: computes the follow positions of every leaf and
 * the table of characters a match can start with.
 */
final class ByteMapBuilder {
	int positionCount;
	BitSetNode root;
	CharSetNode[] leaves;
	BitSet[] followPos;

	ByteMapBuilder(BitSetNode root, int positionCount) {
		this.root = root;
		this.positionCount = positionCount;
	}

	void build() {
		followPos = new BitSet[positionCount];
		leaves = new CharSetNode[positionCount];
		for (int i = positionCount; i-- > 0;)
			followPos[i] = new BitSet(positionCount);
		// build must run before skipTable, which reads the leaves filled in here.
		root.collectInto(followPos, leaves);
	}

	boolean[] skipTable() {
		boolean[] table = new boolean[CharSetNode.CHAR_LIMIT];
		BitSet first = root.getIncluded();
		// The table marks every character that some first position of the tree can match; no other
		// character can start a match.
		for (int i = 0; i < positionCount; i++) {
			if (!first.get(i))
				continue;
			for (int c = 0; c < CharSetNode.CHAR_LIMIT; c++) {
				// A character already marked is not tested again.
				if (!table[c])
					table[c] = leaves[i].matches((char) c);
			}
		}
		return table;
	}
}
