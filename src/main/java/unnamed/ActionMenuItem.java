package unnamed;

import javax.swing.JMenuItem;

/**
 * A menu item that holds a reference to the Project it was created for.
 */
class ActionMenuItem
extends JMenuItem
{
	public Project action;

	public ActionMenuItem(Project act)
	{
		super(act.getBaseName());
		action = act;
	}
}
