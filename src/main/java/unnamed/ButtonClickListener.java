/*
 * Forwards any action event it receives to a fixed button by clicking it programmatically, so that
 * button's own listeners fire.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonClickListener implements ActionListener {
	final OverflowLayout manager;
	final JButton dest;
	ButtonClickListener(OverflowLayout aManager, JButton aButt) {
		manager = aManager;
		dest = aButt;
	}
	public void actionPerformed(ActionEvent e) {
		dest.doClick();
	}
}
