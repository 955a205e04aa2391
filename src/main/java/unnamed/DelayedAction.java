package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelayedAction implements ActionListener {

    final EditorPanel panel;

    /**
     * Constructor
     */
    DelayedAction(EditorPanel pnl) {
        panel = pnl;
    }

    /** Clears the frozen flag and refreshes the panel when that changes the selection state. */
    public void actionPerformed(ActionEvent event) {
        if (panel.frozen && !panel.disposed) {
            boolean wasSelected = panel.isSecondGutterSlotShown();
            panel.frozen = false;

            if (wasSelected != panel.isSecondGutterSlotShown()) {
                panel.layoutGutter();
                panel.refreshSegments();
            }
        }
    }
}
