/*
 * Orders MemberNode values by node. Ties go to the higher count first, then null labels before
 * non-null ones, then labels in natural order, and finally compareKey.
 */
package unnamed;

import java.util.Comparator;

class SortKeyComparator implements Comparator {
    
	SortKeyComparator() {}

	public int compareEntries(MemberNode a, MemberNode b) {
        int c = a.node.compareTo(b.node);
        if(c != 0) {
            return c;
        }
        // Example: counts 5 and 2 return -1, so the larger count sorts first.
        if(a.count != b.count) {
            return a.count > b.count ? -1 : 1;
        }
        if(a.label == null) {
            if(b.label != null) {
                return -1;
            }
        }
        else if(b.label == null) {
            return 1;
        }
        else {
            c = a.label.compareTo(b.label);
            if(c != 0) {
                return c;
            }
        }
        return a.compareKey(b);
    }

    public int compare(Object o1, Object o2) {
        return compareEntries((MemberNode)o1, (MemberNode)o2);
    }
    
    SortKeyComparator(ReloadActionListener _listener) {
    	this();
    }
}
