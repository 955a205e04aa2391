/*
 * Forwards every button action, whatever its command, to the panel's refreshContexts, so each
 * click rebuilds the panel's contexts.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener6 implements ActionListener {
    ButtonActionListener6(ItemSelectorPanel panel) {
        this.panel = panel;
    }
    final ItemSelectorPanel panel;

    public void actionPerformed(ActionEvent ev) {
        panel.refreshContexts();
    }

}
