/*
 * Re-applies the option panel's filter on every state change from a component it listens to.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeRefresher implements ChangeListener {
    final OptionPanel optionPanel;

    ChangeRefresher(OptionPanel panel) {
        optionPanel = panel;
    }

    public void stateChanged(ChangeEvent e) {
        optionPanel.applyFilter();
    }
}
