/*
 * Action for an overflow bar. It has the bar's layout rebuild the overflow menu, then shows the
 * bar's popup under the component that fired the event.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupShowAction implements ActionListener {
    final OverflowBar bar;

    PopupShowAction(OverflowBar p) {
        this.bar = p;
    }

    public void actionPerformed(ActionEvent evt) {
        bar.layout.rebuildOverflowMenu();

        // If there is still no popup after the rebuild, nothing is shown.
        if(bar.popupMenu == null) {
            return;
        }

        // Show the popup right below the source component
        Component source = (Component)evt.getSource();
        Dimension size = source.getSize();
        // Using the source's height as y puts the popup's top-left corner at the source's
        // bottom-left corner; for example, a 24-pixel-high button gives y = 24.
        bar.popupMenu.show(source, 0, size.height);
    }
}
