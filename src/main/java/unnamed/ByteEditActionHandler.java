/*
 * Turns find and replace commands from a search panel into calls on the document window's view.
 * Each action's command string is matched against a static string table. The option flags are read
 * from the nearest EditorPane ancestor of the event source and packed into one int. The search
 * bytes and replacement bytes come from that panel's two text fields, converted by CharMapper. The
 * help command is handled first and never needs the panel. isEnabled lets the action follow
 * whether the view is searchable.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ByteEditActionHandler implements ToggleActionListener {

    final DocumentWindow documentWindow;

    /**
     * Command names and alert messages, picked out by index in actionPerformed; each entry is
     * built once when the class loads.
     */
    private static String[] strings = new String[] {
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray(""))
    };

    ByteEditActionHandler(DocumentWindow bb) {
        documentWindow = bb;
    }

    /**
     * Commands are tested in a fixed order, so a command that matches an earlier entry never
     * reaches a later branch.
     */
    public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();

        if (command.equals(strings[5])) {
            MainFrame.showHelpPage(strings[7], DocumentWindow.sharedContextCache);
            return;
        }

        // walk up to the panel that holds the search settings
        Component comp = (Component) ev.getSource();
        // The event source must sit inside an EditorPane; otherwise getParent runs out and the
        // walk has no panel to stop at.
        while (!(comp instanceof EditorPane)) {
            comp = comp.getParent();
        }
        EditorPane dialog = (EditorPane) comp;

        // collect the search option flags
        int opts = 0;
        switch (dialog.getFilterValue()) {
        case 1:
            opts ^= 2;
            break;
        case 2:
            opts ^= 4;
            break;
        case 3:
            opts ^= 8;
            break;
        }
        switch (dialog.getOrderValue()) {
        case 0:
            opts ^= 0x100;
            break;
        case 2:
            opts ^= 0x80;
            break;
        }
        if (!dialog.isRecursive()) {
            opts ^= 64;
        }
        int matchMode = dialog.getModeValue();
        switch (matchMode) {
        case 2:
        case 1:
            opts ^= 512;
            break;
        }
        if (matchMode == 1) {
            opts ^= 1024;
        }

        byte[] arr = CharMapper.toBytes(dialog.getFirstText());

        // Every command except the one in strings[10] needs non-empty search bytes; an empty
        // search shows an alert and nothing runs.
        if (!command.equals(strings[10]) && arr.length == 0) {
            MessageDialog.showAlert(documentWindow.parentComponent, strings[4]);
        } else if (command.equals(strings[2])) {
            documentWindow.view.find(arr, opts);
        } else if (command.equals(strings[11])) {
            // Bit 1 is never set by the flags above, so adding 1 sets it without carrying into the
            // other option bits.
            documentWindow.view.find(arr, opts + 1);
        } else if (command.startsWith(strings[10])) {
            byte[] rep = CharMapper.toBytes(dialog.getSecondText());
            if (command.equals(strings[10])) {
                documentWindow.view.insertBytes(rep, rep.length);
            } else if (command.equals(strings[1])) {
                documentWindow.view.replaceAllBytes(arr, arr.length, rep, rep.length, opts);
            } else if (command.equals(strings[8])) {
                // replaceBytes returns false when it replaces nothing, and the user gets an alert.
                if (!documentWindow.view.replaceBytes(arr, arr.length, rep, rep.length, opts)) {
                    MessageDialog.showAlert(documentWindow.parentComponent, strings[6]);
                }
            } else if (command.equals(strings[3])) {
                // Inserts the replacement first and then looks for the next match with the same
                // flags.
                documentWindow.view.insertBytes(rep, rep.length);
                documentWindow.view.find(arr, opts);
            } 
        } else if (command.equals(strings[9])) {
            documentWindow.view.insertBytes(arr, arr.length, opts);
        } else if (command.equals(strings[0])) {
            documentWindow.view.clearMarks();
        }
    }

    public boolean isEnabled() {
        return documentWindow.view.isSearchable();
    }
    
    /**
     * A one-character input is XORed with 'F' here and XORed again with the position-0 key in
     * xorDecode; longer inputs pass through unchanged.
     */
    private static char[] toXorArray(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= 'F';
        }
        return array;
    }
    
    /**
     * XORs each char in place with one of five keys, chosen by index mod 5, so the caller's array
     * is changed. The result is interned.
     */
    private static String xorDecode(final char[] encodedChars) {
        char[] decoded = encodedChars;
        for (int i = 0, n = decoded.length; i < n; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = 'z';
                break;
            case 1:
                key = 'T';
                break;
            case 2:
                key = 21;
                break;
            case 3:
                key = 21;
                break;
            default:
                key = 'F';
                break;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }
}
