/*
 * Redoes the field's last undone edit, only while the field is editable and its undo manager can
 * redo.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedoAction extends AbstractAction {
    final InputField field;

    RedoAction(InputField field1) {
        super();
        field = field1;
    }

    public void actionPerformed(ActionEvent e) {
        if ((field.isEditable()) && field.undoManager.canRedo())
                field.undoManager.redo();
    }
}
