/*
 * Declares a single no-argument boolean test that implementers answer through check.
 */
package unnamed;

public interface Condition
{
    boolean check();
}
