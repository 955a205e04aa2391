package unnamed;

import javax.swing.JTextField;

/**
 * A text field that shows a text and cannot be edited.
 */
class ReadOnlyTextField extends JTextField {
    ReadOnlyTextField() {
        // Only editing is turned off; the text can still be selected and copied.
        setEditable(false);
    }
}
