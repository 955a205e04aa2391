package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener {
    final ViewSelection viewSelection;

    ButtonListener(ViewSelection viewSelection) {
        this.viewSelection = viewSelection;
    }

    public void actionPerformed(ActionEvent event) {
        ViewSelection.handleAction(viewSelection, event);
    }
}
