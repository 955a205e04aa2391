package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A popup menu which can be easily associated as a popup with a specific object.
 */
public class ObjectPopupMenu extends JPopupMenu {

	public ObjectPopupMenu(Object[] options,
			ActionListener listener) {
		LayoutConstants.addItems(this, options, listener);
	}

	public ObjectPopupMenu(Object option,
			ActionListener listener) {
		LayoutConstants.addItems(this, new Object[] { 
				option }, listener);
	}

	@Override
	public void setVisible(boolean v) {
		super.setVisible(v);
		if (!v) {
			SwingUtilities.invokeLater(new ClearFieldTask(this));
		}
	}

	public Object tag;
}
