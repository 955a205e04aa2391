/*
 * Accepts text drops for a TextDropTarget. Drags are accepted as copy only over its name column. A
 * drop reads the text as a plain string or, failing that, through ClipboardUtil, then hands it to
 * the target at the drop point.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Drop listener that passes dropped text to its target.
 */
public class StringDropListener implements java.awt.dnd.DropTargetListener {
  protected TextDropTarget tree;

  public StringDropListener(TextDropTarget tree) {
    this.tree = tree;
  }
  
  /**
   * Check whether to accept or reject the drag over this
   * drop target.
   */
  private void updateDragAccept(DropTargetDragEvent evt) {
    // Rejects in three cases: no text is obtainable (there is no string flavor and ClipboardUtil's
    // check-mode read returns null), the source does not offer copy, or the pointer is off the
    // name column.
    if (((!evt.isDataFlavorSupported(DataFlavor.stringFlavor)) &&
        (ClipboardUtil.readText(evt.getCurrentDataFlavors()
                                               , null
                                               , null
                                               , /*check */true) == null)) ||
        ((evt.getSourceActions() & DnDConstants.ACTION_COPY)
          == 0) ||
        !tree.isNameColumnAt(evt.getLocation()))
      evt.rejectDrag(); // no drag available
    else
      evt.acceptDrag(DnDConstants.ACTION_COPY);
  }
  public void dragEnter(DropTargetDragEvent evt) {
    updateDragAccept( evt);
  }
  public void dragOver(DropTargetDragEvent evt) {
    updateDragAccept( evt);
  }
  public void dropActionChanged(DropTargetDragEvent evt) {
    updateDragAccept( evt);
  }
  public void dragExit(DropTargetEvent evt) { /* ignore */
  }
  
  public void drop(DropTargetDropEvent evt) {
    // Repeats the drag's text and copy-action checks before anything is read.
    if (((!evt.isDataFlavorSupported(DataFlavor.stringFlavor)) &&
        (ClipboardUtil.readText(evt.getCurrentDataFlavors()
                                               , null, null
                                                    , true) == null)) ||
        ((evt.getSourceActions() & DnDConstants.ACTION_COPY)
          == 0)) {
      evt.rejectDrop(); // no drop available
      return;
    }
    // accept..
    evt.acceptDrop(DnDConstants.ACTION_COPY);
    // now drop..
    String strValue = null;
    // The drop is already accepted before the data is read. A failure to read the string flavor is
    // ignored and leaves strValue null.
    if (evt.isDataFlavorSupported(DataFlavor.stringFlavor)) {
      try {
        strValue = (String) evt.getTransferable()
              .getTransferData( DataFlavor.stringFlavor);
      } catch

      (java.lang.Exception ex) { /* ignore */
      }
    }
    // The fallback reads through ClipboardUtil, this time with the transferable and check set to
    // false.
    if (strValue == null)
      strValue = ClipboardUtil.readText(evt.getCurrentDataFlavors(),
          null, evt.getTransferable(),false);
    // With no text at all, the drop ends unsuccessfully and the target is left unchanged.
    if (strValue == null) {
      evt.dropComplete(false); // no drop available
      return;
    }
    tree.setValueAtPoint(strValue, evt.getLocation());
    evt.dropComplete(true); // done..
  }
} // StringDropListener
