/*
 * Routes a click on a button inside an ObjectPopupMenu to the owning MainFrame, with the menu's
 * tag as the array of projects the command applies to.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ButtonActionListener3 implements ActionListener {
    final /* synthetic */ MainFrame owner;

    ButtonActionListener3 (final MainFrame mainFrame) {
        owner = mainFrame;
    }

    @Override
    public void actionPerformed (final ActionEvent event) {
        final String command = event.getActionCommand();
        // Walks up from the clicked component to the nearest enclosing ObjectPopupMenu; a click
        // from a component outside any such menu is ignored.
        final ObjectPopupMenu menu = (ObjectPopupMenu)SwingUtilities.getAncestorOfClass(ObjectPopupMenu.class, (Component)event.getSource());
        if (menu == null) {
            return;
        }
        final Project[] projects = (Project[])menu.tag;
        owner.handleAction(command, projects, null);
    }
}
