/*
 * Shows the details of the selected list item, or clears them when nothing is selected.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This listens for each selection change in the item list.
 */
class SelectionListener implements ListSelectionListener {
	final ItemEditorWindow window;
	
	SelectionListener(ItemEditorWindow window) {
		this.window = window;
	}
	
	public void valueChanged(ListSelectionEvent event) {
		// Intermediate events during a drag are skipped; only the final one is handled.
		if (event.getValueIsAdjusting()) return;
	
		Object object = window.itemList.getSelectedValue();
	
		if (object == null) {
			window.showDetails(null);
			return;
		}
			
		// A value of any other type leaves the current details shown.
		if (!(object instanceof ItemRecord)) {
			return;
		}
			
		window.showDetails((ItemRecord) object);
	}
}
