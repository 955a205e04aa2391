/*
 * Action listener that repaints the given panel on each event, but only while the panel's resizing
 * flag is true.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintAction implements ActionListener{

	final AnimatedPanel panel;

	RepaintAction(AnimatedPanel panel){
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent actionEvent){
		if(panel.resizing){
			panel.repaint();
		}
	}
}
