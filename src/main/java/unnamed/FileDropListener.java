/*
 * Accepts dragged file lists as a copy. Enter, over and action-change events all go through one
 * check, so acceptance is re-evaluated as the pointer moves. On drop, the list is extracted and
 * passed with the drop location to target.collectAt.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.List;

public class FileDropListener implements DropTargetListener {
	protected PointListener target;

	public FileDropListener(PointListener target) {
		this.target = target;
	}

	private void updateDragAction(DropTargetDragEvent event) {
		// The drag is accepted only if a file list is offered, the source allows copying and the
		// target reports a hit at the pointer.
		if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && ((event.getSourceActions() & DnDConstants.ACTION_COPY) != 0) && this.target.isHit(event.getLocation())) {
			event.acceptDrag(DnDConstants.ACTION_COPY);
		} else
			event.rejectDrag();
	}

	public void dragEnter(DropTargetDragEvent event) {
		this.updateDragAction(event);
	}

	public void dragOver(DropTargetDragEvent event) {
		this.updateDragAction(event);
	}

	public void dropActionChanged(DropTargetDragEvent event) {
		this.updateDragAction(event);
	}

	public void dragExit(DropTargetEvent event) {
	}

	public void drop(DropTargetDropEvent event) {
		// The drop checks only the flavor and the copy action; the hit test is not repeated here.
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || (event.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
			event.rejectDrop();
			return;
		}

		// The drop must be accepted before the transferable data can be read.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		List files = extractFileList(event);
		// When extraction fails, the drop is reported as failed and the target is not called.
		if (files == null) {
			event.dropComplete(false);
			return;
		}
		this.target.collectAt(files, event.getLocation());
		event.dropComplete(true);
	}

	/**
	 * Returns null if reading fails with an IOException or the flavor turns out to be unsupported.
	 */
	private static List extractFileList(DropTargetDropEvent event) {
		try {
			Transferable transferable = event.getTransferable();
			return (List) transferable.getTransferData(DataFlavor.javaFileListFlavor);
		} catch (IOException e) {
			return null;
		} catch (UnsupportedFlavorException e) {
		}
		return null;
	}
}
