/*
 * Builds a dialog from a GBLPanel for an EditorCallback. It shows two editable combo boxes, each
 * followed by a label of that owner's joined tokens. On Windows only, a third combo lists the
 * first three EditorCallback.titles, preset to owner.mode. Every item listener receives both this
 * dialog and the owner, and the static accessors let those listeners reach the combo and labels.
 * The button hides the dialog instead of disposing it, so the same instance can be shown again.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A dialog displaying the options of an EditorCallback.
 */
public class OptionsDialog2 extends AutoPositionDialog implements ActionListener {
    /**
     * Kept as a field so setFirstComboEnabled can toggle it later; it starts enabled only when
     * owner.controller is null.
     */
    private JComboBox enabledCombo;
    /**
     * Created only on Windows; elsewhere it stays null, so any caller of getIndexCombo must allow
     * for null.
     */
    JComboBox indexCombo;
    private JLabel firstLabel = new JLabel();
    private JLabel secondLabel = new JLabel();
    final EditorCallback owner;
    private static String[] labels = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    /**
     * Constructs a new OptionsDialog2.
     * @param owner The owning EditorCallback
     * @param parent The owning frame
     */
    public OptionsDialog2(EditorCallback owner, JFrame parent) {
        super(parent);
        this.owner = owner;
        setTitle(labels[0]);
        GBLPanel panel = new GBLPanel();
        panel.addLabel(labels[5], 34305);
        JComboBox firstCombo = new BaseComponent();
        firstCombo.setEditable(true);
        firstCombo.setRenderer(new ListItemRenderer());
        // Both combos are seeded with the same two items, one carrying owner.defaultText and one
        // an empty string, and they stay editable so other text can be typed.
        firstCombo.addItem(new ListItem(owner.defaultText, labels[4]));
        firstCombo.addItem(new ListItem("", labels[3]));
        firstCombo.addItemListener(new ComboItemListener(this, owner));
        panel.add(firstCombo, 33795);
        firstLabel.setText(EditorCallback.joinTokens(owner.primaryTokens));
        panel.add(firstLabel, 33795);
        panel.addLabel(labels[2], 34305);
        enabledCombo = new BaseComponent();
        // A null controller is the only case that leaves this combo usable at construction.
        enabledCombo.setEnabled(owner.controller == null);
        enabledCombo.setEditable(true);
        enabledCombo.setRenderer(new ListItemRenderer());
        enabledCombo.addItem(new ListItem(owner.defaultText, labels[4]));
        enabledCombo.addItem(new ListItem("", labels[3]));
        enabledCombo.addItemListener(new ComboBoxItemListener(this, owner));
        panel.add(enabledCombo, 33795);
        secondLabel.setText(EditorCallback.joinTokens(owner.secondaryTokens));
        // The constraint gains the 1024 bit only when no Windows index-combo row follows this
        // label.
        panel.add(
                secondLabel,
                0x8003 | (Platform.isWindows() ? 0 : 1024));
        if (Platform.isWindows()) {
            indexCombo = new BaseComponent();
            for (int i = 0; i < 3; i++) {
                indexCombo.addItem(EditorCallback.titles[i]);
            }
            // The selection is set before the listener is attached, so this initial choice fires
            // no ComboSelectionListener event; JComboBox rejects an owner.mode outside 0 to 2 with
            // IllegalArgumentException.
            indexCombo.setSelectedIndex(owner.mode);
            panel.addLabel(labels[1], 33792);
            panel.add(indexCombo, 33931);
            indexCombo.addItemListener(new ComboSelectionListener(this, owner));
        }
        panel.add(
                SwingUtils.createEmptyPanel(),
                31);
        setContentPane(panel);
        // This runs after setContentPane, with this dialog as the listener for the button.
        panel.addButtonPanel(
                labels[6], labels[6], 515, this);
    }

    public void actionPerformed(ActionEvent event) {
        // Hiding keeps the combos, labels and listeners alive for the next display.
        setVisible(false);
    }

    /**
     * Sets whether the second combo box is enabled.
     * @param value If <code>true</code>, that combo box is disabled.
     */
    public void setFirstComboEnabled(boolean value) {
        // The flag is inverted: passing true disables the combo.
        enabledCombo.setEnabled(!value);
    }

    /**
     * Returns null on platforms other than Windows, where the combo is never built.
     */
    static JComboBox getIndexCombo(OptionsDialog2 dialog) {
        return dialog.indexCombo;
    }

    static JLabel getFirstLabel(OptionsDialog2 dialog) {
        return dialog.firstLabel;
    }

    static JLabel getSecondLabel(OptionsDialog2 dialog) {
        return dialog.secondLabel;
    }

    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x4a);
        }
        return chars;
    }

    /**
     * Each char is XORed with one of five keys picked by its position modulo 5; the passed array
     * is overwritten and the result is interned.
     */
    private static String xorDecode(char[] chars) {
        int len;
        char charsTwo[];

        charsTwo = chars;
        len = charsTwo.length;
        for (int i = 0; i < len; i++) {
            charsTwo[i] = (char)(charsTwo[i] ^ ((i % 5) == 0 ? 0x4e :
                    (i % 5) == 1 ? 0x60 :
                    (i % 5) == 2 ? 0x4e :
                    (i % 5) == 3 ? 0x7f : 0x4a));
        }
        return new String(charsTwo).intern();
    }

}
