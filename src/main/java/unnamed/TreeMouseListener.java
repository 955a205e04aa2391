/*
 * Mouse handler for a tree: a double click opens the path under the pointer through MainFrame, a
 * plain single click on empty space clears the main tree view's selection, and popup requests show
 * the main popup menu.
 */
package unnamed;

import java.awt.Component;
import java.awt.Event;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class TreeMouseListener extends PopupMouseAdapter
{
    public JTree tree;
    final MainFrame mainFrame;

    public TreeMouseListener(MainFrame paramMainFrame, JTree paramJTree)
    {
        mainFrame = paramMainFrame;

        tree = paramJTree;
    }

    @Override
    public void mouseClicked(MouseEvent paramMouseEvent)
    {
        if (paramMouseEvent.getClickCount() == 2)
        {
            // The path is null when the click misses every row, and openTreePath receives it as
            // is.
            TreePath treePath = tree.getPathForLocation(paramMouseEvent.getX(), paramMouseEvent.getY());
            MainFrame.openTreePath(mainFrame, treePath);
        }
        else if ((paramMouseEvent.getClickCount() == 1) &&
            ((paramMouseEvent.getModifiers() & (Event.CTRL_MASK | Event.SHIFT_MASK)) == 0) &&
            (tree.getPathForLocation(paramMouseEvent.getX(), paramMouseEvent.getY()) == null))
        {
            mainFrame.treeView.clearSelection();
        }
    }

    @Override
    public void showPopup(Component paramComponent, int paramX, int paramY)
    {
        MainFrame.showMainPopup(mainFrame, paramX, paramY);
    }
}
