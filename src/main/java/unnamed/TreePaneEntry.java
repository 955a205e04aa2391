package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * One row of a tree table: its heading and the tree shown in it, whose root holds the row's value.
 */
class TreePaneEntry {
    String label;
    Expression tree;

    TreePaneEntry(TreeTableModel model) {
        // A row without a heading whose root holds null.
        this(model, null, null);
    }

    TreePaneEntry(TreeTableModel model, String label, Object info) {
        this.label = label;
        tree = new Expression(model.renderer, model.table, model.handler);
        if (model.mouseListener != null) {
            tree.addMouseListener(model.mouseListener);
        }
        // The casts require a DefaultTreeModel with a DefaultMutableTreeNode root; any other model
        // throws ClassCastException.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        root.setUserObject(info);
    }
}
