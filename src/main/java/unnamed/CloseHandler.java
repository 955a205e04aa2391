package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseHandler extends WindowAdapter {
	
	@Override
	public void windowOpened(WindowEvent e) {
		Grasp.config = new CaretState(3000, new DisposeActionListener(this));
		Grasp.config.schedule();
		Grasp.window.removeWindowListener(this);
	}
}
