package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A panel whose fitting size is computed from the rows of the main
 * frame's table.
 */
class TableHeightPanel
        extends JPanel
        implements Sizeable {
    final MainFrame owner;

    /**
     * Constructs a new <code>TableHeightPanel</code>.
     * @param owner The owner <code>MainFrame</code>
     */
    public TableHeightPanel(MainFrame owner) {
        super(false);
        this.owner = owner;
    }

    //========================================================================
    // Methods Implementing Sizeable
    //========================================================================

    public double getWidthRatio() {
        return 1.0;
    }

    public double getHeightRatio() {
        return 0.5;
    }

    public Dimension getFittingSize() {
        Dimension d = getMinimumSize();
        int tableRows = owner.projectTree.getRowCount();
        if (tableRows == 0) {
            return MainFrame.EMPTY_SIZE;
        }
        Rectangle r = owner.projectTree.getRowBounds(tableRows - 1);
        d.height += r.y;
        d.height += r.height;
        Insets s = owner.scrollPane.getInsets();
        d.height += s.top + s.bottom;
        return d;
    }
}
