/*
 * Dialog that shows a title and a read-only block of text with a single close button. Both
 * constructors pass the parent on and then call populate to build the content. showMessage finds
 * the window that holds a component and opens a dialog over it.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class MessageDialog2 extends AutoPositionDialog {

    /**
     * Text and action command of the only button, built by decodeString at class load.
     */
    private static String closeLabel = decodeString(decodeChars(""));

    public MessageDialog2(Frame parent, String title, String content) {
        super(parent);
        populate(title, content);
    }

    public MessageDialog2(Dialog parent, String title, String content) {
        super(parent);
        populate(title, content);
    }

    public void populate(String title, String content) {
        setTitle(title);
        // Closing from the window frame disposes the dialog, as the button does through
        // DisposeListener.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Container pane = getContentPane();
        GBLPanel panel = new GBLPanel();
        pane.add(panel);

        // The text area takes the pane's colours and cannot be edited, so it reads as plain text.
        JTextArea area = new UndoableTextArea(content);
        area.setEditable(false);
        area.setBackground(pane.getBackground());
        area.setForeground(pane.getForeground());
        panel.add(area, 583);

        // The same string serves as the button's label and its command.
        panel.addButtonPanel(closeLabel, closeLabel, 515, new DisposeListener(this));

        panel.finish();

        pack();
        // The size stays fixed at the packed size of the text.
        setResizable(false);
    }

    public static void showMessage(Component owner, String title, String content) {
        Window parent;

        // owner may itself be the window; otherwise the window that holds it is used.
        if (owner instanceof Window) {
            parent = (Window)owner;
        } else {
            parent = SwingUtilities.windowForComponent(owner);
        }

        MessageDialog2 dialog;
        // Any window that is not a JFrame is cast to JDialog, so owner must sit in a JFrame or
        // JDialog, or the cast throws ClassCastException.
        if (parent instanceof JFrame) {
            dialog = new MessageDialog2((JFrame)parent, title, content);
        } else {
            dialog = new MessageDialog2((JDialog)parent, title, content);
        }
        // The dialog is centred on owner, then shown.
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    private static char[] decodeChars(String s) {
        // A one-character input is XOR-ed with 0x47 before decodeString runs.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i, length = chars.length;
        for (i = 0 ; i < length; i++) {
            // Each char is XOR-ed with a key picked by its index mod 5, and the result is
            // interned.
            chars[i] ^= (int) ((i % 5 == 0) ? 0x75 :
                               (i % 5 == 1) ? 0x48 :
                               (i % 5 == 2) ? 0x49 :
                               (i % 5 == 3) ? 0x5e :
                               0x47);
        }
        return new String(chars).intern();
    }

}
