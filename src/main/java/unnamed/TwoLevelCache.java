package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps two maps. New entries always go into the primary map, and lookups try primary first, then
 * secondary.
 */
public class TwoLevelCache
{
	public TwoLevelCache( int primarySize, int secondarySize )
	{
		primaryCapacity = primarySize;
		swapThreshold = secondarySize;
	}

	public Object lookup( Object key )
	{
		if (primary == null)
		{
			return null;
		}

		Object result = primary.get( key );

		if ((result == null) && (secondary != null))
		{
			result = secondary.get( key );
		}

		return result;
	}

	public void store( Object key, Object value )
	{
		if (primary == null)
		{
			primary = new HashMap( primaryCapacity );
		}

		// The size check runs before the put, so primary can reach threshold + 1 entries. With a
		// threshold of 2, the fourth store swaps first: the full map becomes secondary and stays
		// readable, and the entries of the older secondary map are dropped.
		if (primary.size( ) > swapThreshold)
		{
			if (secondary == null)
			{
				secondary = new HashMap( swapThreshold );
			}
			else
			{
				// The old secondary map is emptied and reused as the new primary map.
				secondary.clear( );
			}

			Map map = secondary;

			secondary = primary;
			primary = map;
		}

		primary.put( key, value );
	}

	private Map primary;
	private Map secondary;
	private int primaryCapacity;
	private int swapThreshold;
}
