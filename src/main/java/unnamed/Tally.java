/*
 * Mutable pair of a count and a long length, updated directly through public fields.
 */
package unnamed;

public class Tally {
	public int count;
	public long length;
}
