package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeLabelUpdater
		implements TreeSelectionListener {

	final EditorCallback this$0;

	TreeLabelUpdater(EditorCallback editorcallback) {
		this$0 = editorcallback;
	}

	public void valueChanged(TreeSelectionEvent treeselectionevent) {
		TreePath treepath = treeselectionevent.getNewLeadSelectionPath();
		if (treepath == null || this$0.controller == null) {
			this$0.statusLabel.setText(" ");
			return;
		} else {
			DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) treepath
					.getLastPathComponent();
			this$0.statusLabel.setText(this$0.controller.describeValue(defaultmutabletreenode
					.getUserObject()));
			return;
		}
	}
}
