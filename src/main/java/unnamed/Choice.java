package unnamed;

import javax.swing.JComboBox;
import javax.swing.undo.UndoManager;

/**
 * A combo box holding plain items.
 */
public class Choice extends JComboBox {
    /**
     * Each combo box keeps its own undo history.
     */
    UndoManager undoManager = new UndoManager();
}
