package unnamed;

import java.util.Locale;
import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

/**
 * Accessibility for an editor view's canvas: a text that tells assistive tools where the caret
 * is.
 */
class AccessibleEditorText extends AccessibleContext {
    final AnimatedPanel panel;

    AccessibleEditorText(AnimatedPanel panel) {
        this.panel = panel;
    }

    /** Offset of the caret in the text, counting one character per line break. */
    public int getCaretPosition() {
        EditorPanel editor = panel.editor.owner;
        int offset = editor.caretCol;
        // Each earlier line counts its length plus one for its line break. For example, lines of 5
        // and 3 characters with the caret at row 2, column 1 give 5+1 + 3+1 + 1 = 11.
        for (int i = 0; i < editor.caretRow; i++) {
            offset += editor.lines[i].length + 1;
        }
        return offset;
    }

    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TEXT;
    }

    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet states = new AccessibleStateSet();
        // The state set is built again on every call, so FOCUSED shows only while the panel has
        // focus.
        if (panel.hasFocus()) {
            states.add(AccessibleState.FOCUSED);
        }
        return states;
    }

    public int getAccessibleIndexInParent() {
        // No index in a parent and no children, so the canvas reads as a single text.
        return -1;
    }

    public int getAccessibleChildrenCount() {
        return 0;
    }

    public Accessible getAccessibleChild(int i) {
        return null;
    }

    public Locale getLocale() {
        return panel.getLocale();
    }
}
