/*
 * On any flag notification, rebuilds the owning GraphView's document view with all four options
 * false, ignoring the reported flag, mask and state.
 */
package unnamed;

class FlagChangeListener
	implements FlagCallback
{
	private FlagChangeListener(GraphView view)
	{
		owner = view;
	}

	public void notifyState(boolean flag, int mask, boolean state)
	{
		owner.document.populateView(false, false, false, false);
	}

	/**
	 * The listener argument is not kept; only the graph is stored.
	 */
	FlagChangeListener(GraphView graph, ReloadActionListener listener)
	{
		this(graph);
	}

	final GraphView owner;
}
