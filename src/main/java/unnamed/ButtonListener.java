/*
 * ActionListener that forwards every event unchanged to the dialog's onAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener {
    final IntegerInputDialog2 viewSelection;

    ButtonListener(IntegerInputDialog2 viewSelection) {
        this.viewSelection = viewSelection;
    }

    public void actionPerformed(ActionEvent event) {
        viewSelection.onAction(event);
    }
}
