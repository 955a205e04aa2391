/*
 * Turns the selection state kept on a SimpleLinkedListView into what a drag carries. A
 * selectionType of 2 picks one of the view's displayFields. Types 0 and 1 pick a node, at
 * selectedIndex within the list at selectedList of nodeLists. The scope always comes from the
 * view's initData.
 */
package solsavo.viewer.presentation;

import java.awt.Point;

import solsavo.viewer.gui.ValueDraggerDataSource;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

/**
 * Supplies the expression, value and scope of the selection of a {@link SimpleLinkedListView}
 * being dragged.
 */
class LinkedListDragSource implements ValueDraggerDataSource {
	final SimpleLinkedListView view;

	LinkedListDragSource(SimpleLinkedListView view) {
		this.view = view;
	}

	/**
	 * The expression exists only for a selected field of a view whose data has no name. For
	 * example, expression "list" and field "size" give "list.size".
	 */
	public String getDragExpression(Point point) {
		// a field of the list is named by the expression of the list
		if (view.initData.getName() != null || view.selectionType != 2
				|| view.displayFields == null || view.selectedIndex >= view.displayFields.length) {
			return null;
		}
		return view.initData.getExpression() + "." + view.displayFields[view.selectedIndex].getName();
	}

	public Value getDragValue(Point point) {
		if (view.selectionType == 2) {
			if (view.displayFields == null || view.selectedIndex >= view.displayFields.length) {
				return null;
			}
			return view.displayFields[view.selectedIndex].getValue();
		}
		// Both indexes must fall inside nodeLists. Type 0 then takes the node's values entry at
		// selectedValueIndex, and type 1 takes the node's single value.
		if ((view.selectionType == 0 || view.selectionType == 1) && view.nodeLists != null
				&& view.selectedList >= 0 && view.selectedList < view.nodeLists.length
				&& view.selectedIndex >= 0 && view.selectedIndex < view.nodeLists[view.selectedList].size()) {
			ListViewState node = (ListViewState) view.nodeLists[view.selectedList].get(view.selectedIndex);
			return view.selectionType == 0 ? node.values[view.selectedValueIndex] : node.value;
		}
		return null;
	}

	public Scope getDragScope(Point point) {
		return view.initData.getScope();
	}
}
