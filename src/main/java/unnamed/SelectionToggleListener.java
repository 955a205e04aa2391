/*
 * Applies the option panel's filter when a new item is selected, unless the panel is updating its
 * filter.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionToggleListener implements ItemListener {
    
    final OptionPanel panel;

    SelectionToggleListener(OptionPanel tt) {
        panel = tt;
    }


    public void itemStateChanged(ItemEvent e) {
        // The panel sets updatingFilter while it changes items itself, and this guard keeps those
        // changes from starting applyFilter again.
        if (panel.updatingFilter) return;
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        panel.applyFilter();
    }
}
