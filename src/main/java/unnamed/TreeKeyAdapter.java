/*
 * Removes the selected project tree paths when Delete is pressed; other keys and an empty
 * selection do nothing.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class TreeKeyAdapter extends KeyAdapter
{
	final MainFrame owner;

	TreeKeyAdapter( MainFrame owner )
	{
		this.owner = owner;
	}

	public void keyPressed( KeyEvent e )
	{
		if (e.getKeyCode( ) != KeyEvent.VK_DELETE)
		{
			return;
		}

		TreePath [ ] selectedPaths = owner.projectTree.getSelectionPaths( );

		if ((selectedPaths == null) || (selectedPaths.length == 0))
		{
			return;
		}

		owner.removeTreePaths( selectedPaths, true );
	}
}
