/*
 * Shows the view's scroll bar only when there are more items than can be visible at once.
 */
package solsavo.viewer.presentation;

class VisibilityUpdater2 implements Runnable
{
	final BasicPresentationListView view;
	
	VisibilityUpdater2(BasicPresentationListView view)
	{
		this.view = view;
	}

	public void run()
	{
		view.scrollBar.setVisible(view.itemCount > view.visibleItemCount);
	}
}
