/*
 * Action listener that marks the owning view for rebuild and then triggers an update of its init
 * data.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValueViewer implements ActionListener {
	final GenericLinkedView owner;
	
	ValueViewer (GenericLinkedView view) {
		owner = view;
	}

	public void actionPerformed(ActionEvent e) {
		owner.rebuildPending = true;
		owner.initData.update();
	}

}
