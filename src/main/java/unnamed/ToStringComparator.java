package unnamed;

import java.util.Comparator;

/**
 * Compares objects by their toString() value.
 */
class ToStringComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		return o1.toString().compareTo(o2.toString());
	}
}
