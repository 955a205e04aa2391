/*
 * Runnable that asks its component for focus within its window when run.
 */
package unnamed;

import java.awt.Component;

class FocusRequester implements Runnable
{
	private Component component;

	public FocusRequester(Component c)
	{
		component = c;
	}

	public void run()
	{
        component.requestFocusInWindow();
	}
}
