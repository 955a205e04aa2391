package unnamed;

/**
 * Thrown by ProcessLauncher when the launcher program cannot be found or started.
 */
public class LaunchException extends Exception {
    /**
     * Only a message is carried, with no cause attached.
     */
    public LaunchException(String message) {
        super(message);
    }
}
