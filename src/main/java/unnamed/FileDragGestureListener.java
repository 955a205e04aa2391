package unnamed;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.util.List;

/**
 * Starts a drag of a DragHandler's items: the items its transfer policy gives, turned into files by
 * the handler's filter when they are dropped.
 */
class FileDragGestureListener implements DragGestureListener {
	final DragHandler handler;

	FileDragGestureListener(DragHandler handler) {
		this.handler = handler;
	}

	public void dragGestureRecognized(DragGestureEvent event) {
		List items = handler.transferPolicy.getItems();
		// A missing or empty selection starts no drag at all.
		if (items == null || items.isEmpty())
			return;
		// A drag the platform refuses to start is dropped without notice, so the gesture just does
		// nothing.
		try {
			event.startDrag(DragSource.DefaultCopyNoDrop, new FileListTransferable(handler, items), handler.dragListener);
		} catch (InvalidDnDOperationException e) {
		}
	}
}
