/*
 * Handles actions from popup menu items, acting on the DockablePanel held by the EventSource that
 * opened the menu or on the owning TabStripPanel. The action command picks the step: one sets the
 * owner's selected state from a check box item, one toggles its expanded state, three set the
 * panel's item kind and one updates its state.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

class PopupMenuActionListener implements ActionListener
{
	final TabStripPanel owner;

	public void actionPerformed(ActionEvent e)
	{
		Component source = (Component)e.getSource();
		Container sourceParent = source.getParent();
		// Items outside a JPopupMenu, or popups not opened from an EventSource, are ignored.
		if(!(sourceParent instanceof JPopupMenu))
			return;
		JPopupMenu popup = (JPopupMenu)sourceParent;
		Component comp = popup.getInvoker();
		if(!(comp instanceof EventSource))
			return;
		EventSource eSrc = (EventSource)comp;
		DockablePanel famT = eSrc.action;
		String s = e.getActionCommand();
		// commands[5] must come from a JCheckBoxMenuItem, since the source is cast to one to read
		// its state.
		if(s.equals((PopupMenuActionListener.commands)[5]))
		{
			JCheckBoxMenuItem mem = (JCheckBoxMenuItem)e.getSource();
			boolean bR = mem.getState();
			owner.setSelected(bR);
		} else
		if(s.startsWith((PopupMenuActionListener.commands)[1]))
		{
			// A prefix test that runs before the equality tests for commands 4, 2, 0 and 3, so any
			// command starting with commands[1] toggles expansion.
			owner.setExpanded(!owner.expanded);
		} else
		if(s.equals((PopupMenuActionListener.commands)[4]))
		{
			famT.setItemKind(ItemKind.NORMAL);
		} else
		if(s.equals((PopupMenuActionListener.commands)[2]))
		{
			famT.setItemKind(ItemKind.MAXIMIZED);
		} else
		if(s.equals((PopupMenuActionListener.commands)[0]))
		{
			famT.setItemKind(ItemKind.ICONIFIED);
		} else
		if(s.equals((PopupMenuActionListener.commands)[3])) famT.updateState();
	}

	PopupMenuActionListener(TabStripPanel listenerSet)
	{
		this.owner = listenerSet;
	}

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(final String a) {
        final char[] xs = a.toCharArray();
        if (xs.length == 1) xs[0] ^= 57;
        return xs;
    }

    private static String xorDecode(final char[] x) {
        for(int i=0, n=x.length; i < n; i++)
            x[i] ^= (i%5 == 0) ? 83 : ((i%5 == 1) ? 69
                                                  : ((i%5 == 2) ? 16
                                                                : ((i%5 == 3) ? 108
                                                                              : 57)));
        return new String(x).intern();
    }

    private static String[] commands = {
    	xorDecode(toXorChars("")), 
    	xorDecode(toXorChars("")), 
    	xorDecode(toXorChars("")), 
    	xorDecode(toXorChars("")), 
    	xorDecode(toXorChars("")), 
    	xorDecode(toXorChars(""))
    };

}
