/*
 * Turns a mouse press on the hash view into a selection of one bucket entry, and within it of the
 * entry's value, key or the whole entry. The result is written straight into the view's
 * selectedIndex, selectedEntryIndex and selectionType, and the view is refreshed through
 * initData.update() only when that selection changes.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HashViewMouseListener extends MouseAdapter {
    final BasicPresentationHashView view;

    HashViewMouseListener(BasicPresentationHashView v) {
        view = v;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // The old selection is kept so the end of the method can tell whether a refresh is needed.
        int prevSelectedBucket = view.selectedIndex;
        int prevSelectedElement = view.selectedEntryIndex;
        int prevType = view.selectionType;

        view.selectedIndex = -1; // initially none

        // A bucket is selected, then its key or value, or the entry itself

        int y = event.getY();
        int x = event.getX();

        int item;

        if (view.vertical) {
            // Buckets are rowExtent - gap apart and start half a gap after originOffset; for
            // example offset 0, originOffset 10, gap 4, rowExtent 24 and y 55 give (55-10-2)/20 =
            // 2.
            item = view.offset + (y - view.originOffset - (view.gap/2))/ (view.rowExtent - view.gap);
        }
        else {
            item = view.offset + (x - view.originOffset - (view.gap/2))/ (view.columnExtent - view.gap);
        }

        // The item must lie in the visible window and in the table, because entries holds only the
        // visible buckets, indexed from offset.
        if (item >= view.offset && item < view.offset + view.visibleItemCount && item < view.itemCount) {
            HashCell[] element = view.entries[item - view.offset];

            boolean found = false;

            // Value bounds are tried before key bounds, and key bounds before the whole entry, so
            // a point inside several of them gets type 0, then 1, then 2; the first matching entry
            // ends the search.
            for (int i = 0; i < element.length && !found; ++i) {
                HashCell cell = element[i];

                if (!cell.isEmptyValue() && view.valueBounds(item, i).contains(x, y)) {
                    view.selectedIndex = item;
                    view.selectedEntryIndex = i;
                    view.selectionType = 0;
                    found = true;
                }
                else if (!cell.isEmptyKey() && view.keyBounds(item, i).contains(x, y)) {
                    view.selectedIndex = item;
                    view.selectedEntryIndex = i;
                    view.selectionType = 1;
                    found = true;
                }
                else if (view.itemBounds(item, i).contains(x, y)) {
                    view.selectedIndex = item;
                    view.selectedEntryIndex = i;
                    view.selectionType = 2;
                    found = true;
                }
            }

            // A press inside the bucket but on no entry falls back to the bucket's first entry.
            if (!found && view.itemBounds(item, -1).contains(x, y)) {
                // select the first entry of the bucket, if any
                if (element.length > 0) {
                    view.selectedIndex = item;
                    view.selectedEntryIndex = 0;
                    view.selectionType = 2;
                }
            }
        }

        if (view.selectedIndex != prevSelectedBucket ||
            view.selectedEntryIndex != prevSelectedElement ||
            (view.selectedIndex >= 0 && view.selectionType != prevType)) {
            view.initData.update();
        }
    }
}
