package unnamed;

// Class IntBox.
// A mutable holder for an int value.
public class IntBox
{
	public int value;

	public IntBox(int v)
	{
		value = v;
	}

	public IntBox()
	{
	}
}
