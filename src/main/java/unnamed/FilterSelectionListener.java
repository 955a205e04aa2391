/*
 * Reacts to a selection in the filter combo box by choosing the active file filter. A filter
 * object is used directly; typed text is matched against the labels of existing extension filters,
 * or else becomes the pattern of the search-text filter. The listing is then refreshed.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.filechooser.FileFilter;

class FilterSelectionListener implements ItemListener {

    final DetailsPanel cache;

    FilterSelectionListener(DetailsPanel owner) {
        cache = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        // Combo boxes fire a DESELECTED and a SELECTED event per change; only the latter is
        // handled, so the listing refreshes once.
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;

        Object selected = ((JComboBox)e.getSource()).getSelectedItem();
        // Choosing again the extension filter already active, compared by label, changes nothing
        // and skips the refresh.
        if ((cache.fileFilter != null) && (cache.fileFilter instanceof ExtensionFilter) && (cache.fileFilter.toString().equals(selected.toString())))
            return;

        // Anything that isn't a FileFilter is treated as typed text; the cast assumes the editor
        // supplies a String.
        if (!(selected instanceof FileFilter)) {
            String text = (String)selected;

            boolean existing = false;
            Object filter;

            for (int i = 0; i < cache.filterCombo.getItemCount(); i++) {
                filter = cache.filterCombo.getItemAt(i);
                if ((filter instanceof ExtensionFilter) && (filter.toString().equals(text))) {
                    cache.fileFilter = (FileFilter) filter;
                    existing = true;

                    break;
                }

            }

            // Text matching no existing filter's label becomes the pattern of the shared search
            // filter.
            if (!(existing)) {
                cache.searchText.setPattern(text);
                cache.fileFilter = cache.searchText;
            }

        } else {
            cache.fileFilter = (FileFilter)selected;
        }

        cache.refreshListing();
    }

}
