/*
 * Mutable holder with a public int array, null until something assigns it.
 */
package unnamed;

public class ValueHolder
{
   public int[] values;
}
