/*
 * Swing surface that hands all drawing of its clip rectangle to EditorView.paintRegion and marks
 * the editor's owner as painted afterwards. Partial repaints that arrive within 100 ms of a
 * pending resize set a resizing flag and schedule a delayed repaint through resizeTimer; a later
 * full-size repaint clears the flag. When the owner has an active focusOverride, focus reporting
 * follows the main frame's focus owner. Caret changes are announced through an accessible context
 * that is created on first request.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.util.HashSet;
import java.util.Set;

import javax.accessibility.AccessibleContext;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class AnimatedPanel extends JPanel {

    /**
     * Read and cleared by paintComponent; together with lastResizeTime it decides whether the next
     * paint counts as part of an ongoing resize.
     */
    protected boolean resizePending;
    protected long lastResizeTime;
    protected boolean resizing;
    protected CaretState resizeTimer;
    /**
     * True only while paint runs; other classes read it through isPainting.
     */
    private boolean painting;
    private Cursor cursor;
    final EditorView editor;
    /**
     * Property name passed to firePropertyChange by fireAccessibleCaretChange.
     */
    private static String propertyName = decodeString(toXorChars(""));

    public AnimatedPanel(final EditorView editor) {
        super();
        this.editor = editor;
        this.setDoubleBuffered(false);
        Set keys = new HashSet();
        // Ctrl+Tab (key code 9 with CTRL_MASK) becomes the only forward focus key, which leaves
        // plain Tab to the component; Ctrl+Shift+Tab below becomes the only backward key.
        keys.add(KeyStroke.getKeyStroke(9, 2));
        this.setFocusTraversalKeys(0, keys);
        keys = new HashSet();
        keys.add(KeyStroke.getKeyStroke(9, 3));
        this.setFocusTraversalKeys(1, keys);
    }

    public boolean isFocusable() {
        return true;
    }

    public boolean isOpaque() {
        return true;
    }

    /**
     * Only paintComponent is called, so no border or child components are drawn; the flag brackets
     * that call.
     */
    public void paint(final Graphics g) {
        this.painting = true;
        this.paintComponent(g);
        this.painting = false;
    }

    public void setCursor(final Cursor newCursor) {
        if (this.cursor == newCursor)
            return;

        this.cursor = newCursor;
        // The default cursor is shown as the text cursor.
        if (newCursor == Cursor.getDefaultCursor()) {
            // The default cursor is first passed to the superclass and then replaced by the
            // predefined text cursor (type 2); the field still records the default, so a repeated
            // request returns early.
            super.setCursor(newCursor);
            super.setCursor(Cursor.getPredefinedCursor(2));
        } else {
            super.setCursor(newCursor);
        }
    }

    public Cursor getCursor() {
        // A wait cursor from BusyScope takes precedence over the component's own cursor.
        Cursor waitCursor = BusyScope.currentWaitCursor();
        return waitCursor != null ? waitCursor : super.getCursor();
    }

    protected void paintComponent(final Graphics g) {
        Rectangle clip = g.getClipBounds();
        if (this.resizePending) {
            this.resizePending = false;
            // Example: a resize 40 ms ago with an 800x20 clip on an 800x600 panel counts as
            // resizing and schedules the timer; the same clip 150 ms later clears the flag.
            if (System.currentTimeMillis() - this.lastResizeTime < 100L && (clip.width < this.getWidth() || clip.height < this.getHeight())) {
                this.resizing = true;
                if (this.resizeTimer == null)
                    this.resizeTimer = new CaretState(100, new RepaintAction(this));
                this.resizeTimer.schedule();
            } else {
                this.resizing = false;
            }
        } else if (this.resizing && clip.width >= this.getWidth() && clip.height >= this.getHeight()) {
            this.resizing = false;
        }
        this.editor.paintRegion(clip.x, clip.y, clip.width, clip.height, true, g, 0, 0);
        // Set after every paint, including partial ones.
        this.editor.owner.painted = true;
    }

    public void requestFocus() {
        if (this.isEnabled())
            super.requestFocus();
    }

    public boolean hasFocus() {
        if (this.editor.owner.focusOverride == null || this.editor.owner.focusOverrideSuspended)
            return super.hasFocus();

        // With an active override the frame's focus owner decides; when Swing's own state
        // disagrees, a FOCUS_GAINED (1004) or FOCUS_LOST (1005) event is dispatched so that
        // listeners see the same answer.
        boolean focused = MainFrame.getInstance().getFocusOwner() == this;
        if (focused == super.hasFocus())
            return focused;

        this.dispatchEvent(new FocusEvent(this, focused ? 1004 : 1005));
        return focused;
    }

    public AccessibleContext getAccessibleContext() {
        if (this.accessibleContext == null)
            this.accessibleContext = new AccessibleEditorText(this);
        return this.accessibleContext;
    }

    public void fireAccessibleCaretChange() {
        // Nothing is fired until getAccessibleContext has created the context.
        if (this.accessibleContext == null)
            return;
        AccessibleEditorText accessible = (AccessibleEditorText) this.accessibleContext;
        accessible.getCaretPosition();
        accessible.firePropertyChange(propertyName, null, null);
    }

    static boolean isPainting(AnimatedPanel panel) {
        return panel.painting;
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x26;
        return chars;
    }

    /**
     * Builds a string by XORing each character with a key that repeats every five positions,
     * changing the array in place, then interns the result; toXorChars first XORs a one-character
     * input with a single extra constant.
     */
    private static String decodeString(char[] encoded) {
        int length = encoded.length;
        char[] result = encoded;
        for (int i = 0; length > i; i += 1) {
            char[] target = result;
            int pos = i;
            char c = target[pos];
            int key;
            switch (i % 5) {
                case 0: key = 3;break;
                case 1: key = 71;break;
                case 2: key = 124;break;
                case 3: key = 46;break;
                default: key = 38;
            }
            target[pos] = (char)(c ^ key);
        }
        return new String(result).intern();
    }
}
