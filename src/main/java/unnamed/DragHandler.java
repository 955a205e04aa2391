package unnamed;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.util.List;

/**
 * Starts copy drags from a component.
 */
public abstract class DragHandler {
    protected TransferPolicy transferPolicy;
    DragSourceListener dragListener = new DragCursorListener(this);

    public DragHandler(Component component, TransferPolicy policy) {
        transferPolicy = policy;
        DragSource source = DragSource.getDefaultDragSource();
        source.createDefaultDragGestureRecognizer(
                component,
                DnDConstants.ACTION_COPY,
                new FileDragGestureListener(this));
    }

    /**
     * Process the list of items to be dragged.
     *
     * @param nodes The list of draggable nodes.
     * @return The filtered list of nodes.
     */
    public abstract List filter(List nodes);
}
