package unnamed;

/**
 * Told when the command sets of a category are reloaded.
 */
public interface ItemRemovalListener {
  public void closeIfRemoved(int itemIndex);
}
