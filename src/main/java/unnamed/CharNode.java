package unnamed;

/**
 * A leaf of the awk syntax tree matching one character.
 */
final class CharNode extends CharSetNode {
	char value;

	CharNode(char value, int position) {
		super(position);
		this.value = value;
	}

	@Override
	boolean matches(char ch) {
		return ch == value;
	}

	@Override
	BitSetNode restrictTo(int[] position) {
		// Takes the next position from the shared counter and advances it for the following leaf.
		return new CharNode(value, position[0]++);
	}
}
