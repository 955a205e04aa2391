/*
 * Passes every action event straight to the owning ValueEditDialog's onAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener
{
	final ValueEditDialog owner;

	DelegatingActionListener( ValueEditDialog owner )
	{
		this.owner = owner;
	}

	public void actionPerformed( ActionEvent e )
	{
		owner.onAction( e );
	}
}
