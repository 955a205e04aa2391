/*
 * Orders ManagedWindow objects so that a higher desktop index comes first. A window with no
 * internal frame, or one that is iconified, counts as index -1 and sorts after the others. For
 * indices 0 and 2, compare returns 1, which places the index-2 window first.
 */
package unnamed;

import java.util.Comparator;

class ComponentOrderComparator implements Comparator {
    public int compareByIndex(ManagedWindow first, ManagedWindow second) {
        int firstIndex = -1;
        int secondIndex = -1;
        if (first.internalFrame != null && !first.internalFrame.isIcon())
            firstIndex = ManagedWindow.desktop.getIndexOf(first.internalFrame);

        if (second.internalFrame != null && !second.internalFrame.isIcon())
            secondIndex = ManagedWindow.desktop.getIndexOf(second.internalFrame);

        if (firstIndex < secondIndex)
            return 1;
        if (firstIndex > secondIndex)
            return -1;
        return 0;
    }

    public int compare(Object first, Object second) {
        // Throws ClassCastException if either argument is not a ManagedWindow.
        return this.compareByIndex((ManagedWindow) first, (ManagedWindow) second);
    }
}
