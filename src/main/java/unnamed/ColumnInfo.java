package unnamed;

/**
 * A length unit: its name, how many of it make an inch, and an offset.
 */
public class ColumnInfo {
  public String name;
  /**
   * For example, centimetres would have a scale of 2.54.
   */
  public double scale;
  public double offset;

  public ColumnInfo(String name, double scale, double offset) {
    this.name = name;
    this.scale = scale;
    this.offset = offset;
  }
}
