/*
 * Chooser built on FileChooser, with selection mode 1, that adds a text field and three check
 * boxes to its button panel; the first two boxes start selected and the third does not. Callers
 * read these entries through the getters. setStartDirectory prepares a new use by moving to the
 * given directory, clearing the text and reselecting the first box. The first and second boxes are
 * also reachable through static accessors.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Directory chooser with a text field and three option check boxes.
 */

public class OptionsPanel2 extends FileChooser {

    private JTextField textField;
    private JCheckBox firstOptionCheck;
    private JCheckBox secondOptionCheck;
    private JCheckBox thirdOptionCheck;
    private static String[] labels = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public void setStartDirectory(File file) {
        this.setCurrentDirectory(file);
        this.textField.setText("");
        // Only the first box is reset; the second and third keep their previous state.
        this.firstOptionCheck.setSelected(true);
    }

    public OptionsPanel2(Component component) {
        super(6, component, labels[5], 0);
        this.setFileSelectionMode(1);
        this.setDialogTitle(labels[3]);
        this.setApproveButtonText(labels[10]);
        this.setApproveButtonMnemonic('r');
        this.setApproveButtonToolTipText(labels[0]);
        GBLPanel panel = this.getButtonPanel();
        panel.addLabel(labels[1], 34305);
        this.textField = new InputField();
        panel.add(this.textField, 33819);
        this.firstOptionCheck = new JCheckBox(labels[6]);
        this.firstOptionCheck.setToolTipText(labels[4]);
        this.firstOptionCheck.setSelected(true);
        panel.add(this.firstOptionCheck, 32793);
        // Only the first box gets a listener; the other two are only read through their getters.
        this.firstOptionCheck.addActionListener(new ToggleLabelListener(this));
        this.secondOptionCheck = new JCheckBox(labels[7]);
        this.secondOptionCheck.setToolTipText(labels[2]);
        this.secondOptionCheck.setSelected(true);
        panel.add(this.secondOptionCheck, 32793);
        this.thirdOptionCheck = new JCheckBox(labels[9]);
        this.thirdOptionCheck.setToolTipText(labels[8]);
        panel.add(this.thirdOptionCheck, 32793);
    }

    public String getFieldText() {
        return this.textField.getText();
    }

    public boolean isFirstOptionSelected() {
        return this.firstOptionCheck.isSelected();
    }

    public boolean isSecondOptionSelected() {
        return this.secondOptionCheck.isSelected();
    }

    public boolean isThirdOptionSelected() {
        return this.thirdOptionCheck.isSelected();
    }

    /**
     * These static accessors give other classes in the package direct access to the first two
     * boxes.
     */
    static JCheckBox getFirstOption(OptionsPanel2 chooser) {
        return chooser.firstOptionCheck;
    }

    static JCheckBox getSecondOption(OptionsPanel2 chooser) {
        return chooser.secondOptionCheck;
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x67;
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
                case 0: key = 75;break;
                case 1: key = 12;break;
                case 2: key = 90;break;
                case 3: key = 61;break;
                default: key = 103;
            }
            target[pos] = (char)(c ^ key);
        }
        return new String(result).intern();
    }
}
