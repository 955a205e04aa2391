package unnamed;

import javax.swing.tree.TreePath;

/** Task that selects a path in the main frame's project tree. */
public class SelectPathTask2 implements Runnable {

    private TreePath path;
    final MainFrame mainFrame;

    /** Constructor
     */
    public SelectPathTask2(MainFrame frame, TreePath _path) {
        mainFrame = frame;
        path = _path;
    }

    public void run() {
        mainFrame.projectTree.setSelectionPath(path);
    }
}
