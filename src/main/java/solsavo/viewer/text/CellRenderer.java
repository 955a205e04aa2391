/*
 * Renders cells of the StringTableView table so that only cells in the selected column show as
 * selected. It also draws a thicker edge wherever a real cell meets a blank neighbour or the table
 * edge, so filled regions appear outlined.
 */
package solsavo.viewer.text;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class CellRenderer extends DefaultTableCellRenderer
{
    final StringTableView view;

    private CellRenderer(StringTableView view) { this.view = view; }

    // Package-level constructor used by StringTableView.
    CellRenderer(StringTableView view, ColumnTable unused) { this(view); }

    public Component getTableCellRendererComponent(
        JTable table, Object co, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        // Selection covers whole rows, so clearing isSelected outside the selected column narrows
        // the highlight to that column's cells.
        if (isSelected && column != view.table.getSelectedColumn())
            isSelected = false;
        super.getTableCellRendererComponent(
            table, co, isSelected, hasFocus, row, column);
        // Blank cells, matched by reference to the shared StringTableView.blankValue, keep the
        // default look with no added edge.
        if (co == StringTableView.blankValue) return this;

        // Top and left need an existing neighbour that is blank, so row 0 and column 0 get no top
        // or left edge. The negated test makes bottom and right true when the next cell is blank
        // or missing, so the last row always gets a bottom edge.
        boolean top = row > 0 &&
            table.getValueAt(row - 1, column) == StringTableView.blankValue;
        boolean bottom = !(row < table.getRowCount() - 1 &&
            table.getValueAt(row + 1, column)
            != StringTableView.blankValue);
        boolean left = column > 0 &&
            table.getValueAt(row, column - 1) == StringTableView.blankValue;
        boolean right = !(column < table.getColumnCount() - 1 &&
            table.getValueAt(row, column + 1)
            != StringTableView.blankValue);

        Border innerBorder = getBorder();
        // Sides facing a blank get 2 pixels; other bottom and right sides get a 1-pixel grid line,
        // and other top and left sides get none because the neighbour's line already divides them.
        Border outerBorder = BorderFactory.createMatteBorder(
            top ? 2 : 0, left ? 2 : 0, bottom ? 2 : 1, right ? 2 : 1,
            view.table.getGridColor());
        setBorder(BorderFactory.createCompoundBorder(outerBorder, innerBorder));

        return this;
    }
}
