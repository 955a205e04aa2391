/*
 * Acts as a drop target over the project tree. isHit checks a point and, as a side effect, selects
 * a row there, while collectAt adds the dropped files to the project node found under the point.
 */
package unnamed;

import java.awt.Point;
import java.io.File;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class ProjectTreeDropTarget implements PointListener {

	final MainFrame mainFrame;

	/** Package access only */
	ProjectTreeDropTarget(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	/**
	 * A hit needs a path at least two deep, so the root alone never counts. A path exactly two
	 * deep is selected itself, and a deeper path selects its parent instead.
	 */
	public boolean isHit(Point p) {
        TreePath path = mainFrame.projectTree.getClosestPathForLocation(p.x, p.y);
		if (path == null || path.getPathCount() < 2)
            return false;

		/* The items should be dropped on the proper project */
		if (path.getPathCount() == 2)
            mainFrame.projectTree.setSelectionPath(path);
		else            
            mainFrame.projectTree.setSelectionPath(path.getParentPath());
        return true;
    }

    public void collectAt(List /* File */fs, Point p) {

		JTree.DynamicUtilTreeNode node = findNodeAt(p);
		if (node == null)
			return;

		Project project = (Project) node.getUserObject();

        boolean b = false;

		// Each file goes to updateEntry. Once any call returns true, b stays true, so the node is
		// refreshed after that file and after every later one.
		for (int i = 0; i < fs.size(); i++) {
			b |= project.updateEntry((File) fs.get(i), true);
			if (b)
				mainFrame.updateProjectNode(project, node, true, false);
		}
    }

	/**
	 * Returns the path component just below the root, whatever depth the point hits; collectAt
	 * casts its user object to Project.
	 */
	private JTree.DynamicUtilTreeNode findNodeAt(Point p) {
        TreePath path = mainFrame.projectTree.getClosestPathForLocation(p.x, p.y);
		if (path == null || path.getPathCount() < 2)
                return null;

        return (JTree.DynamicUtilTreeNode) path.getPathComponent(1);
    }
}
