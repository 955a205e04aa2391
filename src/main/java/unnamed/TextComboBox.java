/*
 * Combo box whose getText reads the editor's text field directly, so it returns text that is typed
 * but not yet committed.
 */
package unnamed;

import javax.swing.JTextField;

public class TextComboBox extends BaseComponent
{
	public String getText()
	{
		return ((JTextField)getEditor().getEditorComponent()).getText();
	}

	public TextComboBox()
	{
	}
}
