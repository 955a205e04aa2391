package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table without grid lines whose row height follows the height of its font,
 * also after updateUI.
 */

public class ArchiveTable extends JTable {

    /**
     * Constructor
     */
    public ArchiveTable(TableModel model) {
        super(model);
        setShowGrid(false);
        setDefaultRenderer(Object.class, new PaddedCellRenderer());
        updateRowHeight();
    }

    private void updateRowHeight() {
        int fontHeight = getFontMetrics(getFont()).getHeight();
        setRowHeight(fontHeight);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        updateRowHeight();
    }

}
