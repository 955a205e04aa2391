/*
 * Index-keyed lookups, each taking a short index: a presence flag, a value and a weight.
 */
package unnamed;

public interface ValueSource {
    boolean hasValue(short index);

    double getValue(short index);

    double getWeight(short index);
}
