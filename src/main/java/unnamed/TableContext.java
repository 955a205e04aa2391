/*
 * A table whose rows each hold a JTree for a named entry. Names live in the shared NameRegistry
 * and are mirrored in pathMap, which maps entry to name. addTree registers a name, asking the user
 * for it unless strict is set, then asks the model for a row, expands that tree's root and scrolls
 * to the last row. removeRows and clearAll undo the registrations. Selection is defined by the
 * trees, not by the table's selection model: getSelectedRows collects the rows whose tree has its
 * row 0 selected, and accept clears the tree selections in all other rows.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TableContext
        extends ScrollingTable
        implements ValueCallback
{
    TreeCellRenderer dataSource;
    EditorCallback nodeOwner;
    /**
     * Created lazily by addTree. While it is null, getTreeCount returns 0 and clearAll skips the
     * name cleanup.
     */
    private Map pathMap;

    private KeyListener keyHandler = new TreeKeyHandler(this);

    private static String[] labels = {
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
    };

    /**
     * Sorts the caller's array in place. For each row it reads the name before the model removal,
     * so the indexes still point at the original rows. Each name is removed from the registry, and
     * the value returned is used as the pathMap key and sent to nodeOwner. All rows are then
     * removed from the model in a single call.
     */
    private void removeRows(int[] indexes)
    {
        if (indexes == null)
            return;

        Arrays.sort(indexes);

        for (int i = 0; i < indexes.length; ++i)
        {
            String name = ((TreeTableModel)getModel()).getNameAt(indexes[i]);
            Object key = NameRegistry.getInstance().remove(name);
            pathMap.remove(key);
            nodeOwner.sendValue(key);
        }

        ((TreeTableModel)getModel()).removeRows(indexes);

        Object emptyEditor = null;

        // Notify owner when the last row is removed
        if (getRowCount() == 0)
            nodeOwner.fireListeners();
    }

    public TableContext(EditorCallback nodeOwner, TreeCellRenderer dataSource, ObjectCellEditor treeEditor, MouseListener actionHandler)
    {
        // The no-resize mode is set both through the super constructor argument and explicitly
        // below.
        super(JTable.AUTO_RESIZE_OFF);
        this.nodeOwner = nodeOwner;

        // No automatic column resizing
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Zero-size table header
        getTableHeader().setPreferredSize(new Dimension(0, 0));

        this.dataSource = dataSource;
        // The same treeEditor object renders and edits every JTree-typed cell.
        setDefaultRenderer(JTree.class, treeEditor);
        setDefaultEditor(JTree.class, treeEditor);
        setModel(new TableSortHandler(this, this, actionHandler));

        addKeyListener(keyHandler);
    }

    /**
     * Rebuilds the columns: column 0 gets an AutoWidthColumn2 bound to this table, and each other
     * model column gets a plain TableColumn with its model index.
     */
    public void createDefaultColumnsFromModel()
    {
        TableModel model = getModel();

        if (model != null)
        {
            TableColumnModel columnModel = getColumnModel();

            // Remove any current columns
            while (columnModel.getColumnCount() > 0)
                columnModel.removeColumn(columnModel.getColumn(0));

            // Create new columns from model
            for (int i = 0; i < model.getColumnCount(); i++)
            {
                if (i == 0)
                    addColumn(new AutoWidthColumn2(this, i));
                else
                    addColumn(new TableColumn(i));
            }
        }
    }

    /**
     * Ignores the table's own selection model. Example: of four rows, if the trees in rows 1 and 3
     * have their row 0 selected, the result is {1, 3}, always in ascending order.
     */
    public int[] getSelectedRows()
    {
        TableModel model = getModel();

        List selected = new ArrayList();

        // Accumulate all rows with a tree cell selection
        for (int r = 0; r < getRowCount(); ++r)
        {
            JTree tree = (JTree)model.getValueAt(r, 0);

            if (tree.getSelectionCount() > 0 && tree.getSelectionModel().isRowSelected(0))
                selected.add(new Integer(r));
        }

        int[] rows = new int[selected.size()];

        for (int i = 0; i < rows.length; ++i)
            rows[i] = ((Integer)selected.get(i)).intValue();

        return rows;
    }

    public boolean hasSelection()
    {
        return getSelectedRows().length > 0;
    }

    public void removeSelectedRows()
    {
        removeRows(getSelectedRows());
    }

    public void updateUI()
    {
        super.updateUI();

        // Broadcast new UI to header
        if (getTableHeader() != null)
        {
            getTableHeader().updateUI();
        }

        TableModel model = getModel();

        if (model instanceof TableSortHandler)
            ((TableSortHandler)model).updateTrees();
    }

    /**
     * Rows whose cell holds no tree are skipped. A null factory clears the cell editor on every
     * tree.
     */
    public void setEditorFactory(ViewerHandler editor)
    {
        // Install editors on every row's tree
        for (int i = 0; i < getRowCount(); ++i)
        {
            JTree tree = (JTree)getValueAt(i, 0);

            if (tree == null)
                continue;

            if (editor == null)
                tree.setCellEditor(null);

            else
                tree.setCellEditor(editor.createEditor(tree));
        }
    }

    /**
     * Applies Java identifier rules through Character, and each failure shows an alert and returns
     * false. Positions are reported one-based: for "a-b" the '-' is at i = 1, so the message
     * reports position 2.
     */
    public static boolean isValidIdentifier(String name, Component source)
    {
        if (name.length() == 0)
        {
            MessageDialog.showAlert(source, labels[3]);
            return false;
        }

        if (!Character.isJavaIdentifierStart(name.charAt(0)))
        {
            MessageDialog.showAlert(source, labels[4] + name.charAt(0) + labels[2]);
            return false;
        }

        for (int i = 1; i < name.length(); ++i)
        {
            if (!Character.isJavaIdentifierPart(name.charAt(i)))
            {
                MessageDialog.showAlert(source, labels[1] + name.charAt(i) +
                 labels[5] + (i+1) + labels[0]);
                return false;
            }
        }

        return true;
    }

    /**
     * The names are copied from pathMap.values() into a list before being removed from the
     * registry. The map is then emptied, so getTreeCount returns 0 afterwards.
     */
    public void clearAll()
    {
        ((TableSortHandler)getModel()).clearRows();

        if (pathMap != null)
        {
            NameRegistry registry = NameRegistry.getInstance();

            // Free names for reuse
            List keySet = new ArrayList(pathMap.values());

            for (int i = 0; i < keySet.size(); ++i)
                registry.remove((String)keySet.get(i));

            // Empty name list
            pathMap.clear();
        }
    }

    public int getTreeCount()
    {
        if (pathMap == null)
            return 0;

        return pathMap.size();
    }

    /**
     * When strict is false, the name first goes through registry.generateName and is then offered
     * in an InputDialog; cancelling returns null and registers nothing. When strict is true, the
     * given name is used as it is. The order is: registry, then pathMap, then entry.accept, and
     * only then the model row.
     */
    public JTree addTree(String name, boolean strict, MessageSink entry, Component container)
    {
        if (pathMap == null)
            pathMap = new HashMap();

        NameRegistry registry = NameRegistry.getInstance();

        if (!strict)
            name = registry.generateName(name, null);

        // Ask for the name unless it is fixed
        if (!strict)
        {
            // Use the owner window, or the main window
            Window owner = SwingUtils.getVisibleOwnerWindow(container);

            // Falls back to the main window when the container has no visible owner window.
            if (owner == null)
                owner = MainFrame.getMainWindow();

            InputDialog dialog;

            if (owner instanceof Frame)
                dialog = new InputDialog((Frame)owner);

            else
                dialog = new InputDialog((Dialog)owner);

            // Cancelled
            if ((name = dialog.ask(container, name)) == null)
                return null;
        }

        registry.put(name, entry);

        pathMap.put(entry, name);

        // Tell the entry its name
        entry.accept(name);


        // Create tree entry from expression
        JTree tree = (((TreeTableModel)getModel()).addRow(name, entry));
        tree.addKeyListener(keyHandler);

        // Expand the new tree from its root
        DefaultMutableTreeNode prototype = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
        TreePath deepest = new TreePath(prototype);
        ((Expression)tree).expandPath(deepest, false);

        // Scroll to the new row
        scrollRectToVisible(getCellRect(getRowCount()-1, 0, true));
        ComponentReveal.reveal(this);

        return tree;
    }

    // Clear selection from other components
    public void accept(Expression jumpTo)
    {
        TableModel model = getModel();

        for (int r = 0; r < getRowCount(); ++r)
        {
            JTree tree = (JTree)model.getValueAt(r, 0);

            // Clear outside selections
            if (tree != jumpTo && tree.getSelectionCount() > 0)
            {
                tree.clearSelection();

                // Repaint row outline
                ((TableSortHandler)getModel()).fireTableRowsUpdated(r, r);
            }
        }
    }


    private static char[] scrambleChars(String value)
    {
        char[] charArray = value.toCharArray();

        if (charArray.length == 1)
            charArray[0] ^= 0x7f;

        return charArray;
    }

    private static String unscrambleString(char[] charArray)
    {
        int length = charArray.length;

        for (int i = 0; i < length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 127;
                    break;
            }

            charArray[i] ^= key;
        }

        return new String(charArray).intern();
    }
}
