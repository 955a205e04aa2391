package unnamed;

/**
 * A node representing an indexed State
 *
 */
final class IndexedState extends AltNode {
	static final BitSetNode FACTORY = new EmptyBitSetNode();

	/**
	 * Construct a tree for this indexed state.
	 * 
	 * @param left The left leaf node.
	 */
	IndexedState(BitSetNode left) {
		super(left, FACTORY);
	}
	
	@Override
	boolean isEmpty() {
		return true;
	}
	
	@Override
	BitSetNode restrictTo(int[] restrict) {
		return new IndexedState(left.restrictTo(restrict));
	}
	
}
