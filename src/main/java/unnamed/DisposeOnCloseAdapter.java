/*
 * Window listener that disposes the stored item edit dialog as soon as a close is requested for
 * the window it listens to.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseAdapter
        extends WindowAdapter {
    final StyleOptionsDialog listPanel;
    final ItemEditDialog dialog;

    DisposeOnCloseAdapter(ItemEditDialog dialog, StyleOptionsDialog listPanel) {
        super();
        this.dialog = dialog;
        this.listPanel = listPanel;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        dialog.dispose();
    }
}
