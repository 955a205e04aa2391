/*
 * Orders JDI Locations by source line number in ascending order, returning -1, 0 or 1.
 */
package unnamed;

import com.sun.jdi.Location;

import java.util.Comparator;

class LocationLineComparator implements Comparator {
    public int compareLineNumbers(Location location1, Location location2) {
        int l1 = location1.lineNumber();
        int l2 = location2.lineNumber();
        if (l1 < l2)
            return -1;
        return l1 <= l2 ? 0 : 1;
    }

    /**
     * Both arguments are cast, so comparing an element that is not a Location throws
     * ClassCastException.
     */
    public int compare(Object obj1, Object obj2) {
        return compareLineNumbers((Location) obj1, (Location) obj2);
    }
}
