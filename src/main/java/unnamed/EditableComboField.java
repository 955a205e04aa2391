package unnamed;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class EditableComboField extends InputField {
	final ComboBoxOwner owner;

	EditableComboField(ComboBoxOwner owner,String name,int size) {
		super(name,size);
		this.owner = owner;
	}

	public void setText(String text) {
		if (getText().equals(text)) return;
		super.setText(text);
	}

	public void updateUI() {
		super.updateUI();
		if (ComboCache.sharedCombo==null) ComboCache.sharedCombo = new JComboBox();
		ComboCache.sharedCombo.updateUI();
		setBorder(((JComponent)ComboCache.sharedCombo.getEditor().getEditorComponent()).getBorder());
	}

}
