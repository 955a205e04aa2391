/*
 * A JTable serving as the StringTableView row header, whose row height follows the main table so
 * the numbers line up with data rows.
 */
package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class HeaderTable extends JTable
{
    final StringTableView view;

    HeaderTable(StringTableView view, TableModel rowModel) {
        super(rowModel);
        this.view = view;
    }

    public Dimension getPreferredSize() {
        Dimension result = super.getPreferredSize();
        // Zeroing the height leaves only the width as a request, so the layout decides the height.
        result.height = 0;
        return result;
    }

    public Dimension getMinimumSize() {
        Dimension result = super.getMinimumSize();
        result.height = 0;
        return result;
    }

    public int getRowHeight() { return view.table.getRowHeight(); }

    public int getRowHeight(int row) { return getRowHeight(); }
}
