/*
 * On an action it reschedules the editor callback's refresh timer, with a delay equal to the
 * controller's count capped at 100; when there is no controller nothing is scheduled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultLimitListener implements ActionListener {

	final EditorCallback variablePanel;

	/** Package access only */
	ResultLimitListener(EditorCallback variablePanel) {
		this.variablePanel = variablePanel;
	}

	public void actionPerformed(ActionEvent e) {

		int numRows;

		if (variablePanel.controller != null)
			numRows = variablePanel.controller.getCount();
		else
			numRows = Integer.MAX_VALUE;

		if (variablePanel.controller != null) {
			// For example, a count of 40 gives a delay of 40, and a count of 500 gives 100.
			variablePanel.refreshTimer.setDelay(Math.min(numRows, 100));
			variablePanel.refreshTimer.schedule();
		}
	}
}
