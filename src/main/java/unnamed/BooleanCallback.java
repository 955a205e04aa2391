package unnamed;

/**
 * Receives a boolean state (running or not, selected or not).
 */
public interface BooleanCallback {
    /**
     * Called with the state as it now is.
     */
    public void accept(boolean state);
}
