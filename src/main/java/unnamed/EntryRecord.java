package unnamed;

/**
 * One entry of a cache index: where its data starts in the data file, its size, the room it
 * has there and where its header line stands in the index file. Sorted by offset.
 */
class EntryRecord implements Comparable {
    int offset;
    int size;
    int capacity;
    int headerPos;

    EntryRecord(int offset, int size, int capacity, int headerPos) {
        this.offset = offset;
        this.size = size;
        this.capacity = capacity;
        this.headerPos = headerPos;
    }

    /** Reads the 16-character form written by IntPacker.encodeFourInts. */
    EntryRecord(String line) {
        // Four 4-character fields: offset in 0-3, size 4-7, capacity 8-11, header position 12-15.
        this(IntPacker.decodeFour(line, 0), IntPacker.decodeFour(line, 4), IntPacker.decodeFour(line, 8), IntPacker.decodeFour(line, 12));
    }

    /**
     * False when any field decoded negative.
     */
    boolean isValid() {
        return offset >= 0 && size >= 0 && capacity >= 0 && headerPos >= 0;
    }

    public int compareTo(Object o) {
        // Integer.compare avoids the overflow of subtracting offsets; records with equal offsets
        // compare as equal.
        return Integer.compare(offset, ((EntryRecord) o).offset);
    }
}
