/*
 * Runnable that, when run, moves focus to the main frame's focusComponent.
 */
package unnamed;

class FocusRequestTask implements Runnable
{
	final MainFrame mainFrame;
	FocusRequestTask(MainFrame m)
	{
		mainFrame=m;
	}
	public void run()
	{
		mainFrame.focusComponent.requestFocus();
	}
};
