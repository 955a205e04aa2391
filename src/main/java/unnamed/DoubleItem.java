/*
 * Wraps a double value as a TokenInfo2 tagged with the type character 'd'.
 */
package unnamed;

public class DoubleItem extends TokenInfo2
{
  public DoubleItem(String name, double data, char ID, int offset, int length)
  {
    super('d', name, ID, offset, length, data);
  }
}
