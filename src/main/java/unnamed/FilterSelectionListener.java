package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.filechooser.FileFilter;

class FilterSelectionListener implements ItemListener {

    final ComboCache cache;

    FilterSelectionListener(ComboCache owner) {
        cache = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;

        Object selected = ((JComboBox)e.getSource()).getSelectedItem();
        if ((cache.selectedFilter != null) && (cache.selectedFilter instanceof ExtensionFilter) && (cache.selectedFilter.toString().equals(selected.toString())))
            return;

        if (!(selected instanceof FileFilter)) {
            String text = (String)selected;

            boolean existing = false;
            Object filter;

            for (int i = 0; i < cache.comboBox.getItemCount(); i++) {
                filter = cache.comboBox.getItemAt(i);
                if ((filter instanceof ExtensionFilter) && (filter.toString().equals(text))) {
                    cache.selectedFilter = (FileFilter) filter;
                    existing = true;

                    break;
                }

            }

            if (!(existing)) {
                cache.customFilter.setPattern(text);
                cache.selectedFilter = cache.customFilter;
            }

        } else {
            cache.selectedFilter = (FileFilter)selected;
        }

        cache.onFilterChanged();
    }

}
