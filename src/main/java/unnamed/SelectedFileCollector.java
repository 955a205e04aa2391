package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
Collects the files selected in the project tree.
*/
class SelectedFileCollector implements Tracked  {

    /** Owning frame. */
    final MainFrame mainFrame;

    /** Creates a file collector.
        @param mainFrame owning frame.
    */
    SelectedFileCollector(MainFrame mainFrame)  {
        this.mainFrame = mainFrame;
    }

    /** Returns a list of currently selected files, or null if there are none. */
    public List getItems()  {

        // Get the selected tree paths.
        TreePath paths[] = mainFrame.projectTree.getSelectionPaths();
        if(paths == null || paths.length == 0)
            return null;

        // Load the file list, keeping only leaf file nodes.
        List list = new ArrayList();
        for(int i = 0; i < paths.length; i++)  {
            JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode)(paths[i].getLastPathComponent());
            if(node.isLeaf() && (node.getUserObject() instanceof File))
                list.add((File)(node.getUserObject()));
        }
        return (list.size() == 0) ? (null) : (list);

    }
}
