/*
 * Lets the user drag a child component sideways inside a TabStripPanel, keeping the drag state in
 * the panel's cornerComponent, active and index fields. A press records the component and the grab
 * offset. A drag moves the component once it has gone far enough, and a release re-enables it and
 * clears the record. Entering and leaving the component schedule the panel to hide or show.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class ComponentDragHandler extends MouseInputAdapter {
	final TabStripPanel panel;

	ComponentDragHandler(TabStripPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		JComponent component = (JComponent) event.getSource();
		// Presses on the panel itself are ignored, so only children start a drag.
		if (component == panel)
			return;
		event = SwingUtilities.convertMouseEvent(component, event, panel);
		panel.cornerComponent = component;
		panel.active = false;
		// Offset of the pointer from the component's left edge in panel coordinates, reused so the
		// grab point stays under the pointer.
		panel.index = event.getX() - component.getX();
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		JComponent component = (JComponent) event.getSource();
		if (component != panel.cornerComponent)
			return;
		event = SwingUtilities.convertMouseEvent(component, event, panel);
		if (!panel.active) {
			// Squared distance from the press point is tested against 100, so dx of -9 (81) keeps
			// waiting and dx of 10 (100) starts the move.
			int dx = event.getX() - component.getX() - panel.index;
			if (dx * dx < 100) {
				// Don't move until at least 10 pixels.
				return;
			}
		}
		panel.active = true;
		panel.cornerComponent.setEnabled(false);
		// Only x follows the pointer, and y stays pinned to the panel's top inset.
		component.setLocation(event.getX() - panel.index,
				panel.getInsets().top);
		panel.revalidate();
		panel.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (panel.cornerComponent == null)
			return;
		panel.cornerComponent.setEnabled(true);
		// With cornerComponent cleared, later drag events fail the check at the top of
		// mouseDragged until the next press.
		panel.cornerComponent = null;
		panel.revalidate();
		panel.repaint();
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		panel.scheduleHide();
	}

	@Override
	public void mouseExited(MouseEvent event) {
		panel.scheduleShow();
	}
}
