/*
 * Plain pair of a double and a label, filled in directly by callers.
 */
package unnamed;

class TaggedValue {
	public double value;
	public String label;

	TaggedValue() {
	}
}
