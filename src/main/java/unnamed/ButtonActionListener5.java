/*
 * Sets UpdateChecker's mode from the label text of the button that was clicked.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class ButtonActionListener5 implements ActionListener {
    final MainFrame appContext;

    ButtonActionListener5(MainFrame appContext) {
        this.appContext = appContext;
    }

    public void actionPerformed(ActionEvent event) {
        // The cast requires the listener to be attached to AbstractButton sources only; any other
        // source throws ClassCastException.
        AbstractButton button = (AbstractButton) event.getSource();
        UpdateChecker.setMode(button.getText());
    }
}
