/*
 * Forwards every action's command string to the main frame's command dispatcher, with the main
 * frame instance as the target.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {
	final GraphView graphView;

	ReloadActionListener(GraphView o) {
		graphView = o;
	}

	public void actionPerformed(ActionEvent evt) {
		MainFrame.dispatchCommand(evt.getActionCommand(), MainFrame.getInstance());
	}
}
