/*
 * Mutable pair of an integer value and its double weight.
 */
package unnamed;

class WeightedValue {
    public int value;
    public double weight;
    public WeightedValue(int v, double w) {
	value = v;
	weight = w;
    }
};
