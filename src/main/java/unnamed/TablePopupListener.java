/*
 * Shows a TreeTable's context menu, but only for clicks in the first column. If nothing is
 * selected, the clicked row is selected first. The menu is created once and stored in the table's
 * cellEditor field, and the rows selected at the time of the click are stored in selectedRows.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

class TablePopupListener extends PopupMouseAdapter {
	final TreeTable treeTable;

	TablePopupListener(TreeTable tt) {
		treeTable = tt;
	}

	@Override
	public void showPopup(Component comp, int x, int y) {
		Point p = new Point(x, y);
		int col = treeTable.columnAtPoint(p);
		if (col!=0) {
			return;
		}
		int row = treeTable.rowAtPoint(p);
		// An existing selection is kept even if the click lands on another row.
		if (treeTable.getSelectedRowCount()<=0) {
			// Select the clicked row if nothing is selected yet.
			treeTable.getSelectionModel().addSelectionInterval(row, row);
		}
		int[] selectedRows = treeTable.getSelectedRows();

		if (treeTable.cellEditor==null) {
			treeTable.cellEditor = new ContextMenu(treeTable);
		}
		// Recorded just before showing, so the menu works on the rows selected at this click.
		treeTable.selectedRows = selectedRows;
		treeTable.cellEditor.show(treeTable, x, y);
	}
}
