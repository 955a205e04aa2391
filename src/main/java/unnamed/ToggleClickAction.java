/*
 * Forwards any action event to a toggle button by calling doClick, which flips its state and fires
 * the button's own listeners.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

class ToggleClickAction implements ActionListener {
    ToggleClickAction(OverflowLayout layout, JToggleButton btn) {
        this.layout = layout;
        this.button = btn;
    }

    final OverflowLayout layout;

    final JToggleButton button;

    public void actionPerformed(ActionEvent evt) {
        this.button.doClick();
    }
}
