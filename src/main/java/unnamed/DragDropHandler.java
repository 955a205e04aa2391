/*
 * Wires a PointTarget's component for copy-only drag and drop of Pair data: the constructor
 * registers a drag gesture recognizer and a drop target on it, and handleDragOver accepts a drag
 * only where the target reports the point as inside.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;

/**
 * Handler for drag and drop operations
 */

public class DragDropHandler {
    PointTarget target;
    /**
     * Both listeners are created in field initializers, which run before the constructor body, so
     * they receive this before target is assigned.
     */
    DragSourceListener dragListener = new DragCursorListener2(this);
    private DropTarget dropTarget = new DropTargetHandler(this);

    public DragDropHandler(PointTarget target) {
        this.target = target;
        DragSource s = DragSource.getDefaultDragSource();
        DragGestureRecognizer gr = s.createDefaultDragGestureRecognizer(this.target.getComponent(), DnDConstants.ACTION_COPY, new DragGestureHandler2(this));
        DropTarget dt = new DropTarget(this.target.getComponent(), this.dropTarget);
    }

    /**
     * Accepts as copy only when the data offers flavor, the source allows copying and the point
     * lies in the target; anything else is rejected.
     */
    final void handleDragOver(DropTargetDragEvent event) {
        if (event.isDataFlavorSupported(flavor) && ((event.getSourceActions() & DnDConstants.ACTION_COPY) != 0) && target.containsPoint(event.getLocation())) {
            event.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            event.rejectDrag();
        }
    }

    /**
     * Flavor for Pair objects; its presentable name is decoded at class initialization.
     */
    static DataFlavor flavor = new DataFlavor(Pair.class, xorDecode(toXorChars("")));

    // Decoding helpers for the flavor name

    private static char[] toXorChars(String clearText) {
        char[] arr = clearText.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 121;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        int m = 0, len = arr.length;
        while (m < len) {
            int key;
            switch (m % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 121;
                    break;
            }
            arr[m] = (char) (arr[m] ^ key);
            m = m + 1;
        }
        return new String(arr).intern();
    }

}
