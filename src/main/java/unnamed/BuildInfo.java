/*
 * Exposes one string, built once when the class is initialised by passing a literal through
 * encodeChars and then decodeStrings. Every call to getVersion returns that same interned
 * instance.
 */
package unnamed;

public class BuildInfo
{
	/**
	 * No work is done per call; the value was fixed during static initialisation.
	 */
	public static String getVersion( )
	{
		return strings;
	}

	private static char[ ] encodeChars( String input )
	{
		char[ ] result = input.toCharArray( );

		if (result.length == 1)
		{
			result[ 0 ] ^= 112;
		}

		return result;
	}

	private static String decodeStrings( char[ ] input )
	{
		int size = input.length;

		char[ ] result = input;

		for (int i = 0; i < size; i++)
		{
			int mask = 0;

			switch (i % 5)
			{
				case 0 : 
					mask = 62;

					break;

				case 1 : 
					mask = 15;

					break;

				case 2 : 
					mask = 104;

					break;

				case 3 : 
					mask = 100;

					break;

				case 4 : 
					mask = 112;

					break;
			}

			result[ i ] ^= mask;
		}

		return new String( result ).intern( );
	}

	private static String strings = decodeStrings( encodeChars( "" ) );
}
