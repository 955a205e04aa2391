/*
 * Orders NamedFile objects by their Integer rank in a name-keyed map, falling back to
 * case-insensitive name order.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

class RankComparator implements Comparator {

	public RankComparator(Map map) {
		rank = map;
	}

	// ordoneaza dupa rang cand ambele au rang, altfel dupa nume
	public int compareEntries(NamedFile first, NamedFile second) {
		Integer firstRank = (Integer) rank.get(first.getName());
		Integer secondRank = (Integer) rank.get(second.getName());
		// Example: with ranks a=2 and b=1, b comes first. If c has no rank, comparing a with c
		// compares "a" and "c" ignoring case.
		if (firstRank != null && secondRank != null)
			return firstRank.compareTo(secondRank);
		else
			return first.getName().compareToIgnoreCase(second.getName());
	}

	public int compare(Object first, Object second) {
		return compareEntries((NamedFile) first, (NamedFile) second);
	}

	private Map rank;
}
