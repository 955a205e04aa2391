/*
 * A ValueSource that reads the flag, value and weight at one index from the static ValueTables
 * arrays.
 */
package unnamed;

class ShortTableAccessor2 implements ValueSource {
    public boolean hasValue(short index) {
        return ValueTables.present[index];
    }

    public double getValue(short index) {
        return ValueTables.values[index];
    }

    public double getWeight(short index) {
        return ValueTables.weights[index];
    }
}
