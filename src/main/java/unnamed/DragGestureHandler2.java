/*
 * Starts a copy drag when a gesture begins over an item of handler.target, carrying the item's
 * index in an ObjectTransferable. Events from the drag then go to handler.dragListener.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class DragGestureHandler2 implements DragGestureListener {
	final DragDropHandler handler;

	DragGestureHandler2(DragDropHandler handler) {
		this.handler = handler;
	}

	public void dragGestureRecognized(DragGestureEvent gestureEvent) {
		InputEvent event = gestureEvent.getTriggerEvent();
		if (event instanceof MouseEvent) {
			MouseEvent mouseEvent = (MouseEvent) event;
			// Gestures made with the third mouse button never start a drag.
			if ((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				return;
		}
		int index = handler.target.indexAt(gestureEvent.getDragOrigin());
		// A negative index from indexAt means there is no draggable item under the origin.
		if (index < 0)
			return;
		Cursor cursor = DragSource.DefaultCopyNoDrop;
		Transferable transferable = new ObjectTransferable(handler, index, handler.target);
		// startDrag throws InvalidDnDOperationException when a drag cannot start, for example when
		// one is already running; the gesture is then dropped without notice.
		try {
			DragSourceListener listener = handler.dragListener;
			gestureEvent.startDrag(cursor, transferable, listener);
		} catch (InvalidDnDOperationException idoe) {
		}
	}
}
