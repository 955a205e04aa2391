/*
 * Entry with a key, label and weight whose natural order is ascending weight; key and label play
 * no part, so entries of equal weight compare as 0.
 */
package unnamed;

class WeightedEntry implements Comparable {
    public String key;
    public String label;
    public double weight;

    private WeightedEntry() {}

    public int compareWeight(WeightedEntry e) {
        // Uses < and > rather than subtraction, so no precision is lost; a NaN weight fails both
        // tests and compares as 0 against anything.
        if (weight < e.weight)
            return -1;

        if (weight > e.weight)
            return 1;

        return 0;
    }

    public int compareTo(Object other) {
        // The cast throws ClassCastException if other is not a WeightedEntry.
        return compareWeight((WeightedEntry)other);
    }

    /**
     * The only constructor open to other classes; the marker argument is unused.
     */
    WeightedEntry(EmptyMarker2 marker) {
        this();
    }

}
