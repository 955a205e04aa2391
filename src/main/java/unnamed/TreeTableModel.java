package unnamed;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeCellRenderer;

/**
 * An abstract table model that supports the display of a single column
 * of JTrees in a JTable.
 */
public abstract class TreeTableModel extends AbstractTableModel {
    private int treeColumn;
    protected List rows = new ArrayList();
    protected JTable table;
    TreeCellRenderer renderer;
    Activatable handler;
    MouseListener mouseListener;

    /**
     * Constructs a new <code>TreeTableModel</code>.
     * @param table The <code>JTable</code> to attach this table model to.
     * @param renderer The tree renderer.
     * @param handler A handler for tree action events.
     * @param mouseListener A handler for mouse events.
     * @param treePosition If <code>true</code>, the tree is rendered in the
     *                     table's left-most column, else it is rendered in
     *                     the tables right-most column.
     */
    public TreeTableModel(
            JTable table, TreeCellRenderer renderer,
                    Activatable handler, MouseListener mouseListener,
                    boolean treePosition) {
        this.table = table;
        this.handler = handler;
        this.renderer = renderer;
        this.mouseListener = mouseListener;
        this.treeColumn = (treePosition ? 0 : 1);
    }

    public Object getValueAt(int row, int column) {
        TreePaneEntry result;

        result = (TreePaneEntry)rows.get(row);
        if (column != treeColumn) {
            return result.label;
        }
        return result.tree;
    }

    /**
     * Gets the heading at the given <code>row</code>.
     * @param row The row to get
     * @return the heading at the given row
     */
    public String getNameAt(int row) {
        return ((TreePaneEntry)rows.get(row)).label;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        TreePaneEntry entry;
        if (row >= rows.size()) {
            return;
        }
        if (column != treeColumn) {
            entry = (TreePaneEntry)rows.get(row);
            entry.label = (String)value;
            fireTableCellUpdated(row, column);
        } else {
            fireTableCellUpdated(row, column);
        }
    }

    /**
     * Adds a row to the table with the given information.
     * @param label The tree heading
     * @param info The information for the new row's tree
     * @return The tree that represents the new row
     */
    public JTree addRow(Object label, Object info) {
        int index;
        TreePaneEntry entry = new TreePaneEntry(this, (String)label, info);
        rows.add(entry);
        index = rows.size() - 1;
        fireTableRowsInserted(index, index);
        return entry.tree;
    }

    /**
     * Removes the given rows from the table.
     * @param indexes An array of row indexes to remove.
     */
    public void removeRows(int[] indexes) {
        removeRows(indexes, false);
    }

    /**
     * Removes the given rows from the table.
     * @param indexes An array of row indexes to remove.
     * @param keepLast If <code>true</code> and as many indexes as rows are
     *                 given, the last given index is not removed.
     */
    public void removeRows(int[] indexes, boolean keepLast) {
        int end = indexes.length - 1;
        if (keepLast && end == getRowCount() - 1) {
            end--;
        }
        for (int i = end; i >= 0; i--) {
            rows.remove(indexes[i]);
        }
        fireTableStructureChanged();
    }

    /**
     * Removes all rows from the table.
     */
    public void removeAllRows() {
        removeAllRows(false);
    }

    /**
     * Removes all rows from the table.
     * @param keepLast If <code>true</code>, the table's last row is kept.
     */
    public void removeAllRows(boolean keepLast) {
        int end = getRowCount() - 1;
        if (keepLast) {
            end--;
        }
        for (int i = end; i >= 0; i--) {
            rows.remove(i);
            fireTableRowsDeleted(i, i);
        }
    }

    /**
     * Gets the index of the row that the given tree is part of.
     * @param node The tree to look for
     * @return the row index, or <code>-1</code> if <code>node</code> is
     *         not part of any row
     */
    public int indexOfNode(Expression node) {
        for (int i = 0; i < rows.size(); i++) {
            if (((TreePaneEntry)rows.get(i)).tree == node) {
                return i;
            }
        }
        return -1;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return treeColumn + 1;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return (column == treeColumn);
    }

    @Override
    public Class getColumnClass(int column) {
        if (column == treeColumn) {
            return JTree.class;
        }
        return Object.class;
    }

    /**
     * Notifies all rows tree components that the UI was updated.
     */
    public void updateTrees() {
        JTree tree;
        for (int i = 0; i < getRowCount(); i++) {
            tree = ((TreePaneEntry)rows.get(i)).tree;
            if (tree != null) {
                tree.updateUI();
            }
        }
    }


    /**
     * Removes all rows and notifies listeners of their deletion.
     */
    public void clearRows() {
        int previousSize = rows.size();
        if (previousSize == 0) {
            return;
        }
        rows.clear();
        fireTableRowsDeleted(0, previousSize - 1);
    }
}
