/*
 * Handles row drag and drop for an InsertionTable: it picks the row a drag starts from, shows
 * where the drop line falls, and moves the row on drop. The table's dropRow field holds the shared
 * state and is -1 when no line is shown. Each change repaints only the old and new line areas.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

class RowDropHandler implements PointTarget {
	final InsertionTable table;

	RowDropHandler(InsertionTable table) {
		this.table = table;
	}

	public int indexAt(Point point) {
		int column = table.columnAtPoint(point);
		if (column == 0) {
			// Column 0 does not start a drag.
			return -1;
		}
		return table.rowAtPoint(point);
	}

	public boolean containsPoint(Point point) {
		int row = table.getDropRow(point);
		// Repaints only when the hovered drop row changes, and every point is accepted.
		if (table.dropRow != row) {
			int oldRow = table.dropRow;
			table.dropRow = row;
			if (oldRow >= 0) {
				Rectangle rectangle = table.getDropLineRect(oldRow);
				if (rectangle != null)
					table.repaint(rectangle);
			}
			Rectangle rectangle = table.getDropLineRect(row);
			if (rectangle != null)
				table.repaint(rectangle);
		}
		return true;
	}

	public void setLocation(int sourceRow, Point point) {
		int targetRow = table.getDropRow(point);
		// Dropping a row onto its own position only clears the line.
		if (sourceRow == targetRow) {
			clear();
			return;
		}
		CheckedRowTableModel model = (CheckedRowTableModel) table.getModel();
		model.moveRow(sourceRow, targetRow);
		table.dropRow = -1;
		table.onDrop(sourceRow, targetRow);
		// Moving a row down selects one row above targetRow, so moving row 1 to drop row 4 selects
		// row 3.
		if (targetRow > sourceRow) {
			--targetRow;
		}
		table.setRowSelectionInterval(targetRow, targetRow);
		table.repaint();
	}

	public void clear() {
		// The row is read before it is reset so that its line area can still be repainted.
		int row = table.dropRow;
		table.dropRow = -1;
		Rectangle rectangle = table.getDropLineRect(row);
		if (rectangle != null)
			table.repaint(rectangle);
	}

	public Component getComponent() {
		return table;
	}
}
