/*
 * Reacts to action events from an ItemEditorWindow by refreshing that window's list, but only when
 * the event's command string matches a key fixed once when the class is loaded.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener3 implements ActionListener {

    final ItemEditorWindow itemEditorWindow;
    /**
     * Computed and interned once at class load, so every instance compares against the same
     * string.
     */
    private static String commandKey = fromXorChars(toXorChars(""));

    CommandListener3(final ItemEditorWindow itemEditorWindow1) {
        this.itemEditorWindow = itemEditorWindow1;
    }

    public void actionPerformed(ActionEvent a) {
        // Events with any other command are ignored; getActionCommand must not return null here,
        // since equals is called on its result.
        if(!a.getActionCommand().equals(commandKey))
            return;
        itemEditorWindow.refreshList();
    }

    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length == 1) { chars[0] = (char)(chars[0] ^ 0x60); } return chars; }
    private static String fromXorChars(char[] chars) { int length = chars.length; char[] out = chars; for (int i = 0; length > i; i++) { char[] buf = out; int idx = i; char ch = buf[idx]; int key; switch (i % 5) { case 0: key = 0x3b; break; case 1: key = 0x57; break; case 2: key = 0x1c; break; case 3: key = 0x1; break; default: key = 0x60; } buf[idx] = (char)(ch ^ key); } return new String(out).intern(); }
}
