/*
 * Maps a mouse press on the list view to an element index and a selection type, stores both on the
 * view, and calls initData.update() only when the selection changes.
 */
package solsavo.viewer.presentation;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListViewMouseListener extends MouseAdapter {
    final BasicPresentationListView view;

    ListViewMouseListener(BasicPresentationListView v) {
        view = v;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int prevSelectedElement = view.selectedIndex;
        int prevType = view.selectionType;

        view.selectedIndex = -1; // initially none

        int y = event.getY();
        int x = event.getX();

        int element;

        if (view.showVertical()) {
            // Element i starts at originX plus half the edge plus i element heights, or widths
            // when horizontal, counted from the first visible index in offset.
            element = view.offset + (y - view.originX - (view.elementLayout.getEdge()/2))/ view.elementLayout.getElementHeight();
        }
        else {
            element = view.offset + (x - view.originX - (view.elementLayout.getEdge()/2))/ view.elementLayout.getElementWidth();
        }

        if (element >= view.offset && element < view.offset+view.visibleItemCount && element < view.itemCount) {
            Rectangle cellBounds = view.getItemRect(element);

            // The layout returns -2 when the point lies in no part of the cell; -1 on a linked
            // view selects type 1, and any other hit selects type 0.
            int selectedCell = view.elementLayout.getItemContainingPoint(cellBounds, !view.elements[element-view.offset].hasObject, x, y);

            if (selectedCell != -2) {
                view.selectedIndex = element;

                view.selectionType = (view.linked && selectedCell == -1 ? 1 : 0);
            }
        }

        if (view.selectedIndex != prevSelectedElement || (view.selectedIndex >= 0 && view.selectionType != prevType)) {
            view.initData.update();
        }
    }
}
