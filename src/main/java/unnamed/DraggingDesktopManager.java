/*
 * Delays the superclass's drag setup: beginDraggingFrame only sets a flag, and the first dragFrame
 * call then runs super.beginDraggingFrame before moving. A press with no movement never starts the
 * superclass drag.
 */
package unnamed;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;

class DraggingDesktopManager extends DefaultDesktopManager {
	private boolean dragging;
	final MainFrame owner;

	DraggingDesktopManager(MainFrame owner) {
		this.owner = owner;
	}

	public void beginDraggingFrame(JComponent component) {
		this.dragging = true;
	}

	public void dragFrame(JComponent component, int x, int y) {
		if (this.dragging) {
			super.beginDraggingFrame(component);
			this.dragging = false;
		}

		super.dragFrame(component, x, y);
	}
}
