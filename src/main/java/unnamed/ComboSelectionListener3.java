/*
 * When a combo box selection becomes active, its index becomes the sort mode and the listing is
 * rebuilt.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboSelectionListener3 implements ItemListener {
    
    final DetailsPanel cache;
    ComboSelectionListener3(DetailsPanel cache) {
        this.cache = cache;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        // The sort mode is set before refreshListing so that the rebuilt listing uses the new
        // order.
        cache.fileComparator.setSortMode( ((JComboBox) e.getSource()).getSelectedIndex());
        cache.refreshListing();
    }

}
