/*
 * Shows the tab strip's shared popup for a tab button. It first enables each of the three state
 * buttons only when the panel is not already in that state and its flags allow it, and shows the
 * label button only when the strip sits in a PaletteLayeredPane.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

class MenuPopupHandler extends PopupMouseAdapter {
    final TabStripPanel tabStrip;

    MenuPopupHandler(TabStripPanel tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void showPopup(Component invoker, int x, int y) {
        EventSource button = (EventSource)invoker;
        DockablePanel action = button.action;

        ItemKind currentState = action.getItemKind();
        EnumSet availableStates = action.getFlags();

        TabStripPanel.firstButton.setEnabled(
            currentState != ItemKind.NORMAL
            && availableStates.contains(ItemKind.NORMAL));
        TabStripPanel.secondButton.setEnabled(
            currentState != ItemKind.MAXIMIZED
            && availableStates.contains(ItemKind.MAXIMIZED));
        TabStripPanel.thirdButton.setEnabled(
            currentState != ItemKind.ICONIFIED
            && availableStates.contains(ItemKind.ICONIFIED));

        tabStrip.labelButton.setVisible(
            tabStrip.getParent() instanceof PaletteLayeredPane);

        // Every panel not in the ICONIFIED state is closed before the popup opens.
        if (currentState != ItemKind.ICONIFIED) {
            action.close();
        }

        // The button reports itself as selected from here on, and is stored in the overflow bar's
        // tag field before the bar is shown at the click point.
        button.setForcedSelected(true);
        tabStrip.overflowBar.tag = button;
        tabStrip.overflowBar.show(invoker, x, y);
    }
}
