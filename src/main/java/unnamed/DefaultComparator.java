/*
 * Sorts ItemRecord objects case-insensitively, first by declaring name and then by full name.
 */
package unnamed;

import java.util.Comparator;

class DefaultComparator implements Comparator
{
	/**
	 * Equal names on both keys fall back to ItemRecord's own compareTo, which decides ties that
	 * differ only in case or not at all.
	 */
	public int compareItems( ItemRecord item1, ItemRecord item2 )
	{
		int result = item1.getDeclaringName( ).compareToIgnoreCase( item2.getDeclaringName( ) );

		if (result != 0)
		{
			return result;
		}

		result = item1.getFullName( ).compareToIgnoreCase( item2.getFullName( ) );

		if (result != 0)
		{
			return result;
		}

		return item1.compareTo( item2 );
	}

	public int compare( Object a, Object b )
	{
		return compareItems( (ItemRecord)a, (ItemRecord)b );
	}
}
