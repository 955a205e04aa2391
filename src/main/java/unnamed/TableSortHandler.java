package unnamed;

import java.awt.event.MouseListener;

import javax.swing.JTable;

class TableSortHandler extends TreeTableModel
{
	final TreeTable2 owner;

	public TableSortHandler(TreeTable2 mobileTable, JTable jtable, MouseListener listener)
	{
		super(jtable, mobileTable.dataSource, mobileTable.nodeOwner, listener, true);
		owner = mobileTable;
	}
}
