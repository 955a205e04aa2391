/*
 * Table whose column 1 holds one JTree per row, backed by a KeyValueTableModel created in the
 * constructor. Popup commands in actionPerformed remove either the rows listed in selectedRows or
 * all rows. Dropped text is written only into name column 0. Other methods clear every row's tree,
 * install or remove a per-tree cell editor, and rebuild columns so the tree column gets its own
 * auto-width column type.
 */
package unnamed;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class TreeTable extends ScrollingTable
    implements ActionListener, TextDropTarget
{
    @Override
    public void updateUI()
    {
        super.updateUI();
        // The header is refreshed too, and a KeyValueTableModel is then asked to update its trees
        // for the new look and feel.
        getTableHeader().updateUI();
        TableModel tablemodel = getModel();
        if(tablemodel instanceof KeyValueTableModel)
            ((KeyValueTableModel)tablemodel).updateTrees();
    }

    public void setTreeCellEditor(ViewerHandler taskrunner)
    {
        for(int i = 0; i < getRowCount(); i++)
        {
            // Column 1 cells are cast to JTree; a null cell is skipped.
            JTree jtree = (JTree)getValueAt(i, 1);
            if(jtree != null)
                if(taskrunner == null)
                    jtree.setCellEditor(null);
                else
                    jtree.setCellEditor(taskrunner.createEditor(jtree));
        }

    }

    public void reloadTrees()
    {
        int i = getRowCount();
        // An empty table returns early and fires no event.
        if(i == 0)
            return;
        AbstractTableModel abstracttablemodel = (AbstractTableModel)getModel();
        for(int j = 0; j < i; j++)
        {
            JTree jtree = (JTree)getValueAt(j, 1);
            if(jtree == null)
                continue;
            DefaultTreeModel defaulttreemodel = (DefaultTreeModel)jtree.getModel();
            DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode)defaulttreemodel.getRoot();
            // Clearing the root's user object and children, then reloading, empties each tree but
            // keeps its root node.
            defaultmutabletreenode.setUserObject(null);
            defaultmutabletreenode.removeAllChildren();
            defaulttreemodel.reload();
        }

        // A single update event after the loop covers every row at once.
        abstracttablemodel.fireTableRowsUpdated(0, i);
    }

    @Override
    public void createDefaultColumnsFromModel()
    {
        TableModel tablemodel = getModel();
        if(tablemodel != null)
        {
            // Removes every existing column first, so rebuilding never duplicates columns.
            for(TableColumnModel tablecolumnmodel = getColumnModel(); tablecolumnmodel.getColumnCount() > 0; tablecolumnmodel.removeColumn(tablecolumnmodel.getColumn(0)));
            for(int i = 0; i < tablemodel.getColumnCount(); i++)
                if(i == 1)
                    addColumn(new AutoWidthColumn2(this, i));
                else
                    addColumn(new TableColumn(i));

        }
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        String s = actionevent.getActionCommand();
        if(s.equals(labels[0]))
        {
            // Nothing is removed while selectedRows is null; the true flag is passed on to the
            // model.
            if(selectedRows != null)
                ((TreeTableModel)getModel()).removeRows(selectedRows, true);
        } else
        if(s.equals(labels[1]))
            ((TreeTableModel)getModel()).removeAllRows(true);
    }

    public void setNameColumnWidth(int i)
    {
        // The name column gets half the given width, so 300 gives 150.
        getColumnModel().getColumn(0).setPreferredWidth(i / 2);
    }

    public void setValueAtPoint(String s, Point point)
    {
        int i = columnAtPoint(point);
        // Drops count only on column 0; other columns, and points outside any row, are ignored.
        if(i != 0)
            return;
        int j = rowAtPoint(point);
        if(j == -1)
            return;
        // Written through the model, so the model's setValueAt decides how the name is applied.
        getModel().setValueAt(s, j, i);
    }

    public boolean isNameColumnAt(Point point)
    {
        int i = columnAtPoint(point);
        return i == 0;
    }

    public TreeTable(EditorCallback editorcallback, MouseListener mouselistener)
    {
        super(1);
        selectedRows = null;
        cellEditor = null;
        mouseHandler = new TablePopupListener(this);
        owner = editorcallback;
        setAutoscrolls(false);
        // Mode 0 is JTable.AUTO_RESIZE_OFF, so columns keep their widths and the table scrolls
        // horizontally instead.
        setAutoResizeMode(0);
        // With JTable's default auto-create setting, this calls createDefaultColumnsFromModel
        // above and builds the tree column.
        setModel(new KeyValueTableModel(editorcallback, this, mouselistener));
        addMouseListener(mouseHandler);
        StringDropListener stringdroplistener = new StringDropListener(this);
        // The DropTarget attaches itself to this table, so the reference need not be kept.
        new DropTarget(this, stringdroplistener);
    }

    final EditorCallback owner;
    int selectedRows[];
    ObjectPopupMenu cellEditor;
    private MouseListener mouseHandler;
    /**
     * Built once at class load through toXorChars and xorDecode.
     */
    private static String labels[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String as)
    {
        char ac[] = as.toCharArray();
        // A one-character input gets an extra XOR with 4.
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 4);
        return ac;
    }

    private static String xorDecode(char ac[])
    {
        char ac1[] = ac;
        int i = ac.length;
        // Changes the given array in place, XORing each character with one of five keys picked by
        // index modulo 5, then interns the result.
        for(int j = 0; j < i; j++)
        {
            char c = ac1[j];
            byte byte0;
            switch(j % 5)
            {
            case 0:
                byte0 = 16;
                break;

            case 1:
                byte0 = 39;
                break;

            case 2:
                byte0 = 104;
                break;

            case 3:
                byte0 = 64;
                break;

            default:
                byte0 = 4;
                break;
            }
            ac1[j] = (char)(c ^ byte0);
        }

        return (new String(ac1)).intern();
    }
}
