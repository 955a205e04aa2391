/*
 * Orders ItemRecords by name first and falls back to their compareTo order when the names tie;
 * compare casts both arguments to ItemRecord.
 */
package unnamed;

import java.util.Comparator;

class ItemRecordComparator implements Comparator {
    public int compareItems(ItemRecord record1, ItemRecord record2) {
        int cmp = record1.compareByName(record2);
        if (cmp != 0) {
            return cmp;
        }

        return record1.compareTo(record2);
    }

    public int compare(Object a, Object b) {
        return compareItems((ItemRecord) a, (ItemRecord) b);
    }
}
