package solsavo.viewer.text;

import javax.swing.JTextField;

/**
 * The field of a {@link StringListView} tool bar that takes the index to go to; Enter goes there.
 */
class ClearButton extends JTextField
{
    final StringListView view;
    ClearButton(StringListView view, int columns) {
        super(columns);
        this.view = view;
        // A JTextField fires its action listeners on Enter, so pressing Enter goes to the index
        // typed.
        addActionListener(new ClearActionListener(view, this));
    }
}
