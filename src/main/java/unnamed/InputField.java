/*
 * A text field with its own undo history. Every edit to its document goes to an UndoManager that
 * keeps up to 1000 edits. The menu shortcut with Y runs a RedoAction, and with Z runs an
 * UndoAction2, both linked through the action map. Each constructor calls setup to install the
 * manager and actions, while updateUI adds the key bindings.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * 功能：输入框
 */

public class InputField extends JTextField {
	/**
	 * Read once from the default Toolkit when the class loads. It is Ctrl on most systems and
	 * Command on macOS.
	 */
	public static int menuShortcutMask;
	
	UndoManager undoManager;
	
	/**
	 * Keys that link the Y and Z strokes in the input map to actions in the action map: index 0 is
	 * redo and index 1 is undo.
	 */
	private static String[] strings = new String[]{
		decrypt(toXorChars(""))
		, decrypt(toXorChars(""))
	};

	static {
		menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	}
	
	public InputField(){
		undoManager = new UndoManager();
		setup();
	}

	public InputField(int columns){
		super(columns);
		undoManager = new UndoManager();
		setup();
	}

	public InputField(String text){
		super(text);
		undoManager = new UndoManager();
		setup();
	}

	public InputField(String text, int columns){
		super(text, columns);
		undoManager = new UndoManager();
		setup();
	}
	
	private void setup(){
		// Past 1000 edits, the UndoManager drops the oldest ones.
		undoManager.setLimit(1000);
		getDocument().addUndoableEditListener(undoManager);
		getActionMap().put(strings[0], new RedoAction(this));
		getActionMap().put(strings[1], new UndoAction2(this));
	}

	/**
	 * JTextComponent's constructor calls updateUI, so the key bindings are in place before setup
	 * adds their actions. They are also set again after every later UI change.
	 */
	public void updateUI(){
		super.updateUI();
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, menuShortcutMask), strings[0]);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuShortcutMask), strings[1]);
	}
	
	/**
	 * Changes the text only when it is a single character, which is XORed with 27.
	 */
	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 27;
		}
		return chars;
	}
	
	/**
	 * XORs each char in place with a key that cycles through five values by index mod 5, and
	 * interns the result.
	 */
	private static String decrypt(char[] chars) {
		int index = 0;
		for (int length=chars.length ; length>index ; index++) {
			char[] buffer = chars;
			int pos = index;
			char ch = buffer[pos];
			char key;
			switch(index%5) {
				case 0 :
					key = 93;
					break;
				case 1 :
					key = 80;
					break;
				case 2 :
					key = 92;
					break;
				case 3 :
					key = 84;
					break;
				default :
					key = 27;
			} 
			buffer[pos] = (char)(ch ^ key);
		} 
		return new String(chars).intern();
	}
}
