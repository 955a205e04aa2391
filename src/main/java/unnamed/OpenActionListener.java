package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * This opens the file whose path the source menu item carries.
 */
class OpenActionListener implements ActionListener {
	final MainFrame context;
	
	OpenActionListener(MainFrame context) {
		this.context = context;
	}
	
	public void actionPerformed(ActionEvent e) {
		String path = (String) ((ObjectMenuItem) e.getSource()).getUserData();
		MainFrame.openFile(new File(path));
	}
}
