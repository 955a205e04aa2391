/*
 * When the main window first opens, stores and schedules a new CaretState in Main.config, then
 * unregisters itself so this runs only once.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseHandler extends WindowAdapter {
	
	@Override
	public void windowOpened(WindowEvent e) {
		Main.config = new CaretState(3000, new DisposeActionListener(this));
		Main.config.schedule();
		Main.window.removeWindowListener(this);
	}
}
