/*
 * Shared OptionBase built with the argument 1. The first call to getInstance creates it, and later
 * calls return that same instance.
 */
package unnamed;

public class SharedOptions extends OptionBase {
	private static SharedOptions instance;

	private SharedOptions() {
		super(1);
	}

	public static SharedOptions getInstance() {
		if (instance == null) {
			instance = new SharedOptions();
		}

		return instance;
	}
}
