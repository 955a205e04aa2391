/*
 * Supplies cells for a field editor's combo. The closed display slot shows the editor's own
 * component when nothing is selected or the fixed empty label is selected. Every other cell goes
 * to the renderer the combo already holds.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListRendererDelegate implements ListCellRenderer {
    
    final FieldEditor fieldEditor;
    private static String emptyLabel = fromXorChars(toXorChars(""));
    
    ListRendererDelegate(final FieldEditor fieldEditor1) {
        this.fieldEditor = fieldEditor1;
    }
    
    public Component getListCellRendererComponent(JList list,
                    Object obj, int item, boolean s, boolean f) {
        // JComboBox renders its current value with index -1, so this branch only covers the
        // collapsed display and never a popup row.
        if ((item < 0) &&
                ((obj == null) || emptyLabel.equals(obj))){
            return fieldEditor.editorComponent;
        }
        // This object must not itself be installed as the combo's renderer, or this call would
        // loop back into this method.
        return fieldEditor.combo.getRenderer().
                getListCellRendererComponent(list, obj, item, s, f);
    }

    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length == 1) { chars[0] = (char)(chars[0] ^ 0x2c); } return chars; }
    private static String fromXorChars(char[] chars) { int length = chars.length; char[] out = chars; for (int i = 0; length > i; i++) { char[] buf = out; int idx = i; char ch = buf[idx]; int key; switch (i % 5) { case 0: key = 0x2; break; case 1: key = 0x39; break; case 2: key = 0x3c; break; case 3: key = 0x2a; break; default: key = 0x2c; } buf[idx] = (char)(ch ^ key); } return new String(out).intern(); }
}
