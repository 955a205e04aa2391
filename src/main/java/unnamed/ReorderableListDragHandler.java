/*
 * Lets a drag reorder an InsertionList whose model must be a DefaultListModel. A hit selects the
 * item under the point. Hovering keeps the list's highlightIndex on the insertion slot and
 * repaints only the old and new indicator areas. A drop removes the dragged item and reinserts it
 * at that slot.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.DefaultListModel;

class ReorderableListDragHandler implements PointTarget {
    final InsertionList insertionList;

    ReorderableListDragHandler(InsertionList parent)
    {
        insertionList = parent;
    }

    public int indexAt(Point paramPoint)
    {
        int i = insertionList.locationToIndex(paramPoint);
		Rectangle rect = insertionList.getCellBounds(i, i);

        // locationToIndex gives the nearest cell even outside every cell, so the bounds check
        // makes points past the last item return -1.
        if (rect != null && rect.contains(paramPoint)) {
            insertionList.setSelectedIndex(i);

            return i;
        }
        else {
            return -1;
        }
    }

    public boolean containsPoint(Point paramPoint)
    {
        int i = insertionList.getInsertionIndex(paramPoint);

        if (insertionList.highlightIndex != i) {
            int j = insertionList.highlightIndex;
            insertionList.highlightIndex = i;

            if (j >= 0) {
                Rectangle rect = insertionList.getIndicatorBounds(j);

                if (rect != null) {
                    insertionList.repaint(rect);
                }
            }

            Rectangle rect = insertionList.getIndicatorBounds(i);

            if (rect != null) {
                insertionList.repaint(rect);
            }
        }

        // Accepts every point; the call only moves the highlight.
        return true;
    }

    public void setLocation(int paramInt, Point paramPoint)
    {
        int i = insertionList.getInsertionIndex(paramPoint);

        // Dropping onto the item's own slot only clears the highlight.
        if (paramInt == i) {
            clear();

            return;
        }

        DefaultListModel defaultListModel = (DefaultListModel) insertionList.getModel();
        Object object = defaultListModel.remove(paramInt);

        // Removing the item shifts later slots down by one; moving item 1 to slot 4 in a five-item
        // list removes it and inserts it at 3, just before the item that was at 4.
        if (i > paramInt) {
            --i;
        }

        defaultListModel.add(i, object);
        insertionList.highlightIndex = -1;
        // onIndexChanged is told the old and new index after the model has already changed.
        insertionList.onIndexChanged(paramInt, i);
        insertionList.setSelectedIndex(i);
        insertionList.repaint();
    }

    public void clear()
    {
        // Reset before repainting the old indicator area, so the highlight disappears.
        int i = insertionList.highlightIndex;
        insertionList.highlightIndex = -1;

        Rectangle rect = insertionList.getIndicatorBounds(i);

        if (rect != null) {
            insertionList.repaint(rect);
        }
    }

    public Component getComponent()
    {
        return insertionList;
    }
}
