/*
 * Undoes the text area's last edit, but only while the area is editable and its undo manager can
 * undo.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction extends AbstractAction {
	final UndoableTextArea textArea;

	UndoAction(UndoableTextArea p) {
		this.textArea = p;
	}

	public void actionPerformed(ActionEvent e) {
		if(textArea.isEditable() && textArea.undoManager.canUndo()) {
			textArea.undoManager.undo();
		}
	}
}
