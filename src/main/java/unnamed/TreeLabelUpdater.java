/*
 * Keeps an EditorCallback's status label in step with tree selection, showing the controller's
 * description of the selected node's user object.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeLabelUpdater
		implements TreeSelectionListener {

	final EditorCallback owner;

	TreeLabelUpdater(EditorCallback editorcallback) {
		owner = editorcallback;
	}

	public void valueChanged(TreeSelectionEvent treeselectionevent) {
		TreePath treepath = treeselectionevent.getNewLeadSelectionPath();
		// A cleared selection or a missing controller both reset the label to a single space.
		if (treepath == null || owner.controller == null) {
			owner.statusLabel.setText(" ");
			return;
		} else {
			// The cast requires every node in the tree to be a DefaultMutableTreeNode.
			DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) treepath
					.getLastPathComponent();
			owner.statusLabel.setText(owner.controller.describeValue(defaultmutabletreenode
					.getUserObject()));
			return;
		}
	}
}
