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
		if (view.valueInfo.getName() == null && view.displayMode == 1 && view.selectedIndex >= 0 && view.selectedIndex < view.fieldEntries.length) return view.valueInfo.getExpression() + "." + view.fieldEntries[view.selectedIndex].getName();
		else return null;
	}

	public Value getDragValue(Point point)
	{
		if (view.displayMode == 1 && view.selectedIndex >= 0 && view.selectedIndex < view.fieldEntries.length) return view.fieldEntries[view.selectedIndex].getValue();
		else if (view.displayMode == 0 && view.selectedIndex >= 0 && view.selectedIndex < view.entryCount) return view.entries[view.selectedIndex].value;
		else return null;
	}

	public Scope getDragScope(Point point) { return view.valueInfo.getScope(); }
	final SimplePresentationArrayView view;
}
