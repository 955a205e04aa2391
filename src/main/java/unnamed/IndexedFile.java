package unnamed;

/**
 * A page named in the help search index: its path below the index's folder and the anchor within it.
 */
class IndexedFile implements Comparable {
    final String code;
    final String name;

    IndexedFile(String anchor, String dir, String file) {
        this.code = dir + file;
        this.name = anchor;
    }

    public int compareTo(Object o) {
        return toString().compareTo(o.toString());
    }

    public String toString() {
        return code + '#' + name;
    }
}
