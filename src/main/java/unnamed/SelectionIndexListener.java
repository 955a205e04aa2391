/*
 * Keeps the item list panel's buttons in step with the list selection by passing the selected
 * index to updateButtons.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionIndexListener implements ListSelectionListener {

	final StyleOptionsDialog listPanel;

	final ItemListPanel itemListPanel;

	/** Package access only */
	SelectionIndexListener(final ItemListPanel itemListPanel, final StyleOptionsDialog listPanel) {

		this.itemListPanel = itemListPanel;

		this.listPanel = listPanel;
	}

	public void valueChanged(ListSelectionEvent e) {

		// Skipping adjusting events means updateButtons runs once when the selection settles, not
		// for every intermediate change.
		if (e.getValueIsAdjusting())
			return;

		int index = itemListPanel.list.getSelectedIndex();
		itemListPanel.updateButtons(index);
	}
}
