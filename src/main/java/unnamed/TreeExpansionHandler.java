/*
 * On tree expansion, forwards the owner and the expanded path to selectPath on the ViewerHandler
 * from owner.source; collapse events do nothing.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionHandler implements TreeExpansionListener {
    final /* synthetic */ Expression owner;

    TreeExpansionHandler (final Expression owner) {
        this.owner = owner;
    }

    @Override
    public void treeExpanded (final TreeExpansionEvent event) {
        final ViewerHandler taskRunner = owner.source.getTarget();
        // Without a target, or while the source is inactive, the expansion is not forwarded.
        if (taskRunner == null || !owner.source.isActive()) {
            return;
        }
        taskRunner.selectPath(owner, event.getPath());
    }

    @Override
    public void treeCollapsed (final TreeExpansionEvent event) {
        //nop
    }
}
