/*
 * Opens the file held as user data on the clicked ObjectMenuItem through the frame's openFile,
 * passing null as the file when the item holds no NamedFile.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionActionListener
implements ActionListener
{
	final MainFrame frame;

	SelectionActionListener(MainFrame frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent evt)
	{
		NamedFile nf;
		nf = (NamedFile)((ObjectMenuItem)evt.getSource()).getUserData();
		if (nf == null) {
			frame.openFile(null, false, true, frame);
		}
		else {
			frame.openFile(nf.getFile(), false, true, frame);
		}
	}
}
