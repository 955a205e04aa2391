package unnamed;

/**
 * Listener with start and stop callbacks and an event carrying an int and two strings.
 */
public interface MenuListener {
    public void onStart();
    public void onStop();
    public void onEvent(int x, String y, String z);
}
