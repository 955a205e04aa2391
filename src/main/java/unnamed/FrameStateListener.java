/*
 * Forwards internal-frame events to a ManagedWindow: closing calls onHide, activation calls
 * onActivate unless the window already is ManagedWindow.activeWindow, and deactivation calls
 * onDeactivate only when it is. Comparing with that shared static field keeps repeated events from
 * calling the handler twice.
 */
package unnamed;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class FrameStateListener extends InternalFrameAdapter {
	final ManagedWindow owner;

	FrameStateListener(ManagedWindow window) {
		this.owner = window;
	}

	@Override
	public void internalFrameClosing(InternalFrameEvent event) {
		this.owner.onHide();
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent event) {
		if (ManagedWindow.activeWindow != this.owner) {
			this.owner.onActivate();
		}

	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent event) {
		if (ManagedWindow.activeWindow == this.owner) {
			this.owner.onDeactivate();
		}

	}
}
