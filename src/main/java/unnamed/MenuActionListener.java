package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener of a window's own menu items: moves the window between the desktop and its own frame. */
class MenuActionListener implements ActionListener {
    final ManagedWindow owner;

    MenuActionListener(ManagedWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // A window that has an internal frame is on the desktop, so the item moves it out.
        // Otherwise it docks the window back.
        if (owner.internalFrame != null) {
            owner.convertToExternal();
        } else {
            owner.convertToInternal();
        }
    }
}
