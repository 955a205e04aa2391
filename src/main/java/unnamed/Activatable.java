/*
 * Contract for objects that report a target ViewerHandler and whether they are active and enabled.
 */
package unnamed;

public interface Activatable {
    ViewerHandler getTarget();

    boolean isActive();

    boolean isEnabled();
}
