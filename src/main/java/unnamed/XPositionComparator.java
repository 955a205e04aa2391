/*
 * Orders AWT components by their x coordinate, left to right. Components with the same x compare
 * as equal.
 */
package unnamed;

import java.awt.Component;
import java.util.Comparator;

class XPositionComparator implements Comparator {
	public int compareX(Component l, Component r) {
		int lx = l.getX();
		int rx = r.getX();
		if (lx < rx) return -1;
		if (lx > rx) return 1;
		return 0;
	}

	/**
	 * Both arguments must be Components; any other object causes a ClassCastException from the
	 * casts.
	 */
	public int compare(Object o1, Object o2) {
		return compareX((Component) o1, (Component) o2);
	}
}
