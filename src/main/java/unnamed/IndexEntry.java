package unnamed;

/**
 * A name of a cache index with the offset of its data, sorted by offset.
 */
class IndexEntry implements Comparable {
    String name;
    int offset;

    IndexEntry(String name, int offset) {
        this.name = name;
        this.offset = offset;
    }

    public int compareTo(Object o) {
        // Entries with the same offset compare equal, whatever their names.
        return Integer.compare(offset, ((IndexEntry) o).offset);
    }
}
