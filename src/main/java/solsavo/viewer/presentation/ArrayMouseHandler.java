/*
 * Turns a mouse press on an array view into a selection. It first tries to hit an element cell,
 * working out the cell by dividing the click offset by the element size. If no cell is hit, it
 * tries a field row. Only when the selected index or the selection mode ends up different from
 * before does it update the selection, repaint and refresh the child views.
 */
package solsavo.viewer.presentation;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ArrayMouseHandler extends MouseAdapter {
	final SimplePresentationArrayView view;

	ArrayMouseHandler(SimplePresentationArrayView view) {
		this.view = view;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		int previousIndex = this.view.selectedIndex;
		int previousType = this.view.selectionMode;
		// The index is cleared first so that the field check below can test for -1 to learn that
		// no element was hit.
		this.view.selectedIndex = -1;
		int y = event.getY();
		int x = event.getX();
		int index;
		if (this.view.showVertical()) {
			// In a vertical layout, two margins and the fields area sit above the elements, and
			// half the edge is subtracted before dividing. For example, with margin 4, fields
			// height 20, edge 6 and element height 10, y=50 gives (50-8-20-3)/10 = 1.
			index = (y - this.view.element.getMargin() * 2 - this.view.element.getFieldsAreaHeight() - this.view.element.getEdge() / 2) / this.view.element.getElementHeight();
		} else {
			index = (x - this.view.element.getMargin() - this.view.element.getEdge() / 2) / this.view.element.getElementWidth();
		}

		// The index must be below both the element count and the static sizeLimit_, so cells
		// beyond the shown limit cannot be selected.
		if (index >= 0 && index < this.view.elementCount && index < SimplePresentationArrayView.sizeLimit_) {
			Rectangle bounds = this.view.elementBounds(index);
			int item = this.view.element.getItemContainingPoint(bounds, this.view.elements[index].value.isNull(), x, y);
			// -2 means the point lies outside the element's items; any other result selects the
			// whole element in mode 0.
			if (item != -2) {
				this.view.selectedIndex = index;
				this.view.selectionMode = 0;
			}
		}

		if (this.view.selectedIndex == -1) {
			// For a field hit, selectedIndex is reused to hold the field index, and mode 1 tells
			// it apart from an element index.
			index = this.view.element.getFieldContainingPoint(x, y);
			if (index >= 0) {
				this.view.selectionMode = 1;
				this.view.selectedIndex = index;
			}
		}

		if (this.view.selectedIndex != previousIndex || this.view.selectionMode != previousType) {
			this.view.updateSelection(false);
			this.view.getPaintPanel().repaint();
			this.view.initData.updateChildren();
		}

	}
}
