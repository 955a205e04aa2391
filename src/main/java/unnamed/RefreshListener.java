/*
 * On each action, if the panel is pinned and has a show pending, clears pinned, lays out and
 * repaints the panel, and then clears the pending flag; otherwise does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
	final TabStripPanel panel;

	RefreshListener(TabStripPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event) {
		if (this.panel.pinned && this.panel.showPending) {
			this.panel.pinned = false;
			this.panel.revalidate();
			this.panel.repaint();
			this.panel.showPending = false;
		}

	}
}
