package unnamed;

/**
 * Shows what a command lacks when CommandLauncher cannot launch it.
 */
public interface LaunchFeedback {
    /**
     * Each call gets one text saying what is missing, and returns nothing.
     */
    public void showSourceMissing(String message);

    public void showTargetMissing(String message);
}
