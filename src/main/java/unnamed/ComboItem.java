package unnamed;

/**
 * An entry of a combo box: a value and the text shown for it.
 */
public class ComboItem {
	public final int value;
	public final String label;

	public ComboItem(int value, String label) {
		this.value = value;
		this.label = label;
	}

	/**
	 * The combo box shows the label, not the value.
	 */
	public String toString() {
		return label;
	}
}
