/*
 * Stores a name, a path and a type. It displays as its name and sorts by its name.
 */
package unnamed;

public class NamedItem2 implements Comparable
{
	public NamedItem2( String name, String path, String type )
	{
		this.name = name;
		this.path = path;
		this.type = type;
	}

	public String name;
	public String path;
	public String type;

	public String toString( )
	{
		return name;
	}

	/**
	 * Compares case-insensitively, then case-sensitively to break ties; for example, "Abc" against
	 * "abc" is 0 at first, then negative because 'A' comes before 'a'.
	 */
	public int compareByName( NamedItem2 other )
	{
		int compareResult = name.compareToIgnoreCase( other.name );

		if (compareResult != 0)
		{
			return compareResult;
		}

		return name.compareTo( other.name );
	}

	public int compareTo( Object o )
	{
		return compareByName( (NamedItem2)o );
	}
}
