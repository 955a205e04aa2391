/*
 * Subclasses supply getDisplayText, and update writes its result into an uneditable text area
 * inside this scroll pane, so build has to run before update.
 */
package solsavo.viewer.text;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.UndoableTextArea;

/**
 * Shows the display text of a value in a read-only text area.
 */

abstract public class TextAreaView extends JScrollPane implements Viewer {

	private JTextArea textArea;

	/*
	 * SECTION: Viewer required ==================================================
	 */

	public void build(ViewerInitData initData) {

		textArea = new UndoableTextArea();
		textArea.setEditable(false);

		setViewportView(textArea);
	}

	public void destroy() {
	}

	public JComponent getComponent() {

		return this;
	}

	abstract public String getViewName();

	abstract public int getPriority();

	public void update(Value selection, ViewerUpdateData vu, DebugContext dc)
		throws ViewerException
	{
		// If getDisplayText throws, the exception propagates before setText, so the previous text
		// stays shown.
		textArea.setText(getDisplayText(selection, dc));
		// Moving the caret to 0 scrolls the view back to the top after the text is replaced.
		textArea.setCaretPosition(0);
	}

	public void setFrozen() {
	}

	abstract public String getDisplayText(Value selection, DebugContext dc)
		throws ViewerException;

}
