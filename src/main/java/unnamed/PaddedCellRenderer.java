/*
 * Table cell renderer that adds left and right padding scaled to the font height, aligns column 2
 * right and aligns every other column left.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class PaddedCellRenderer extends DefaultTableCellRenderer {
    private Border paddingBorder;

    public PaddedCellRenderer() {
        updateBorder();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The padding border is set after super, because super installs its own focus border for
        // the cell.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setBorder(paddingBorder);
        // 4 is SwingConstants.RIGHT and 2 is SwingConstants.LEFT.
        setHorizontalAlignment(column == 2 ? 4 : 2);
        return this;
    }

    /**
     * Recomputes the padding after a look-and-feel change, since the font and its height may
     * change.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        updateBorder();
    }

    private void updateBorder() {
        // The padding is about a third of the line height: a font height of 16 gives (16 + 2) / 3
        // = 6 pixels on each side.
        int padding = (getFontMetrics(getFont()).getHeight() + 2) / 3;
        paddingBorder = BorderFactory.createEmptyBorder(0, padding, 0, padding);
    }
}
