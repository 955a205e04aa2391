package unnamed;

import java.awt.Component;
import java.util.Comparator;

/** Orders components from right to left by their x position. */
class ReverseXPositionComparator implements Comparator {
	/**
	 * Larger x sorts first; comparing rather than subtracting avoids int overflow.
	 */
	public int compare(Object o1, Object o2) {
		int lx = ((Component) o1).getX();
		int rx = ((Component) o2).getX();
		if (lx > rx) return -1;
		if (lx < rx) return 1;
		return 0;
	}
}
