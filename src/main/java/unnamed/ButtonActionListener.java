package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This passes the host component on to its handler.
 */
class ButtonActionListener implements ActionListener {
	final LayoutHost host;
	
	ButtonActionListener(LayoutHost host) {
		this.host = host;
	}
	
	public void actionPerformed(ActionEvent e) {
		host.treePanel.showPopup((Component) host);
	}
}
