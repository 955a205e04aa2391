/*
 * Supplies drag data for a presentation list: it returns the value or the key of the selected
 * element, and only while that element is on screen.
 */
package solsavo.viewer.presentation;

import java.awt.Point;

import solsavo.viewer.gui.ValueDraggerDataSource;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

class ListDragSource implements ValueDraggerDataSource
{
	final BasicPresentationListView list;
	
	ListDragSource(BasicPresentationListView list)
	{
		this.list = list;
	}

	public String getDragExpression(Point p)
	{
		return null;
	}

	public Value getDragValue(Point p)
	{
		// Only selection types 0 and 1 can be dragged; type 0 gives the element's value and type 1
		// gives its key.
		if (list.selectionType != 0 && list.selectionType != 1)
			return null;
		// The elements array holds only the visible window starting at offset, so a selection
		// outside that window has no entry.
		if (list.selectedIndex < list.offset || list.selectedIndex >= list.offset + list.visibleItemCount)
			return null;
		int index = list.selectedIndex - list.offset;
		BasicPresentationListView.ElementData e = list.elements[index];
		return list.selectionType == 0 ? e.value : e.key;
	}

	public Scope getDragScope(Point p)
	{
		return list.initData.getScope();
	}
}
