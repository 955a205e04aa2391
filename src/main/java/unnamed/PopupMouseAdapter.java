package unnamed;

import flgl.gui_util.PopupTest;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * An adapter for triggering popups in response to the platform's
 * popup trigger. See <code>PopupTest.isPopupTrigger()</code>
 * for more detail. Subclasses need to implement the method
 * <code>showPopup()</code>.
 */

public abstract class PopupMouseAdapter extends MouseAdapter {
	
	/**
	 * Set once a popup has been triggered on mouse press.
	 */
	private boolean popupPressed;

	/**
	 * Show the popup at the given location.
	 * @param component  The component which triggered this.
	 * @param x  The x coordinate within the component to show the popup at.
	 * @param y  The y coordinate within the component to show the popup at.
	 */
	public abstract void showPopup(Component component, int x, int y);

	@Override
	public void mousePressed(MouseEvent event) {
		if (PopupTest.isPopupTrigger(event)) {
			popupPressed = true;
			Component component = event.getComponent();
			if (component.isEnabled()) {
				showPopup(component, event.getX(), event.getY());
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (PopupTest.isPopupTrigger(event)) {
			/*
			 * If the popup was shown on mouse-down, don't show it again when the mouse is released.
			 */
			if (!popupPressed) {
				Component component = event.getComponent();
				if (component.isEnabled()) {
					showPopup(component, event.getX(), event.getY());
				}
			}
		}
	}

}
