/*
 * Window listener that routes a window-closing request to the owning dialog's cancel.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser extends WindowAdapter {
    final OptionsDialog owner;

    WindowCloser(final OptionsDialog dialog) {
        super();
        this.owner = dialog;
    }

    public void windowClosing(final WindowEvent event) {
        this.owner.cancel();
    }
}
