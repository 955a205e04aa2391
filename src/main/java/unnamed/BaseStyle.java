/*
 * Holds display settings for one style: separator character, background colour, prefix, suffix,
 * name, description, mnemonic and visibility, selection and enabled flags. Most methods return
 * fixed values and ignore their arguments. The one shared piece of state is the service returned
 * by getService, which is kept in a static field of TokenCategory and built on first use.
 */
package unnamed;

import java.awt.Color;

class BaseStyle
{
	public Color background;
	public String description;
	public char mnemonic;
	public String name;
	public String prefix;
	public char separator;
	public String suffix;
	public boolean visible;
	public boolean selected;
	public boolean enabled;
	private static String[ ] strings = {
			decodeStrings( encodeChars( "" ) ), decodeStrings( encodeChars( "" ) )
	};

	/**
	 * Starts with a space separator, a white background and empty prefix and suffix, so callers
	 * can join prefix, value and suffix without null checks; the boolean fields stay false.
	 */
	private BaseStyle( )
	{
		separator = ' ';
		background = Color.white;
		prefix = "";
		suffix = "";
	}

	protected boolean isEnabled( )
	{
		return false;
	}

	protected ValueSource createModel( )
	{
		return null;
	}

	/**
	 * Ignores all its arguments and always returns the first fixed string.
	 */
	protected String formatOther( SettingsStore model, byte values[ ], int size, String value )
	{
		return strings[ 0 ];
	}

	/**
	 * Ignores all its arguments and always returns the second fixed string.
	 */
	protected String formatValue( SettingsStore model, byte values[ ], int size, String value )
	{
		return strings[ 1 ];
	}

	public IconFactory getProvider( )
	{
		return null;
	}

	/**
	 * Creates the shared WordBreakAnalyzer on the first call and returns that same instance on
	 * later calls from any BaseStyle.
	 */
	public BlockDecoder getService( )
	{
		if (TokenCategory.context == null)
		{
			TokenCategory.context = new WordBreakAnalyzer( );
		}

		return TokenCategory.context;
	}

	public String getDescription( SettingsStore model )
	{
		return description;
	}

	/**
	 * The listener argument is not used; this only applies the defaults of the private
	 * constructor.
	 */
	BaseStyle( Object listener )
	{
		this( );
	}

	private static char[ ] encodeChars( String input )
	{
		char[ ] result = input.toCharArray( );

		if (result.length == 1)
		{
			result[ 0 ] ^= 14;
		}

		return result;
	}

	/**
	 * XORs each character in place with a mask chosen by position modulo five, then returns the
	 * interned string.
	 */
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
					mask = 85;

					break;

				case 1 : 
					mask = 86;

					break;

				case 2 : 
					mask = 126;

					break;

				case 3 : 
					mask = 37;

					break;

				case 4 : 
					mask = 14;

					break;
			}

			result[ i ] ^= mask;
		}

		return new String( result ).intern( );
	}
}
