/*
 * Handles a menu action by reading the item's user data as a path and looking up that document;
 * when the lookup returns null, the menu item with that name is removed from helpMenu2.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler implements ActionListener {
    final MainFrame mainFrame;

    ActionHandler(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void actionPerformed(ActionEvent ev) {
        ObjectMenuItem mi = (ObjectMenuItem)ev.getSource();
        String path = (String)mi.getUserData();
        if (DocumentWindow.findDocument(path, -1, 0x204, null, 0L) == null)
            MainFrame.removeMenuItemByName(mainFrame.helpMenu2, path, mainFrame.exitListener);
    }
}
