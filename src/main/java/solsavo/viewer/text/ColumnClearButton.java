package solsavo.viewer.text;

import javax.swing.JTextField;

/**
 * The field of a {@link StringTableView} tool bar that takes the row and column to go to;
 * Enter goes there.
 */
class ColumnClearButton extends JTextField
{
    final StringTableView view;
    ColumnClearButton(StringTableView view, int columns) {
        super(columns);
        this.view = view;
        // A JTextField fires its action listeners on Enter, so pressing Enter goes to the row and
        // column typed.
        addActionListener(new ColumnClearActionListener(view, this));
    }
}
