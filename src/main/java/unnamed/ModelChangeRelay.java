package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Refreshes the dialog whenever the observed state changes.
 */
class ModelChangeRelay implements ChangeListener {
    final ExportDialog2 dialog;
    
    ModelChangeRelay(ExportDialog2 dialog) {
        this.dialog = dialog;
    }

    public void stateChanged(ChangeEvent e) {
        dialog.refreshCandidates();
    }
}
