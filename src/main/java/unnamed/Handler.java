/*
 * Callback with a single onEvent method that receives a ViewerHandler.
 */
package unnamed;

public interface Handler {
    void onEvent(ViewerHandler event);
}
