/*
 * Listener told a name string when it is added or removed.
 */
package unnamed;

public interface NameListener {
    void onAdded(String string);

    void onRemoved(String string);
}
