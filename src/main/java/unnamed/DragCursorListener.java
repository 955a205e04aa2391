/*
 * Drag source listener that shows the copy-drop cursor while the drag is over or entering a target
 * and the copy-no-drop cursor when it leaves. Drop end and action changes are ignored.
 */
package unnamed;

import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

class DragCursorListener implements DragSourceListener {
	final DragHandler handler;

	DragCursorListener(DragHandler handler) {
		this.handler = handler;
	}

	public void dragDropEnd(DragSourceDropEvent event) {
	}

	public void dragEnter(DragSourceDragEvent event) {
		DragSourceContext context = event.getDragSourceContext();

		// Passing null first turns off the custom cursor, and then the copy-drop cursor is
		// installed.
		context.setCursor(null);
		context.setCursor(DragSource.DefaultCopyDrop);
	}

	public void dragExit(DragSourceEvent event) {
		DragSourceContext context = event.getDragSourceContext();

		context.setCursor(null);
		// Leaving a target swaps in the no-drop cursor by the same two-step sequence.
		context.setCursor(DragSource.DefaultCopyNoDrop);
	}

	public void dragOver(DragSourceDragEvent event) {
		DragSourceContext context = event.getDragSourceContext();

		context.setCursor(null);
		// Repeated on every dragOver, so the drop cursor stays set while moving over the target.
		context.setCursor(DragSource.DefaultCopyDrop);
	}

	public void dropActionChanged(DragSourceDragEvent event) {
	}
}
