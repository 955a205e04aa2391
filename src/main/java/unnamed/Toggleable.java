/*
 * One-method contract for objects that can be switched on or off through setActive.
 */
package unnamed;

public abstract interface Toggleable
{
  public abstract void setActive(boolean active);
}
