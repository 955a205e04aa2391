/*
 * Gives a text area undo and redo, backed by an UndoManager that listens to its document, with the
 * platform menu-shortcut key plus Z and Y bound to the two actions. The constructors register the
 * manager and the action objects. updateUI binds the keystrokes, and it also runs when the
 * JTextComponent constructor installs the UI, so the bindings exist before initActions adds the
 * actions.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

public class UndoableTextArea extends JTextArea {

    /**
     * Filled once from the default Toolkit in the static block; in a headless environment this
     * lookup throws, so loading the class fails there.
     */
    public static int menuShortcutMask;
    UndoManager undoManager = new UndoManager();
    private static String[] actionKeys = {
    fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
    };
    
    static {
        menuShortcutMask =
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    }
    
    public UndoableTextArea() {
        super();
        initActions();
    }
    
    public UndoableTextArea(int rows, int columns) {
        super(rows, columns);
        initActions();
    }

    public UndoableTextArea(String s) {
        super(s);
        initActions();
    }    
    
    private void initActions() {
        // Keeps at most 1000 edits; the oldest are discarded as new ones arrive.
        undoManager.setLimit(1000);
        // Only the document present at construction is tracked; if setDocument later installs
        // another, its edits are not recorded.
        getDocument().addUndoableEditListener(undoManager);
        // Redo is stored under actionKeys[1] and undo under actionKeys[0]; updateUI maps Y and Z
        // to the same keys.
        getActionMap().put(actionKeys[1], new RedoAction3(this));
        getActionMap().put(actionKeys[0], new UndoAction(this));
    }

    @Override
    public void updateUI() {
        super.updateUI();    
        // Done after super.updateUI so these entries are in place once the new UI has been
        // installed.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
                menuShortcutMask), actionKeys[1]);
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                menuShortcutMask), actionKeys[0]);
    }

    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length == 1) { chars[0] = (char)(chars[0] ^ 0xb); } return chars; }
    private static String fromXorChars(char[] chars) { int length = chars.length; char[] out = chars; for (int i = 0; length > i; i++) { char[] buf = out; int idx = i; char ch = buf[idx]; int key; switch (i % 5) { case 0: key = 0x2c; break; case 1: key = 0x7f; break; case 2: key = 0x47; break; case 3: key = 0x6e; break; default: key = 0xb; } buf[idx] = (char)(ch ^ key); } return new String(out).intern(); }
}
