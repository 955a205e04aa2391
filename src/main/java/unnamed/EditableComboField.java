/*
 * Text field that ignores setText calls repeating its current text, and on each look-and-feel
 * update takes the border of a shared combo box's editor so it looks like a combo editor.
 */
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
		// The shared combo is created once, lazily, and refreshed before its editor border is
		// read, so the border fits the current look and feel.
		if (DetailsPanel.sharedCombo==null) DetailsPanel.sharedCombo = new JComboBox();
		DetailsPanel.sharedCombo.updateUI();
		setBorder(((JComponent)DetailsPanel.sharedCombo.getEditor().getEditorComponent()).getBorder());
	}

}
