/*
 * Mutable pair of an int key and an object value.
 */
package unnamed;

public class Pair {
	public int key;
	public Object value;

	public Pair(int key, Object value) {
		this.key = key;
		this.value = value; }
}
