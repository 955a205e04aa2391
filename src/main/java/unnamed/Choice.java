package unnamed;

import javax.swing.JComboBox;

/**
 * A combo box holding plain items.
 */
public class Choice extends JComboBox {
}
