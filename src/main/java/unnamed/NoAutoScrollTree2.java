/*
 * Tree whose scrollRectToVisible does nothing, so calls such as scrollPathToVisible leave the
 * viewport where it is; it also keeps the editor callback it was built with.
 */
package unnamed;

import java.awt.Rectangle;

import javax.swing.tree.TreeModel;

class NoAutoScrollTree2 extends TooltipTree {
    final EditorCallback callback;

    NoAutoScrollTree2(EditorCallback callback, TreeModel treeModel) {
        super(treeModel);

        this.callback = callback;
    }

    // Auto-scrolling is disabled.
    public void scrollRectToVisible(Rectangle rect) {
    }
}
