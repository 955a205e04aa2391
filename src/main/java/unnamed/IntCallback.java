package unnamed;

/**
 * Implemented by client code in order to receive int values.
 */
public interface IntCallback {
	void accept(int anInt);
}
