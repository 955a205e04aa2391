/*
 * Adapts a list of Toggleable2 rows to a Swing table with a check box column first. Column 0
 * reports each row's state as a Boolean and is the only editable column, while every other column
 * returns the row object itself for its renderer. Changing the check box sets the row's state and
 * fires updates for the data cells in that row. Adding, removing, moving and clearing rows fire
 * the matching table events so attached views stay in step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * CheckedRowTableModel provides the standard functionality
 *         of a <code>javax.swing.AbstractTableModel</code> that represents
 *         a list of toggleable items, with a check box in the first column.
 **/
public class CheckedRowTableModel extends AbstractTableModel {

    private List rows;
    private int dataColumns;
    private String[] columnNames;

    public CheckedRowTableModel(int dataColumns, String[] columnNames) {
        this.rows = new ArrayList();
        this.dataColumns = dataColumns;
        this.columnNames = columnNames;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        // Adds one column for the check box, so two data columns give three columns in all.
        return dataColumns + 1;
    }

    public Class getColumnClass(int column) {
        if (column == 0) {
            return Boolean.class;
        } else {
            return Toggleable2.class;
        }
    }

    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    public Object getRow(int row) {
        // Column 1, like every data column, returns the Toggleable2 itself.
        return getValueAt(row, 1);
    }

    public Object getValueAt(int row, int column) {
        Toggleable2 toggle = (Toggleable2) rows.get(row);
        if (column == 0) {
            return toggle.getState() ? Boolean.TRUE : Boolean.FALSE;
        } else {
            return toggle;
        }
    }

    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            Toggleable2 toggle = (Toggleable2) rows.get(row);
            // The value must be a Boolean or the cast fails; the data cells are then refreshed
            // because they show the same object whose state just changed.
            toggle.setState(((Boolean) value).booleanValue());
            for (int i = 1; i <= dataColumns; i++) {
                fireTableCellUpdated(row, i);
            }
        } else {
            rows.set(row, (Toggleable2) value);
        }
    }

    public void moveRow(int index, int insertionIndex) {
        Toggleable2 row = (Toggleable2) rows.remove(index);
        // Removing first shifts later rows down by one, so moving row 1 to insertion index 4
        // inserts at 3, just before the row that was at 4.
        if (insertionIndex > index) {
            insertionIndex--;
        }
        rows.add(insertionIndex, row);
        fireTableDataChanged();
    }

    public void addRow(Toggleable2 row) {
        int index = rows.size();
        rows.add(row);
        fireTableRowsInserted(index, index);
    }

    public void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void removeObject(Object object) {
        // indexOf uses equals, so only the first matching row is removed, and an absent object
        // leaves the table unchanged.
        int row = rows.indexOf(object);
        if (row >= 0) {
            removeRow(row);
        }
    }

    public void clearRows() {
        rows.clear();
        fireTableDataChanged();
    }

    public Object[] getRows() {
        return rows.toArray();
    }

    public String getColumnName(int column) {
        if (columnNames == null) {
            return "";
        }
        // When names are given, the array needs an entry for every column, including column 0.
        return columnNames[column];
    }

}
