/*
 * Hides the picker dialog held statically by DocumentWindow on any action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        DocumentWindow.pickerDialog.setVisible(false);
    }
}
