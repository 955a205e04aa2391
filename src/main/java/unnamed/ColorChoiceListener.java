/*
 * Maps the choice picked in a field editor to its integer state: three fixed choices set 0, 2 or
 * 1, and a fourth opens a colour dialog and stores the picked colour as an opaque ARGB value. The
 * editor's updatingSelection flag is both checked and set here, so selection changes made in code
 * don't re-enter the handler. The editor is repainted after every event that isn't suppressed.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorChoiceListener implements ActionListener {
    final FieldEditor fieldEditor;

    private static String[] labels = {
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
    };

    ColorChoiceListener(FieldEditor fieldEditor) {
        this.fieldEditor = fieldEditor;
    }

    public void actionPerformed(ActionEvent event) {
        // Skips events raised while the editor changes its own selection; this also stops the
        // setSelectedItem(null) call below from recursing into this method.
        if (fieldEditor.updatingSelection) {
            return;
        }

        Object selectedItem = fieldEditor.getSelectedItem();
        if (labels[2].equals(selectedItem)) {
            // The dialog starts from the low 24 bits of the current state; a null result leaves
            // state and previousState unchanged.
            Color manyColors = ColorPicker.showColorDialog(fieldEditor, labels[0], new Color(fieldEditor.state & 0xFFFFFF));
            if (manyColors != null) {
                // OR-ing 0xFF000000 forces full alpha, which makes the stored int negative and so
                // distinct from the codes 0, 1 and 2.
                fieldEditor.previousState = fieldEditor.state = manyColors.getRGB() | 0xFF000000;
            }
            // Only when this settings flag is set is the selection reset to null, under the guard
            // flag so no event is handled.
            if (SettingsStore.jdk6Plus) {
                fieldEditor.updatingSelection = true;
                fieldEditor.setSelectedItem(null);
                fieldEditor.updatingSelection = false;
            }
        } else if (labels[4].equals(selectedItem)) {
            fieldEditor.state = 0;
        } else if (labels[3].equals(selectedItem)) {
            fieldEditor.state = 2;
        } else if (labels[1].equals(selectedItem)) {
            fieldEditor.state = 1;
        }
        fieldEditor.repaint();
    }

    private static char[] scrambleChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 0x62;
        }
        return buf;
    }

    /**
     * XORs each character with one of five keys chosen by index mod 5, then interns the result so
     * equals comparisons match the selected item strings.
     */
    private static String unscrambleString(char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int salt;
            switch (i % 5) {
                case 0: salt = 0x5b; break;
                case 1: salt = 0x7d; break;
                case 2: salt = 0x64; break;
                case 3: salt = 0x6e; break;
                default: salt = 0x62; break;
            }
            buf[i] ^= salt;
        }
        String newStr = (new String(buf)).intern();

        return newStr;
    }

}
