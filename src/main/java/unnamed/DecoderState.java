/*
 * Holds the mutable position of a decode over segments: the current buffer with its position and
 * limit, a running offset, the current FileRecord and an end-of-input flag. The fields are read
 * and written only through the static accessors, each taking the state as its first argument.
 */
package unnamed;

class DecoderState {
	
	private byte[] buffer;
	private FileRecord segment;
	private int bufferPos;
	private int bufferLimit;
	private int offset;
	private byte[][] blocks;
	private boolean eof;

	private DecoderState() {
	}

	/**
	 * Fields start at their defaults: null buffer and segment, zero positions and eof false.
	 */
	DecoderState(SegmentReader reader) {
		this();
	}

	static FileRecord _access$1800(DecoderState state) {
		return state.segment;
	}

	/**
	 * Each writer returns the value it stored, so a caller can assign and use the value in one
	 * expression.
	 */
	static byte[] _access$2002(DecoderState state, byte[] buffer) {
		state.buffer = buffer;
		return buffer;
	}

	static int _access$2102(DecoderState state, int bufferLimit) {
		state.bufferLimit = bufferLimit;
		return bufferLimit;
	}

	static int _access$2202(DecoderState state, int bufferPos) {
		state.bufferPos = bufferPos;
		return bufferPos;
	}

	static int _access$2302(DecoderState state, int offset) {
		state.offset = offset;
		return offset;
	}

	static FileRecord _access$1802(DecoderState state, FileRecord segment) {
		state.segment = segment;
		return segment;
	}

	static boolean _access$2402(DecoderState state, boolean eof) {
		state.eof = eof;
		return eof;
	}

	static byte[] _access$2000(DecoderState state) {
		return state.buffer;
	}

	static int _access$2100(DecoderState state) {
		return state.bufferLimit;
	}

	static int _access$2200(DecoderState state) {
		return state.bufferPos;
	}

	static int _access$2300(DecoderState state) {
		return state.offset;
	}

	static boolean _access$2400(DecoderState state) {
		return state.eof;
	}
}
