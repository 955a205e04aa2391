package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/** Custom combo box editor. */
class ComboBoxOwner extends BasicComboBoxEditor  {

    /** Creates a custom combo field. */
    public ComboBoxOwner()  {
        editor = new EditableComboField(this, "", 1);
    }

    /** Sets the current item.
	@param value currently selected item.
    */
    @Override
    public void setItem(Object value)  {
        // Ignore.
    }

    /** Sets the current item through the base editor.
	@param value currently selected item.
    */
    public void setItemDirect(Object value)  {
        super.setItem(value);
    }

}
