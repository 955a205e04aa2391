package unnamed;

/**
 * Mutable int holder.
 */
public class Index {

	public int value;
}
