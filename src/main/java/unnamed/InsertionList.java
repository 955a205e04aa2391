package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JList;

/**A list that supports drag and drop to reorder list items and draws an insertion indicator
 */
public class InsertionList extends JList
{
	int highlightIndex = -1;

    public InsertionList()
    {
        new DragDropHandler(new ReorderableListDragHandler(this));
    }

	/**
	 * Gets a rect that indicates the insertion index
	 * @param index index to locate
	 * @return rectangle indicating insert location
	 */
	Rectangle getIndicatorBounds(int index)
	{
		if(index < 0) return null;
		int orig = index;
		// If its the last item then draw on the bottom
		if(orig == getModel().getSize()) index--;
		// Get the cell bounds
		Rectangle bounds = getCellBounds(index, index);
		if(bounds == null) return null;

		// Indicator thickness scales with the row height
		int lineThick = Math.max(1, (bounds.height + 4) / 8);
		// Past the last item the indicator sits at the bottom of the last cell, otherwise on the item top
		if(index != orig)
			bounds.y = bounds.y + bounds.height - lineThick;
		// The height is the indicator thickness
		bounds.height = lineThick;
		return bounds;
	}
	
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if(highlightIndex >= 0)
		{
			Rectangle bounds = getIndicatorBounds(highlightIndex);
			if(bounds == null) return;
			g.setColor(getForeground());
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}
	
	/**Overide this in a subclass to handle insertion and movement
	 * @param oldIndex original index of the moved item
	 * @param insertionIndex new insertion point (may be equal to the list size)
	 */
	public void onIndexChanged(int oldIndex, int insertionIndex)
	{
	}

	/**Calculates where to actually insert the item based on the current mouse location
	 * @param p current drop location
	 * @return index in the list to insert item
	 */
	int getInsertionIndex(Point p)
	{
		// Get the initial index of the item at this location
		int idx = locationToIndex(p);
		// Bounds of that cell
		Rectangle bounds = getCellBounds(idx, idx);
		
		// If the mouse is over the lower part of the cell then insert after it
		if(p.y > bounds.y + bounds.height / 2)
			idx++;
		return idx;
	}
}
