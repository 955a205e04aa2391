/*
 * Plain holder pairing a byte array, a char array, a count and an int positions array.
 */
package unnamed;

public class ByteCharBuffer {
	public byte[] bytes;
	public char[] chars;
	public int count;
	public int[] positions;
}
