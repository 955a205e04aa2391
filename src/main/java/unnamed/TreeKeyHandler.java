package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Removes the selected rows of the pinned-values table when Delete is pressed.
 */
class TreeKeyHandler extends KeyAdapter {
    final TableContext table;

    TreeKeyHandler(TableContext table) {
        this.table = table;
    }

    public void keyPressed(KeyEvent e) {
        // Only Delete acts; other keys fall through to the adapter's empty handlers.
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            table.removeSelectedRows();
        }
    }
}
