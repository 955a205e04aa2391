package unnamed;

import javax.swing.tree.TreePath;

/**
 * Refreshes the root of a value panel's tree after its value changed, once the event queue
 * reaches it.
 */
class TreeRefreshTask implements Runnable {
    final ItemSelectorPanel panel;
    private final ViewerHandler handler;
    private final TreeBase tree;
    private final TreePath path;

    TreeRefreshTask(ItemSelectorPanel panel, ViewerHandler handler, TreeBase tree, TreePath path) {
        this.panel = panel;
        this.handler = handler;
        this.tree = tree;
        this.path = path;
    }

    /**
     * Runs on the event thread, so the selection follows the events already queued.
     */
    public void run() {
        handler.selectPath(tree, path);
    }
}
