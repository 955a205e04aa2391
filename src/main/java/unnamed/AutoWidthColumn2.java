/*
 * A fixed-width table column whose width is the widest preferred width among the JTree values it
 * holds. Min, max and preferred width all return that same value, and resizing is refused.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

class AutoWidthColumn2 extends TableColumn {

    final JTable table;

    public AutoWidthColumn2(JTable treeTable, int modelIndex) {
        super(modelIndex);
        table = treeTable;
    }

    @Override
    public int getMaxWidth() {
        return getPreferredWidth();
    }

    @Override
    public int getMinWidth() {
        return getPreferredWidth();
    }

    @Override
    public int getPreferredWidth() {
        int tableModelColumn = getModelIndex();
        int totalWidth = 0;
        TableModel model = table.getModel();
        int i = 0;
        // Every row's cell in this model column must hold a JTree, or the cast fails; with no rows
        // the width comes out as 0.
        while (i < table.getRowCount()) {
            JTree tree = (JTree)model.getValueAt(i, tableModelColumn);
            int width = tree.getPreferredSize().width;
            if (width > totalWidth) {
                totalWidth = width;
            }
            i++;
        }
        return totalWidth;
    }

    @Override
    public boolean getResizable() {
        return false;
    }

}
