/*
 * Item listener that asks the settings dialog to refresh its files whenever its source item
 * becomes selected.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckStateListener implements ItemListener {
    
    final SettingsDialog dialog;
    CheckStateListener(SettingsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Deselection events stop here, so unchecking never triggers a refresh.
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
            SettingsDialog.triggerRefreshFiles(dialog);
    }

}
