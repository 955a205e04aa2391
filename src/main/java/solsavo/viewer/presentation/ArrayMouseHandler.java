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
		int previousType = this.view.selectionType;
		this.view.selectedIndex = -1;
		int y = event.getY();
		int x = event.getX();
		int index;
		if (this.view.showVertical()) {
			index = (y - this.view.layout.getMargin() * 2 - this.view.layout.getFieldsAreaHeight() - this.view.layout.getEdge() / 2) / this.view.layout.getElementHeight();
		} else {
			index = (x - this.view.layout.getMargin() - this.view.layout.getEdge() / 2) / this.view.layout.getElementWidth();
		}

		if (index >= 0 && index < this.view.elementCount) {
			Rectangle bounds = SimplePresentationArrayView.elementBounds(this.view, index);
			int item = this.view.layout.getItemContainingPoint(bounds, this.view.elements[index].value.isNull(), x, y);
			if (item != -2) {
				this.view.selectedIndex = index;
				this.view.selectionType = 0;
			}
		}

		if (this.view.selectedIndex == -1) {
			index = this.view.layout.getFieldContainingPoint(x, y);
			if (index >= 0) {
				this.view.selectionType = 1;
				this.view.selectedIndex = index;
			}
		}

		if (this.view.selectedIndex != previousIndex || this.view.selectionType != previousType) {
			this.view.updateSelection(false);
			this.view.getPaintPanel().repaint();
			this.view.initData.updateChildren();
		}

	}
}
