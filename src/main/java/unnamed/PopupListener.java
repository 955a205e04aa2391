/*
 * Mouse handler for a TabStripPanel that opens the panel's context menu at the click point,
 * schedules hiding on mouse enter and schedules showing on mouse exit.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class PopupListener extends PopupMouseAdapter
{
    final TabStripPanel panel;

    PopupListener(TabStripPanel p) {
        this.panel = p;
    }

    @Override
    public void showPopup(Component component, int i, int j)
    {
        // The expand item is offered only while the panel sits directly in a PaletteLayeredPane.
        panel.expandItem.setVisible(panel.getParent() instanceof PaletteLayeredPane);
        panel.contextMenu.show(component, i, j);
    }

    public void mouseEntered(MouseEvent mouseevent)
    {
        panel.scheduleHide();
    }

    public void mouseExited(MouseEvent mouseevent)
    {
        panel.scheduleShow();
    }

}
