/*
 * Redoes the text area's last undone edit, but only while the area is editable and its undo
 * manager can redo.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedoAction3 extends AbstractAction {
	final UndoableTextArea textArea;

	RedoAction3(UndoableTextArea p) {
		this.textArea = p;
	}

	public void actionPerformed(ActionEvent e) {
		if(textArea.isEditable() && textArea.undoManager.canRedo()) {
			textArea.undoManager.redo();
		}
	}
}
