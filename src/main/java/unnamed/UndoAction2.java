/*
 * Undoes the input field's last edit through its undo manager, but only while the field is
 * editable and the manager reports that an undo is available.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction2 extends AbstractAction {
    UndoAction2(InputField input) {
        super();
        this.field = input;
    }

    final InputField field;

    public void actionPerformed(ActionEvent evt) {
        boolean editable = this.field.isEditable();
        if (editable && field.undoManager.canUndo()) {
            field.undoManager.undo();
        }
    }
}
