/*
 * Pairs a display title with a value; toString shows the title, and ordering compares titles
 * ignoring case, so "apple" sorts before "Banana".
 */
package unnamed;

public class NamePair
  implements Comparable
{
  String Title;
  String value;
  
  public NamePair(String title, String value)
  {
    Title = title;
    this.value = value;
  }
  
  public String toString() {
    return Title;
  }
  
  public String getTitle() {
    return Title;
  }
  
  public String getValue() {
    return value;
  }
  
  public String getDisplayValue() { return value; }
  
  /**
   * Throws ClassCastException when obj is not a NamePair, and NullPointerException when either
   * title is null.
   */
  public int compareTo(Object obj) {
    NamePair other = (NamePair)obj;
    return Title.compareToIgnoreCase(other.Title);
  }
}
