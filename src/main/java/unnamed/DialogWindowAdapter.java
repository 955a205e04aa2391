/*
 * Forwards window events to a ManagedWindow: closing calls onHide and every activation calls
 * onShow, so onShow may run many times while the window stays open.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowAdapter extends WindowAdapter
{
	final ManagedWindow window;

	public void windowClosing(WindowEvent e)
	{
		window.onHide();
	}

	public void windowActivated(WindowEvent e)
	{
		window.onShow();
	}

	DialogWindowAdapter(ManagedWindow window)
	{
		this.window = window;
	}
}
