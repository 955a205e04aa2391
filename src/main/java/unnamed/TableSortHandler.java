/*
 * TreeTableModel bound to a TableContext, which passes that context's data source and node owner,
 * plus the table, listener and a true flag, to the superclass.
 */
package unnamed;

import java.awt.event.MouseListener;

import javax.swing.JTable;

class TableSortHandler extends TreeTableModel
{
	final TableContext owner;

	public TableSortHandler(TableContext mobileTable, JTable jtable, MouseListener listener)
	{
		super(jtable, mobileTable.dataSource, mobileTable.nodeOwner, listener, true);
		owner = mobileTable;
	}
}
