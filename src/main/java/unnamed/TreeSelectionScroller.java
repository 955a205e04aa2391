/*
 * Responds to tree selection changes by passing the tree to its table when that table is a
 * ValueCallback, then scrolling the new lead row into view.
 */
package unnamed;

import java.awt.Rectangle;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class TreeSelectionScroller implements TreeSelectionListener {
   final Expression tree;

   TreeSelectionScroller(Expression tree) {
      this.tree = tree;
   }

   public void valueChanged(TreeSelectionEvent event) {
      if (this.tree.table instanceof ValueCallback && this.tree.getSelectionCount() > 0) {
         ((ValueCallback)this.tree.table).accept(this.tree);
      }

      if (this.tree.getSelectionCount() > 0) {
         TreePath entryRect = event.getNewLeadSelectionPath();
         if (entryRect != null) {
            Rectangle pathBounds = this.tree.getPathBounds(entryRect);
            if (pathBounds != null) {
               // The width is cut to 10 so that scrolling brings the row's left edge into view
               // without shifting sideways to fit the row's full width.
               pathBounds.width = 10;
               this.tree.scrollRectToVisible(pathBounds);
            }
         }
      }
   }
}
