package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree whose tool tip shows the full text of a clipped row,
 * using the row closest to the mouse.
 */

public class TooltipTree extends JTree {

    public TooltipTree(TreeNode root) {
	super(root);
	this.setToolTipText("");
    }

    public TooltipTree(TreeModel value) {
	super(value);
	this.setToolTipText("");
    }

    /**
     * Returns the tip to display.
     */

    public String getToolTipText(MouseEvent event) {
        
        Point location = event.getPoint();
        int y = location.y;
        final TreePath path = getClosestPathForLocation(location.x, y);
        
    	if (path == null)
    	    return null;

    	int row = getRowForPath(path);

    	if (row < 0)
    	    return null;

    	Rectangle boundBox = getRowBounds(row);

    	if (y < boundBox.y || y > boundBox.y + boundBox.height)
    		return null;

    	TreeNode node = (TreeNode)path.getLastPathComponent();
    	boolean selected = isRowSelected(row);
    	boolean expanded = isExpanded(row);
    	boolean leaf = node.isLeaf();

    	// JLabel makes the most sense for this application.

    	JLabel rendererComponent = (JLabel)getCellRenderer()
    		.getTreeCellRendererComponent(this, node, selected, 
    					  expanded, leaf, row, false);

    	// Get the font
    	Font font = rendererComponent.getFont();
    	if (font == null)
    	    return null;

    	// Wait for the renderer to get the correct font for the
    	// current node, then compute the potential width of the string.
    	// The character width of the 'i' char is a hedge for clipping
    	// caused by mismatches between this method and the other
    	// method used to find the cell's (Drawable area) width.

    	FontMetrics fm = rendererComponent.getFontMetrics(font);

    	int IBPWIDTH = fm.charWidth('i');
    	int textOffset = IBPWIDTH / 4;

    	Icon icon = rendererComponent.getIcon();

    	// The text starts after the icon and its gap.
    	if (icon != null)
    		textOffset += icon.getIconWidth() + 
    		    rendererComponent.getIconTextGap();
    	Rectangle visRect = getVisibleRect();
    	
        // adjust boundbox enough to yield best match
        boundBox.y += fm.getHeight() / 6;
        
	    boundBox.x += textOffset;
	    boundBox.width -= textOffset;
	    boundBox.width -= IBPWIDTH / 4;
	    boundBox.height -= (fm.getHeight() / 6) * 2;
	
	    // if the text is displayable and the whole text is not displayed, make a tip
	    return (boundBox.width > 0 && !visRect.contains(boundBox) ? rendererComponent.getText() : null);
	
    }
	
	/**
	 * Returns the path to the node that begins with the specified prefix,
	 * starting at the specified row.
	 *
	 * @param prefix the string to match
	 * @param startingRow the row to start at, with 0 being
	 * the first row
	 * @param bias whether matches that occur before the starting row are
	 * returned, valid values are 
	 * Position.Bias.Forward and 
	 * Position.Bias.Backward
	 */
	public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
	    int max = getRowCount();

	    if (max == 0) {
	        return null;
	    }
	    if (prefix == null) {
	        throw new IllegalArgumentException();
	    }
	    if (startingRow < 0 || startingRow >= max) {
	        throw new IllegalArgumentException();
	    }
	    prefix = prefix.toUpperCase();

	    // search forward or backward from the starting row, wrapping around
	    int increment = (bias == Position.Bias.Forward) ? 1 : -1;
	    int row = startingRow;
	    do {
	        TreePath path = getPathForRow(row);
	        String text = convertValueToText(path.getLastPathComponent(), isRowSelected(row),
						 isExpanded(row), true, row, false);
	        if (text != null && text.toUpperCase().startsWith(prefix)) {
	            return path;
	        }
	        row = (row + increment + max) % max;
	    } while (row != startingRow);
	    return null;
	}

	/**
	 * Ensures that the node identified by path is currently viewable.
	 *
	 * @param path the TreePath to scroll to
	 */
	public void scrollPathToVisible(TreePath path) {
	    if(path == null)
	    	return;
	    makeVisible(path);
	    Rectangle r = getPathBounds(path);
	    if(r != null) {
	    	r.width = 1;
	    	scrollRectToVisible(r);
	    }
	}
}
