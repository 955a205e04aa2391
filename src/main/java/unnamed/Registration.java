package unnamed;

/**
 * The program's registration check. No registration is installed here, so
 * there is no current registration and the registered features stay off.
 */
public class Registration {

  /** The registration in force, or null when the program is not registered. */
  public static Registration getCurrent() {
    return null;
  }

  /** Whether the program is registered. */
  public static boolean isEnabled() {
    // Always false here, because getCurrent always returns null.
    return getCurrent() != null;
  }
}
