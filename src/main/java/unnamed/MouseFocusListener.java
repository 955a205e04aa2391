package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Maintains the focus in response to mouse selection.
 */
class MouseFocusListener implements AWTEventListener {
	public void eventDispatched(AWTEvent e) {
		int id = e.getID();

		if ((id==MouseEvent.MOUSE_ENTERED) && (((MouseEvent) e).getModifiers()!=0)) {
			// Remember the component entered while modifiers are down.
			MouseFocusTracker.focusedComponent = ((ComponentEvent) e).getComponent();
			return;
		} else if (id==MouseEvent.MOUSE_ENTERED) {
			// Ignore button release that's elsewhere.
			MouseFocusTracker.focusedComponent = null;
		}
		if ((id==MouseEvent.MOUSE_RELEASED) && (MouseFocusTracker.focusedComponent==null)) {
			return;
		}

		// A mouse press stops ignoring events
		if (MouseFocusTracker.ignoreEvents && (id==MouseEvent.MOUSE_PRESSED)) {
			MouseFocusTracker.ignoreEvents = false;
		}
		// If the focused component's focus owner is another component,
		// tell the focused component that it lost the focus.
		if ((id==MouseEvent.MOUSE_ENTERED) || (id==MouseEvent.MOUSE_PRESSED) || (id==MouseEvent.MOUSE_MOVED)) {
			Component that = ((MouseEvent) e).getComponent();
			if (that.hasFocus()) {
				Component heavyFocus = MouseFocusTracker.getFocusOwnerOf(that);
				if ((heavyFocus!=null) && (heavyFocus!=that)) {
					that.dispatchEvent(new FocusEvent(that, FocusEvent.FOCUS_LOST));
				}
			}
		}

		if (!((id==FocusEvent.FOCUS_GAINED) || (id==MouseEvent.MOUSE_ENTERED) || (id==MouseEvent.MOUSE_RELEASED))) {
			return;
		}

		// Determine the component that should have the focus
		Component source = id==MouseEvent.MOUSE_RELEASED ? MouseFocusTracker.focusedComponent : ((ComponentEvent)e).getComponent();
		Container top = MouseFocusTracker.findContainer(source);
		if (top==null) {
			return;
		}
		ComponentHolder data = (ComponentHolder) MouseFocusTracker.containers.get(top);

		if ((id==FocusEvent.FOCUS_GAINED)) {
			data.component = source;
		} else if ((id==MouseEvent.MOUSE_ENTERED) || (id==MouseEvent.MOUSE_RELEASED)) {
			Component current = MouseFocusTracker.getFocusOwnerOf(source);
			if (current==null) {
				return;
			}
			if (MouseFocusTracker.ignoreEvents) {
				return;
			}
			if (current instanceof JRootPane) {
				return;
			}
			if ((data.component!=null) && (data.component.isVisible())) {
				if (current==data.component) {
					// The remembered component already has the focus.
					return;
				} else {
					// Restore the old focus
					SwingUtilities.invokeLater(new FocusRequester2(data.component, false));
				}
			} else {
				// Otherwise move the focus to the container itself.
				SwingUtilities.invokeLater(new FocusRequester2(top, true));
			}
		}
	}
}
