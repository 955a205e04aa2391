/*
 * Lazily created single instance of a FlagsBase built with the argument 2; the private constructor
 * leaves getInstance as the only way to obtain it.
 */
package unnamed;

public class SingletonFlags extends FlagsBase {
    private static SingletonFlags instance;

    private SingletonFlags() {
        super(2);
    }

    public static SingletonFlags getInstance() {
        if (instance == null)
            instance = new SingletonFlags();
        return instance;
    }
}
