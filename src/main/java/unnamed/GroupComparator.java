/*
 * Sorts windows by type name and, within one type, by title text, so windows of a kind sit
 * together in alphabetical order.
 */
package unnamed;

import java.util.Comparator;

/** Orders windows by their kind, then by title. */
class GroupComparator implements Comparator {
    public int compare(Object first, Object second) {
        ManagedWindow a = (ManagedWindow) first;
        ManagedWindow b = (ManagedWindow) second;
        int result = a.getTypeName().compareTo(b.getTypeName());
        if (result != 0) {
            return result;
        }
        return a.getTitleBuffer().toString().compareTo(b.getTitleBuffer().toString());
    }
}
