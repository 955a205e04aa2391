package unnamed;

/**
 * The character window the awk matcher reads: the chars from offset to offset+length.
 * All text it is given is held in memory, so there is nothing more to read.
 */
final class InputBuffer {
	char[] chars;
	int length;
	int offset;
	int mark;
	boolean last;

	boolean refill() {
		last = true;
		return false;
	}

	int shiftTo(int start) {
		return length;
	}
}
