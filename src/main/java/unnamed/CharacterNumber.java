/*
 * Wraps a single char as a Number, converting to each primitive type by a plain cast of its code.
 */
package unnamed;

class CharacterNumber extends Number
{
	public char getValue()
	{
		return value;
	}

	public byte byteValue()
	{
		// Codes above 127 wrap, so char 200 gives byte -56.
		return (byte)value;
	}

	public short shortValue()
	{
		return (short)value;
	}

	public int intValue()
	{
		return value;
	}

	public long longValue()
	{
		return (long)value;
	}

	public float floatValue()
	{
		return (float)value;
	}

	public double doubleValue()
	{
		return (double)value;
	}

	public String toString()
	{
		// Returns the character itself, so 'A' gives "A", not "65".
		return String.valueOf(value);
	}

	public CharacterNumber(char value)
	{
		this.value = value;
	}

	private char value;
}
