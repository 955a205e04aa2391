package unnamed;

/**
 * A simple but efficient class for combining integer values into 
 * ascii string characters, and back again.
 */
public class IntPacker {

	private static char[] buffer = new char[16];

	/**
	 * Pack the low 24 bits of an int, six bits per char, into four chars.
	 */
	public static String encodeFourChars(int aLong) {
		for (int i = 3; i >= 0; i--) {
			buffer[i] = (char) (' ' + (aLong & 0x3F));
			aLong >>= 6;
		}
		return new String(buffer, 0, 4);
	}
	
	/**
	 * Pack an integer as four chars at an offset position in a char buffer. 
	 */
	public static void writeFour(int aLong, char[] aTarget, int anOffset) {
		writeDigits(aLong, aTarget, anOffset, 4);
	}
	
	/**
	 * Pack an integer as "aLen" chars at an offset position in a char buffer. 
	 */
	public static void writeDigits(int aLong, char[] aTarget, int anOffset, int aLen) {
		for (int i = aLen - 1; i >= 0; i--) {
			aTarget[i+anOffset] = (char) (' ' + (aLong & 0x3F));
			aLong >>= 6;
		}
	}
	
	/**
	 * Pack four ints as a 16-char string.
	 */
	public static String encodeFourInts(int int1, int int2, int int3, int int4) {
		writeFour(int1, buffer, 0);
		writeFour(int2, buffer, 4);
		writeFour(int3, buffer, 8);
		writeFour(int4, buffer, 12);
		return new String(buffer, 0, 16);
	}
	
	/**
	 * Read four chars, starting at "anOffset", back into an integer value. 
	 */
	public static int decodeFour(String aString, int anOffset) {
		return decodeDigits(aString, anOffset, 4);		
	}
	
	/**
	 * Read length chars, starting at "anOffset", back into an integer value. 
	 */
	public static int decodeDigits(String aString, int anOffset, int aLength) {
		int res = 0;
		for (int i = 0; i < aLength; i++) {
			res = (res << 6) + ((int) aString.charAt(i + anOffset)) - 32;
		}
		return res;
	}
}
