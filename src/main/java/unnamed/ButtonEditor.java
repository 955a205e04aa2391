/*
 * Text field that edits a numeric setting: a value is shown as its string and read back as a
 * Double.
 */
package unnamed;

public class ButtonEditor extends InputField implements EditableTarget {
	public ButtonEditor(int length) {
		super(length);
		// The minimum size is pinned to the preferred size so layouts cannot shrink the field
		// below it.
		this.setMinimumSize(this.getPreferredSize());
	}

	public void setSettingValue(Object v) {
		this.setText(v.toString());
	}

	/**
	 * Text that does not parse as a double, empty text included, gives 0.0 rather than an
	 * exception.
	 */
	public Object getSettingValue() {
		Object value;
		String s = this.getText();
		try {
			value = Double.valueOf(s);
		} catch (NumberFormatException e) {
			value = Double.valueOf(0.0);
		}
		return value;
	}
}
