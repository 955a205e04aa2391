/*
 * Reapplies the options panel's font after a check box changes state, and after any other item
 * source selects a new item.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

class CheckBoxChangeListener implements ItemListener {
    
    final OptionsPanel panel;

    CheckBoxChangeListener(OptionsPanel ss) {
        panel = ss;
    }
    
    public void itemStateChanged(ItemEvent e) {
        // A check box triggers on both select and deselect. Other sources, such as a combo box
        // that fires a deselect before each select, trigger only on the select, so applyFont runs
        // once per change.
        if (    (e.getSource() instanceof JCheckBox)
             || (e.getStateChange() == ItemEvent.SELECTED)
           )
        {
            panel.applyFont();
        }
    }
}
