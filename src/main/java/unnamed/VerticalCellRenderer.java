/*
 * Default table cell renderer that aligns each cell's content to the top.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class VerticalCellRenderer extends DefaultTableCellRenderer {
    final EditorCallback owner;

    VerticalCellRenderer(EditorCallback owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass sets text, colors and border first; 1 is SwingConstants.TOP.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        this.setVerticalAlignment(1);
        return this;
    }
}
