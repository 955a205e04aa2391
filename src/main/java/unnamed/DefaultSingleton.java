/*
 * Lazily creates a single DefaultSingleton, built with super(0), and returns that same instance on
 * every later call.
 */
package unnamed;

public class DefaultSingleton extends IndexedBase {

	private DefaultSingleton() {
		super(0);
	}

	public static DefaultSingleton getInstance() {
		if (instance == null)
			instance = new DefaultSingleton();
		return instance;
	}

	private static DefaultSingleton instance;
}
