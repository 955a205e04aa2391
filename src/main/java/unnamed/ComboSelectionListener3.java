package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboSelectionListener3 implements ItemListener {
    
    final ComboCache cache;
    ComboSelectionListener3(ComboCache cache) {
        this.cache = cache;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        cache.selectionModel.setSelectedIndex( ((JComboBox) e.getSource()).getSelectedIndex());
        cache.refresh();
    }

}
