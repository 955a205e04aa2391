/*
 * Supplies drag data from the linked-hash view's current selection; every method ignores the point
 * it is given.
 */
package solsavo.viewer.presentation;

import java.awt.Point;

import solsavo.viewer.gui.ValueDraggerDataSource;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

class LinkedHashDragSource implements ValueDraggerDataSource {
	final SimpleLinkedHashView view;

	LinkedHashDragSource(SimpleLinkedHashView view) {
		this.view = view;
	}

	public String getDragExpression(Point point) {
		// An expression is returned only when initData has no name, a field is selected (type 2)
		// and the index is within fieldData. For example, expression "m" with field "size" gives
		// "m.size"; every other case gives null.
		return this.view.initData.getName() == null && this.view.selectionType == 2 &&
		  this.view.selectedIndex < this.view.fieldData.length ? this.view.initData.getExpression() + "." + this.view.fieldData[this.view.selectedIndex].getName() : null;
	}

	public Value getDragValue(Point point) {
		return this.view.getSelectedValue();
	}

	public Scope getDragScope(Point point) {
		return this.view.initData.getScope();
	}
}
