/*
 * Shows a modal dialog that asks for a non-negative integer and returns it, or -1 if the dialog
 * closes without an accepted value. showDialog picks an owner window, builds the dialog through
 * either constructor (both share initComponents), and blocks in setVisible until dispose runs.
 * onAction checks the typed text and stores result before disposing. The text table is built once
 * at class load from per-character XOR transforms.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class IntegerInputDialog2 extends BaseDialog {
    public static int showDialog(Component parent) {
        Window owner = SwingUtils.getVisibleOwnerWindow(parent);
        if (owner == null) {
            // Falls back to the main frame when the parent has no visible owner window.
            owner = MainFrame.getInstance();
        }
        IntegerInputDialog2 dialog;
        // Any owner that is not a JFrame is cast to JDialog, so another Window subtype would fail
        // here.
        if (owner instanceof JFrame) {
            dialog = new IntegerInputDialog2((JFrame) owner);
        } else {
            dialog = new IntegerInputDialog2((JDialog) owner);
        }
        dialog.setLocationRelativeTo(parent);
        // The dialog is modal, so this call returns only after dispose, and result is read
        // afterwards.
        dialog.setVisible(true);
        return dialog.result;
    }

    private IntegerInputDialog2(JFrame frame) {
        super(frame, true);
        initComponents();
    }

    private IntegerInputDialog2(JDialog dialog) {
        super(dialog, true);
        initComponents();
    }

    private void initComponents() {
        setTitle(strings[0]);
        // Closing from the window frame disposes without touching result, so it stays -1.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);
        panel.addLabel(strings[3], 34305);
        input = new InputField();
        panel.add(input, 3);
        panel.addButtonPanel(strings[1], strings[2], 515,
                new ButtonListener(this));
        panel.finish();
        pack();
    }

    void onAction(ActionEvent event) {
        String command = event.getActionCommand();

        // Unparsable text or a negative number shows an alert and returns early, keeping the
        // dialog open.
        if (command.equals(strings[2])) {
            String str = input.getText();
            int number;
            try {
                number = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                MessageDialog.showAlert(this, strings[4] + str + strings[6]);
                return;
            }
            // Zero is accepted. Negatives are refused because they would be indistinguishable from
            // the -1 cancel value.
            if (number < 0) {
                MessageDialog.showAlert(this, strings[7]);
                return;
            }
            result = number;
            dispose();
        } else if (command.equals(strings[5])) {
            result = -1;
            dispose();
        }
    }

    /**
     * Only a one-character array is changed, by XOR with 99; empty or longer input comes back
     * unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 99;
        }

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        int i, ie;

        for (i = 0, ie = chars.length; i < ie; i++) {
            char c = chars[i];

            // The XOR key cycles with position modulo 5, so position 5 reuses the key of position
            // 0. XOR is self-inverse, so applying the same key twice restores a character.
            switch (i % 5) {
                case 0:
                    c ^= 82;
                    break;
                case 1:
                    c ^= 70;
                    break;
                case 2:
                    c ^= 6;
                    break;
                case 3:
                    c ^= 101;
                    break;
                default:
                    c ^= 99;
                    break;
            }

            chars[i] = c;
        }

        return new String(chars).intern();
    }

    private static String[] strings =
            {
                    decodeStrings(toXorChars("")),
                    decodeStrings(toXorChars("")),
                    decodeStrings(toXorChars("")),
                    decodeStrings(toXorChars("")),
                    decodeStrings(toXorChars("")),
                    decodeStrings(toXorChars("")),
                    decodeStrings(toXorChars("")),
                    decodeStrings(toXorChars("")),
            };

    private JTextField input;
    /**
     * Starts at -1, so any close without a valid entry returns -1.
     */
    private int result = -1;
}
