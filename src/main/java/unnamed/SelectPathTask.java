/*
 * Holds a tree and a path and selects that path when run. As a Runnable it can be queued, for
 * example on the Swing event thread.
 */
package unnamed;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class SelectPathTask implements Runnable {
    private JTree tree;
    private TreePath path;

    public SelectPathTask( JTree tree, TreePath path ) {
        this.tree = tree;
        this.path = path;
    }

    public void run() {
        tree.setSelectionPath( path );
    }
}
