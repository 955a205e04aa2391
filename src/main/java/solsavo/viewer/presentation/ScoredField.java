/*
 * Pairs a field with a double score and orders such pairs by descending score, so Collections.sort
 * puts the highest score first. toString joins the field name, a fixed separator string and the
 * score.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Field;

class ScoredField
	implements Comparable
{
	public Field field;
	public double score;

	public ScoredField(Field field, double score)
	{
		this.field = field;
		this.score = score;
	}

	/**
	 * Returns 1 when this score is lower, so lower scores sort later: 0.3 and 0.7 sort as 0.7,
	 * then 0.3. Equal scores give 0, and a NaN score also gives 0 because neither comparison
	 * holds.
	 */
	public int compareScore(ScoredField other)
	{
		if (score < other.score) return 1;
		else if (score > other.score) return -1;
		else return 0;
	}

	@Override
	public String toString() { return field.getName() + separator + score; }

	/**
	 * The cast throws ClassCastException when the other object is not a ScoredField.
	 */
	public int compareTo(Object other) { return compareScore((ScoredField)other); }
	/**
	 * Built once at class load. unscramble XORs each char with a mask chosen by its position
	 * modulo 5.
	 */
	private static String separator = unscramble(scramble(""));

	private static char[] scramble(String text)
	{
		char[] bytes = text.toCharArray();
		if (bytes.length == 1) bytes[0] ^= (byte)'.';
		return bytes;
	}

	private static String unscramble(char[] bytes)
	{
		for (int k = 0, n = bytes.length; k < n; k++) {
			byte xormask;
			switch (k % 5) {
				case 0:
				xormask = 'i';
				break;

				case 1:
				xormask = '*';
				break;

				case 2:
				xormask = 'l';
				break;

				case 3:
				xormask = '"';
				break;

				default:
				xormask = (byte)'.';
				break;
			}
			bytes[k] = (char)(bytes[k] ^ xormask);
		}
		return new String(bytes).intern();
	}
}
