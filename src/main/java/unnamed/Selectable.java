/*
 * Contract for items that can be activated or have their active flag set.
 */
package unnamed;

public interface Selectable {
    public void activate();
    public void setActive(boolean flag);
}
