package unnamed;

/**
 * The reader whose decoding state a DecoderState holds; nothing in the code reads segments through it yet.
 */
class SegmentReader {
}
