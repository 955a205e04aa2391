/*
 * Modal dialog that asks for a name in one text field and keeps it only if NameRegistry does not
 * already hold it, it is not empty, and TableContext.isValidIdentifier accepts it. ask fills the
 * field, clears the previous result and blocks in setVisible until a button handler or the window
 * close disposes the dialog, then returns the stored name or null. Titles, button texts and alert
 * messages come from the static labels array, filled once when the class loads.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class InputDialog
extends BaseDialog
implements ActionListener {
    /**
     * Set only by a confirm that passes every check; stays null on cancel or window close because
     * ask resets it before showing.
     */
    private String result;
    private JTextField input;
    private static String[] labels;

    public InputDialog(Frame frame) {
        super(frame, true);
        this.buildUi();
    }

    public InputDialog(Dialog dialog) {
        super(dialog, true);
        this.buildUi();
    }

    private void buildUi() {
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window ends the wait in ask with
        // result still null.
        this.setDefaultCloseOperation(2);
        this.setTitle(labels[0]);
        Container contentPane = this.getContentPane();
        GBLPanel panel = new GBLPanel();
        panel.addLabel(labels[3], 1547);
        this.input = new InputField();
        panel.add(this.input, 3);
        contentPane.add(panel);
        panel.addButtonPanel(labels[1], labels[2], 515, this);
    }

    public String ask(Component relativeTo, String initialValue) {
        this.input.setText(initialValue);
        this.result = null;
        this.pack();
        this.setLocationRelativeTo(relativeTo);
        // For a modal dialog this blocks until dispose, so result is read only after the user
        // finishes.
        this.setVisible(true);
        return this.result;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(labels[2])) {
            String name = this.input.getText();
            // The taken-name check comes before the empty check, so a name the registry reports as
            // taken always gets the labels[5] alert.
            if (NameRegistry.getInstance().isTaken(name)) {
                MessageDialog.showAlert(this, labels[5]);
                return;
            }
            if (name.length() == 0) {
                MessageDialog.showAlert(this, labels[4]);
                return;
            }
            // When this check fails the dialog stays open and no alert is shown here.
            if (!TableContext.isValidIdentifier(name, this)) {
                return;
            }
            this.result = name;
            this.dispose();
        } else if (command.equals(labels[6])) {
            this.result = null;
            this.dispose();
        }
    }

    /**
     * Only a one-character input is altered before decode; longer inputs pass through unchanged.
     */
    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x74);
        }
        return chars;
    }

    // Reverses the XOR scrambling of the label strings.
    private static String decode(char[] chars) {
        // The key repeats with the index modulo 5, so positions 0, 5 and 10 share one; the array
        // is changed in place and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs once at class load, before any constructor reads labels in buildUi.
        String[] s = new String[7];
        s[0] = InputDialog.decode(InputDialog.encodeChars(""));
        s[1] = InputDialog.decode(InputDialog.encodeChars(""));
        s[2] = InputDialog.decode(InputDialog.encodeChars(""));
        s[3] = InputDialog.decode(InputDialog.encodeChars(""));
        s[4] = InputDialog.decode(InputDialog.encodeChars(""));
        s[5] = InputDialog.decode(InputDialog.encodeChars(""));
        s[6] = InputDialog.decode(InputDialog.encodeChars(""));
        labels = s;
    }
}
