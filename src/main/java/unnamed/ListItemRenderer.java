/*
 * List renderer that keeps the default colors and focus handling but shows a ListItem's label
 * field instead of its toString; other values render as usual.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ListItemRenderer extends DefaultListCellRenderer
{
	public ListItemRenderer()
	{
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The superclass call sets colors and default text first, so setText only overrides the
		// text.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if(value instanceof ListItem)
		{
			ListItem listItem = (ListItem)value;
			setText(listItem.label);
		}
		return this;
	}
}
