/*
 * A dialog that reports a zero minimum size, so layouts and resizing never enforce a minimum for
 * it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

class MinimalDialog extends JDialog {
	MinimalDialog(Frame owner) {
		super(owner);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(0,0);
	}
}
