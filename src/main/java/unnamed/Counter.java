/*
 * A mutable holder for one public int value, with no behavior of its own.
 */
package unnamed;

public class Counter {
    public int value;
}
