/*
 * Moves a StringListView to the position typed in a text field by setting its scroll bar value.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class ClearActionListener implements ActionListener
{
    final StringListView view;
    final JTextField gotoField;

    ClearActionListener(StringListView view, JTextField gotoField) {
        this.view = view;
        this.gotoField = gotoField;
    }

    public void actionPerformed(ActionEvent e) {
        String text = gotoField.getText();
        int newValue = 0;
        try {
            newValue = Integer.parseInt(text);
        }
        catch (NumberFormatException ex) {}
        view.scrollBar.setValue(newValue);
    }
}
