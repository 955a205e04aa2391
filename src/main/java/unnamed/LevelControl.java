package unnamed;

/**
 * Access to a level and its limit.
 * 
 * 
 */
public interface LevelControl {
  /**
   * Sets the current level.
   * 
   * @param level
   *   The new level.
   */
  public abstract void setLevel(int level);

  /**
   * Gets the current level.
   * 
   * @return
   *   The level.
   */
  public abstract int getLevel();

  // limit management..
  public abstract void setLimit(int limit);
}
