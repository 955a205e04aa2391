/*
 * Default tree model whose getRoot override returns the superclass root unchanged.
 */
package unnamed;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class RootTreeModel extends DefaultTreeModel {
	public RootTreeModel(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
	}

	public Object getRoot() {
		return super.getRoot();
	}
}
