/*
 * Scroll pane around a view that keeps no border and reserves horizontal room for its vertical
 * scroll bar.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

class BorderlessScrollPane extends JScrollPane
{
	final FileChooser owner;

	public void setBorder(Border border)
	{
		// Any border passed in is discarded, and null is installed instead.
		super.setBorder(null);
	}

	public Dimension getPreferredSize()
	{
		Dimension size = new Dimension(super.getPreferredSize());
		// The vertical scroll bar's preferred width is added whether or not the bar is showing;
		// the superclass size is copied first so the change stays local.
		size.width += getVerticalScrollBar().getPreferredSize().getWidth();
		return size;
	}

	BorderlessScrollPane(FileChooser parent, Component view)
	{
		super(view);
		owner = parent;
	}
}
