/*
 * Supplies drag data from an array view's current selection: an expression, a value and the scope
 * of the view's init data. Selection mode 1 reads from fieldData and mode 0 reads from elements.
 * The point argument is ignored.
 */
package solsavo.viewer.presentation;

import java.awt.Point;

import solsavo.viewer.gui.ValueDraggerDataSource;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

class PresentationDragSource
	implements ValueDraggerDataSource
{
	PresentationDragSource(SimplePresentationArrayView view) { this.view = view; }

	public String getDragExpression(Point point)
	{
		// An expression is built only when the init data has no name and an in-range field is
		// selected in mode 1. It joins the init expression and the field name with a dot, so "a"
		// and "size" give "a.size".
		if (view.initData.getName() == null && view.selectionMode == 1 && view.selectedIndex >= 0 && view.selectedIndex < view.fieldData.length) return view.initData.getExpression() + "." + view.fieldData[view.selectedIndex].getName();
		else return null;
	}

	public Value getDragValue(Point point)
	{
		// Each index is checked against its own array's bound before use. Any other selection
		// returns null, meaning there is no value to drag.
		if (view.selectionMode == 1 && view.selectedIndex >= 0 && view.selectedIndex < view.fieldData.length) return view.fieldData[view.selectedIndex].getValue();
		else if (view.selectionMode == 0 && view.selectedIndex >= 0 && view.selectedIndex < view.elementCount) return view.elements[view.selectedIndex].value;
		else return null;
	}

	public Scope getDragScope(Point point) { return view.initData.getScope(); }
	final SimplePresentationArrayView view;
}
