package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultLimitListener implements ActionListener {

	final VariablePanel variablePanel;

	/** Package access only */
	ResultLimitListener(VariablePanel variablePanel) {
		this.variablePanel = variablePanel;
	}

	public void actionPerformed(ActionEvent e) {

		int numRows;

		if (variablePanel.controller != null)
			numRows = variablePanel.controller.getCount();
		else
			numRows = Integer.MAX_VALUE;

		if (variablePanel.controller != null) {
			variablePanel.refreshTimer.setLimit(Math.min(numRows, 100));
			variablePanel.refreshTimer.refresh();
		}
	}
}
