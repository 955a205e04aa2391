/*
 * Sets the drag cursor during a drag: the copy-drop cursor while entering or moving over a target
 * and the copy-no-drop cursor after leaving it. Drop end and action changes do nothing, and the
 * owning handler is only stored.
 */
package unnamed;

import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

class DragCursorListener2 implements DragSourceListener {
	final DragDropHandler owner;

	DragCursorListener2(DragDropHandler handler) {
		this.owner = handler;
	}

	public void dragDropEnd(DragSourceDropEvent event) {
	}

	public void dragEnter(DragSourceDragEvent event) {
		// the cursor is cleared first so the new one is applied
		event.getDragSourceContext().setCursor(null);
		event.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
	}

	public void dragExit(DragSourceEvent event) {
		// Same clear-then-set order as in dragEnter, here switching to the no-drop cursor.
		event.getDragSourceContext().setCursor(null);
		event.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
	}

	public void dragOver(DragSourceDragEvent event) {
		// Repeated on every drag-over event, so the copy-drop cursor comes back after any other
		// change.
		event.getDragSourceContext().setCursor(null);
		event.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
	}

	public void dropActionChanged(DragSourceDragEvent event) {
	}
}
