/*
 * Window listener that disposes the given dialog frame as soon as the user asks to close its
 * window.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener3 extends WindowAdapter {
	final DialogFrame dialog;

	DialogCloseListener3(DialogFrame f) {
		dialog = f;
	}

	public void windowClosing(WindowEvent evt) {
		dialog.dispose();
	}
}
