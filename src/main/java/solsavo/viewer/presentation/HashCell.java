package solsavo.viewer.presentation;

/**
 * One entry (key and value) of an item of a {@link BasicPresentationHashView}: the texts shown,
 * whether each changed since the previous update (drawn in red) and whether each is null
 * (drawn as a dot only).
 */
class HashCell {
	public String keyText;
	public String valueText;
	public boolean keyChanged;
	public boolean valueChanged;
	/**
	 * The null flags are fixed at construction and read through isEmptyKey and isEmptyValue, while
	 * the texts and change flags stay public and writable.
	 */
	private boolean keyNull;
	private boolean valueNull;

	HashCell(String keyText, String valueText, boolean keyChanged, boolean valueChanged,
			boolean keyNull, boolean valueNull) {
		this.keyText = keyText;
		this.valueText = valueText;
		this.keyChanged = keyChanged;
		this.valueChanged = valueChanged;
		this.keyNull = keyNull;
		this.valueNull = valueNull;
	}

	public boolean isEmptyKey() {
		return keyNull;
	}

	public boolean isEmptyValue() {
		return valueNull;
	}
}
