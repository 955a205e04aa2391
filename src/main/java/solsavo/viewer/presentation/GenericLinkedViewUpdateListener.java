/*
 * Action listener that sets the owning view's rebuild flag and then asks the view's init data to
 * update.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GenericLinkedViewUpdateListener implements ActionListener {
	final GenericLinkedView owner;

	GenericLinkedViewUpdateListener (GenericLinkedView view) {
		owner = view;
	}

	public void actionPerformed(ActionEvent e) {
		owner.rebuildPending = true;
		owner.initData.update();
	}

}
