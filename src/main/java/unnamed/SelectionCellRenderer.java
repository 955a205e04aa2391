/*
 * Table cell renderer that draws each cell in the style of InsertionTable.sharedList, taking its
 * orientation, colors and font from that list. Each value is a Toggleable2 whose label at index
 * n−1 is shown in column n, and a cell is enabled only when both the table and the value's state
 * are.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class SelectionCellRenderer
extends DefaultListCellRenderer
implements TableCellRenderer {
    final InsertionTable owner;

    public SelectionCellRenderer(InsertionTable owner) {
        this.owner = owner;
        // noFocusBorder is DefaultListCellRenderer's static field, so filling it here affects
        // every renderer of that kind.
        if (noFocusBorder == null) {
            noFocusBorder = new EmptyBorder(1, 1, 1, 1);
        }
        this.setOpaque(true);
        this.setBorder(noFocusBorder);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.setComponentOrientation(InsertionTable.sharedList.getComponentOrientation());
        if (isSelected) {
            this.setBackground(InsertionTable.sharedList.getSelectionBackground());
            this.setForeground(InsertionTable.sharedList.getSelectionForeground());
        } else {
            this.setBackground(InsertionTable.sharedList.getBackground());
            this.setForeground(InsertionTable.sharedList.getForeground());
        }
        // The same component draws every cell, so icon, text, enabled state, font and border are
        // all reset on each call.
        this.setIcon(null);
        String label = value == null ? null : ((Toggleable2)value).getLabel(column - 1);
        this.setText(label == null ? "" : label.toString());
        boolean isEnabled = value != null && ((Toggleable2)value).getState();
        this.setEnabled(table.isEnabled() && isEnabled);
        this.setFont(InsertionTable.sharedList.getFont());
        this.setBorder(hasFocus ? InsertionTable.getDefaultBorder() : noFocusBorder);
        return this;
    }
}
