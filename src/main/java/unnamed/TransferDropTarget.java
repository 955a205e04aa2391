/*
 * Accepts drops of NameHolder items, plain strings, or any flavors from which
 * ClipboardUtil.readText can get text. During a drag it chooses between link and copy. A drop
 * itself is taken only as a copy: a NameHolder goes to moveItem, and any other text goes to
 * placeItem, each with the drop location.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class TransferDropTarget implements DropTargetListener {
	protected PointHandler dropTarget;

	public TransferDropTarget(PointHandler dropTarget) {
		this.dropTarget = dropTarget;
	}

	private void updateDragAction(DropTargetDragEvent ev) {
		// Rejects the drag when none of the three sources of text applies. The third test passes
		// readText the offered flavors without a transferable.
		if (!ev.isDataFlavorSupported(NameHolder.flavor)
				&& !ev.isDataFlavorSupported(DataFlavor.stringFlavor)
				&& ClipboardUtil.readText(ev.getCurrentDataFlavors(), null,
						null, true) == null) {
			ev.rejectDrag();
		} else if ((ev.getDropAction() == DnDConstants.ACTION_LINK)
				&& ((ev.getSourceActions() & DnDConstants.ACTION_LINK) != 0)) {
			ev.acceptDrag(DnDConstants.ACTION_LINK);
		} else if (((ev.getSourceActions() & DnDConstants.ACTION_COPY) != 0)
				&& dropTarget.containsPoint(ev.getLocation())) {
			ev.acceptDrag(DnDConstants.ACTION_COPY);
		} else if ((ev.getSourceActions() & DnDConstants.ACTION_LINK) != 0) {
			ev.acceptDrag(DnDConstants.ACTION_LINK);
		} else {
			ev.rejectDrag();
		}
	}

	public void dragEnter(DropTargetDragEvent ev) {
		updateDragAction(ev);
	}

	public void dragOver(DropTargetDragEvent ev) {
		updateDragAction(ev);
	}

	public void dropActionChanged(DropTargetDragEvent ev) {
		updateDragAction(ev);
	}

	public void dragExit(DropTargetEvent ev) {
	}

	public void drop(DropTargetDropEvent ev) {
		if (!ev.isDataFlavorSupported(NameHolder.flavor)
				&& !ev.isDataFlavorSupported(DataFlavor.stringFlavor)
				&& ClipboardUtil.readText(ev.getCurrentDataFlavors(), null,
						null, true) == null) {
			ev.rejectDrop();
		} else if (((ev.getSourceActions() & DnDConstants.ACTION_COPY) == 0)
				|| ((((ev.getSourceActions() & DnDConstants.ACTION_LINK) != 0) && ((ev
						.getDropAction() & DnDConstants.ACTION_LINK) != 0)))) {
			ev.rejectDrop();
		} else {
			ev.acceptDrop(DnDConstants.ACTION_COPY);
			// A NameHolder takes precedence over string data when both are offered.
			if (ev.isDataFlavorSupported(NameHolder.flavor)) {
				try {
					Transferable t = ev.getTransferable();
					NameHolder nlh = (NameHolder) t
							.getTransferData(NameHolder.flavor);
					dropTarget.moveItem(nlh.getName(), ev.getLocation());
				} catch (Exception e) {
					// A failure while reading the NameHolder or while running moveItem reports the
					// drop as failed.
					ev.dropComplete(false);
					return;
				}
				ev.dropComplete(true);
			} else {
				String dropString = null;
				// A failure to read the string flavor is ignored, so the ClipboardUtil fallback
				// below gets a turn.
				if (ev.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					try {
						Transferable t = ev.getTransferable();
						dropString = (String) t
								.getTransferData(DataFlavor.stringFlavor);
					} catch (Exception e) {
					}
				}
				if (dropString == null) {
					dropString = ClipboardUtil.readText(ev
							.getCurrentDataFlavors(), null, ev.getTransferable(), false);
				}
				// The drop fails if no text could be obtained by either route.
				if (dropString == null) {
					ev.dropComplete(false);
					return;
				}
				dropTarget.placeItem(dropString, ev.getLocation());
				ev.dropComplete(true);
			}
		}
	}
}
