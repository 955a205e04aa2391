/*
 * Forwards each tree expansion to the callback's controller as a path selection on its variable
 * tree. It skips this when there is no controller or the callback is read-only, and ignores
 * collapses.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionForwarder
implements TreeExpansionListener
{
	final EditorCallback callback;

	TreeExpansionForwarder(EditorCallback callback)
	{
		this.callback = callback;
	}

	public void treeCollapsed(TreeExpansionEvent evt)
	{
	}

	public void treeExpanded(TreeExpansionEvent evt)
	{
		if ((callback.controller != null) && !(callback.readOnly)) {
			callback.controller.selectPath(callback.variableTree,
				evt.getPath());
		}
	}
}
