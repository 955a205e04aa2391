/*
 * Routes drag events to a DragDropHandler. Entering, moving over or changing the drop action all
 * go to handleDragOver, while leaving clears the handler's target. A drop accepts only
 * DragDropHandler.flavor, and then the dragged Pair's key is placed at the drop point.
 */
package unnamed;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

/**
 * Receives the drops of a DragDropHandler: a dragged index is placed at the drop point.
 */
class DropTargetHandler extends DropTarget {
  final DragDropHandler handler;

  DropTargetHandler(DragDropHandler handler) {
    this.handler = handler;
  }

  public void dragEnter(DropTargetDragEvent event) {
    handler.handleDragOver(event);
  }

  public void dragOver(DropTargetDragEvent event) {
    handler.handleDragOver(event);
  }

  public void dropActionChanged(DropTargetDragEvent event) {
    handler.handleDragOver(event);
  }

  public void dragExit(DropTargetEvent event) {
    handler.target.clear();
  }

  public void drop(DropTargetDropEvent event) {
    try {
      if (event.isDataFlavorSupported(DragDropHandler.flavor)) {
        event.acceptDrop(DnDConstants.ACTION_COPY);
        Pair pair = (Pair) event.getTransferable().getTransferData(DragDropHandler.flavor);
        // Only a pair whose value is this handler's own target is placed. A pair from another
        // target falls through to clearing.
        if (pair.value == handler.target) {
          handler.target.setLocation(pair.key, event.getLocation());
          event.dropComplete(true);
          return;
        }
      } else {
        event.rejectDrop();
      }
    } catch (Exception e) {
    }
    // Reached by a rejected, foreign or failed drop, and clears whatever the target shows for it.
    handler.target.clear();
  }
}
