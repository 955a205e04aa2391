/*
 * Resolves a mouse press on a binary tree view into a selection kind by trying, in a fixed order,
 * a tree node, an array element, a field and the array handle. Kind 5 marks that nothing has
 * matched yet, so the first match wins. Presses are ignored while an animation step is running.
 * The result is compared with the view's stored last-selection fields, and only a change triggers
 * updateSelection, a repaint and a child update.
 */
package solsavo.viewer.presentation;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import solsavo.viewer.jgrdi.Value;

class BinaryTreeMouseHandler extends MouseAdapter {
	final SimpleBinaryTreeView view;

	BinaryTreeMouseHandler(SimpleBinaryTreeView view) {
		this.view = view;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// A positive animationStep means an animation is in progress, and the selection is left
		// unchanged.
		if (this.view.animationStep > 0) {
			return;
		}
		int previousKind = this.view.selectionKind;
		Value previousValue = this.view.selectedValue;
		int x = event.getX();
		int y = event.getY();
		// Each later stage runs only while the kind is still 5.
		this.view.selectionKind = 5;
		BinaryTreeHit hit = null;
		hit = this.view.nodeAt(x, y);
		Rectangle bounds;
		int index;
		if (hit != null) {
			bounds = this.view.nodeBounds(hit.row, hit);
			index = this.view.layout.getItemContainingPoint(bounds, hit.nullFlags, x, y);
			if (index != -2) {
				this.view.selectedValue = hit.value;
				// -1 selects the node as a whole (kind 1). A non-negative index selects that slot
				// (kind 0) and is kept in selectedSlot.
				if (index == -1) {
					this.view.selectionKind = 1;
				} else {
					this.view.selectionKind = 0;
					this.view.selectedSlot = index;
				}
			}
		}

		if (this.view.selectionKind == 5 && this.view.arrayData != null) {
			index = this.view.layout.getArrayElementContainingPoint(x, y);
			// The layout result is checked against elementData's length so that arrayIndex always
			// names an existing element.
			if (index >= 0 && index < this.view.arrayData.elementData.length) {
				this.view.selectionKind = 4;
				this.view.arrayIndex = index;
			}
		}

		if (this.view.selectionKind == 5) {
			index = this.view.layout.getFieldContainingPoint(x, y);
			if (index >= 0) {
				this.view.selectionKind = 2;
				this.view.fieldIndex = index;
			}
		}

		// The handle counts only when the array data has a field name.
		if (this.view.selectionKind == 5 && this.view.arrayData != null &&
		  this.view.arrayData.fieldName != null && this.view.layout.arrayHandleContainsPoint(x, y)) {
			this.view.selectionKind = 3;
		}

		// When the kind is unchanged, the check uses that kind's stored last value: the array
		// index for kind 4, the value for kind 1, the value and slot for kind 0, and the field
		// index for kind 2. For kinds 3 and 5, changed stays false.
		boolean changed = false;
		if (this.view.selectionKind != previousKind) {
			changed = true;
		} else if (this.view.selectionKind == 4) {
			changed = this.view.lastArrayIndex != this.view.arrayIndex;
		} else if (this.view.selectionKind == 1) {
			changed = this.view.lastValue == null || !this.view.lastValue.equals(this.view.selectedValue);
		} else if (this.view.selectionKind == 1 || this.view.selectionKind == 0) {
			changed = this.view.lastValue == null || !this.view.lastValue.equals(this.view.selectedValue) || this.view.lastSelectionSlot != this.view.selectedSlot;
		} else if (this.view.selectionKind == 2) {
			changed = this.view.lastFieldIndex != this.view.fieldIndex;
		}

		if (changed) {
			this.view.updateSelection(false);
			this.view.getPaintPanel().repaint();
			this.view.initData.updateChildren();
		}

	}

}
