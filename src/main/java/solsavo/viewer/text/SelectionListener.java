/*
 * Records the list's selected index in StringListView and reloads data only when that index
 * actually changes.
 */
package solsavo.viewer.text;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener
{
    final StringListView view;

    SelectionListener(StringListView view) { this.view = view; }

    public void valueChanged(ListSelectionEvent e) {
        int selectedIndex = view.list.getSelectedIndex();
        // An index of -1 means the selection was cleared; the stored index is kept and nothing
        // reloads.
        if (selectedIndex < 0) return;
        if (selectedIndex == view.selectedIndex) return;
        view.selectedIndex = selectedIndex;
        view.initData.update();
    }
}
