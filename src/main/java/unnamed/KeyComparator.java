package unnamed;

import java.util.Comparator;

/**
 * Orders records by rank, then by their natural order.
 */
class KeyComparator implements Comparator {

    /**
     * Compares two records, by rank first and by natural order second.
     *
     * @param record1 first record.
     * @param record2 second record.
     * @return negative, zero or positive as record1 sorts before, with or after record2
     */
    public int compareEntries(ItemRecord record1, ItemRecord record2) {
        int c = record1.compareByRank(record2);
        if (c != 0) {
            return c;
        }

        return record1.compareTo(record2);
    }

    public int compare(Object foot1, Object prod2) {
        return compareEntries((ItemRecord) foot1, (ItemRecord) prod2);
    }
}
