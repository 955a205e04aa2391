/*
 * Draws row numbers for the StringTableView row header. Each number is the view's rowOffset plus
 * the visible row index, painted by the table header's default renderer and never shown as
 * selected or focused.
 */
package solsavo.viewer.text;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class HeaderRenderer implements TableCellRenderer
{
    final StringTableView view;
    
    private HeaderRenderer(StringTableView view) { this.view = view; }

    // Package-level constructor used by StringTableView.
    HeaderRenderer(StringTableView view, ColumnTable unused) { this(view); }
    
    public Component getTableCellRendererComponent(
        JTable table, Object co,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        String cv = String.valueOf(view.rowOffset + row);
        // Rows beyond the data show empty text; for example, offset 95, row 5 and rowCount 100
        // give 100, which is not below 100, so "" is shown.
        if (view.rowOffset + row >= view.rowCount) cv = "";
        return table.getTableHeader().getDefaultRenderer()
            .getTableCellRendererComponent(
                table, cv, false, false, row, column);
    }
}
