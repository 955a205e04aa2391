/*
 * Brings back the window named by a menu item: a ManagedWindow is activated and focused, and any
 * other user data is treated as a JFrame, de-iconified and raised.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class FrameRestoreListener implements ActionListener {
    final MainFrame mainFrame;

    FrameRestoreListener(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void actionPerformed(ActionEvent event) {
        // The source must be an ObjectMenuItem; user data that is neither a ManagedWindow nor a
        // JFrame throws ClassCastException.
        ObjectMenuItem menuItem = (ObjectMenuItem)event.getSource();
        Object manager = menuItem.getUserData();
        if (manager instanceof ManagedWindow) {
            ((ManagedWindow)manager).activateAndFocus();
        } else {
            ((JFrame)manager).setState(JFrame.NORMAL);
            ((JFrame)manager).toFront();
        }
    }
}
