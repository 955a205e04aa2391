/*
 * Window listener that saves the item list dialog's items when its window starts closing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
	final ItemListDialog dialog;

	DialogCloseListener(ItemListDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e) {
		this.dialog.saveItems();
	}
}
