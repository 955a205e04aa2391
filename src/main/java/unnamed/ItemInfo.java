/*
 * Describes an item by its title, path, type, enabled flag and an attached data object.
 */
package unnamed;

public abstract interface ItemInfo
{
  public abstract String getTitle();
  
  public abstract String getPath();
  
  public abstract String getType();
  
  public abstract boolean isEnabled();
  
  public abstract Object getData();
}
