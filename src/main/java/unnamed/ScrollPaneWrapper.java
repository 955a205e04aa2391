package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane that reports a zero preferred size and minimum size while its owner's updating flag
 * is set. Otherwise it keeps the inherited preferred height but reports a width of zero.
 */
class ScrollPaneWrapper
extends JScrollPane
{
	final ItemEditorWindow owner;

	ScrollPaneWrapper(ItemEditorWindow owner,
					  Component comp)
	{
		super(comp);
		this.owner = owner;
	}

	public Dimension getPreferredSize()
	{
		if (owner.updating) {
			return (new Dimension(0, 0));
		}
		Dimension ps = super.getPreferredSize();
		ps.width = 0;
		return (ps);
	}

	public Dimension getMinimumSize()
	{
		if (owner.updating) {
			return (new Dimension(0, 0));
		}
		return (super.getMinimumSize());
	}
}
