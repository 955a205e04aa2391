/*
 * Listens to the array length editor's slider. Unless the editor's editing flag is set, it copies
 * the new value into the current node's depth and shows it in the label. It then calls
 * Globals.selectNode again on the tree's current selection.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

class SliderChangeListener implements ChangeListener {
	final Globals globals;
	final ArrayLengthEditor arrayLengthEditor;

	SliderChangeListener(ArrayLengthEditor length, Globals globals) {
		this.arrayLengthEditor = length;
		this.globals = globals;
	}

	public void stateChanged(ChangeEvent e) {
		// While the editing flag is set, slider changes are ignored entirely.
		if (this.arrayLengthEditor.editing)
			return;
		int value = this.arrayLengthEditor.slider.getValue();
		if (this.arrayLengthEditor.currentNode != null) {
			// An unchanged depth stops here and skips the label and reselection. With no current
			// node, the label and selection still update.
			if (this.arrayLengthEditor.currentNode.depth == value)
				return;
			this.arrayLengthEditor.currentNode.depth = value;
		}
		this.arrayLengthEditor.label.setText("" + value);
		TreePath path = this.arrayLengthEditor.tree.getSelectionPath();
		if (path != null)
			this.arrayLengthEditor.globals.selectNode(
					this.arrayLengthEditor.tree, path, false);
	}
}
