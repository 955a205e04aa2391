package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResizeNudgeListener implements ActionListener {
	final MainFrame frame;
	
	ResizeNudgeListener(MainFrame frame) {
		this.frame = frame;
	}
	
	public void actionPerformed(ActionEvent e) {
		//Shrink and regrow the frame by one pixel to force a relayout.
		
		//Save the extended state
	    int style = frame.getExtendedState();
	        
        Dimension d = frame.getSize();
        d.width -= 1;
        frame.setSize(d);
        frame.validate();
        d.width += 1;
        frame.setSize(d);
        
        //Restore the original extended state
        frame.setExtendedState(style);
        frame.validate();
	}
}
