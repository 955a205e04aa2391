/*
 * Stores a rectangle as four int edges, read either from a string or from separate values.
 */
package unnamed;

class IntRect implements Comparable
{
	public int left;
	public int right;
	public int top;
	public int bottom;

	/**
	 * Reads four ints at offsets 0, 4, 8 and 12, in the order left, top, right, bottom, which is
	 * not the order of the other constructor's parameters.
	 */
	public IntRect( String encoded )
	{
		left = IntPacker.decodeFour( encoded, 0 );
		top = IntPacker.decodeFour( encoded, 4 );
		right = IntPacker.decodeFour( encoded, 8 );
		bottom = IntPacker.decodeFour( encoded, 12 );
	}

	public IntRect( int l, int t, int r, int b )
	{
		left = l;
		top = t;
		right = r;
		bottom = b;
	}

	/**
	 * Checks left, right and top for negative values; bottom is not checked.
	 */
	public boolean isValid( )
	{
		return ((left >= 0) && (right >= 0) && (top >= 0));
	}

	/**
	 * Orders by left only, so rectangles with the same left compare as equal whatever their other
	 * edges are.
	 */
	public int compareTo( Object o )
	{
		if (left < ((IntRect)o).left)
		{
			return -1;
		}

		return (left == ((IntRect)o).left) ? 0 : 1;
	}
}
