package unnamed;

/**
 * A <code>TextEditor2</code> backed by an index into its owner's callbacks.
 * A changed value refreshes the callback at that index.
 */
public class IndexedTextField extends TextEditor2 {
    protected int index;
    final StyleOptionsDialog owner;

    /**
     * Constructs a new <code>IndexedTextField</code>.
     * @param columns The initial field width in columns
     * @param fixedLength Passed on to the <code>TextEditor2</code>
     * @param index The index of the owner's callback this text field is
     *              mapped to
     */
    public IndexedTextField(
            StyleOptionsDialog owner, int columns, boolean fixedLength, int index) {
        super(columns, fixedLength);
        this.owner = owner;
        this.index = index;
    }

    /**
     * Sets the text field's current value.
     * @param value The new value
     */
    @Override
    public void setSettingValue(Object value) {
        String str = getText();
        super.setSettingValue(value);
        if (!str.equals(value)) {
            String stringValue = (String)value;
            owner.sliderEditors[index].selectStoredItem();
        }
    }

}
