/*
 * Mutable wrapper around a single public int field.
 */
package unnamed;

public class IntHolder {
  public int value;
};
