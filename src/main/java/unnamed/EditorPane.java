/*
 * Lays out a form of two editable history boxes, a checkbox, three ComboItem boxes (mode, filter,
 * order) and a row of buttons. With an owner frame the pane becomes the content of its own dialog;
 * without one it sits inline with a title label and a filler. Button clicks and Enter in the first
 * box go through actionPerformed: the close command hides the dialog, and every other command goes
 * to the ToggleActionListener, after which both box texts are saved, with or without a listener.
 * The listener's enabled state disables the mode box, and the mode box in turn decides whether the
 * apply button is enabled.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditorPane extends GBLPanel implements ActionListener, KeyListener {

    /** Values of the mode combo box. */
    public static final int OPTION_NONE = 0;

    public static final int OPTION_ONE = 1;

    public static final int OPTION_TWO = 2;

    /**
     * First text input; it is filled from the clipboard by focusInput and gets this pane as key
     * listener in addNotify.
     */
    private HistoryComboBox nameBox;
    private HistoryComboBox valueBox;
    /**
     * Disabled while the listener reports enabled; while disabled, getModeValue reports
     * OPTION_NONE and the apply button is enabled.
     */
    private JComboBox modeBox;
    private JCheckBox recursiveBox;
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JComboBox orderBox;
    private JComboBox filterBox;

    /**
     * Set only when an owner frame was given; showDialog and hideDialog require it.
     */
    private JDialog dialog;
    /**
     * Set only when no owner frame was given, so exactly one of dialog and titleLabel is non-null.
     */
    private JLabel titleLabel;
    /**
     * Found by label while the button row is built; labels[10] is buttonLabels[1], so this is the
     * second button in the row.
     */
    private JButton applyButton;

    private ToggleActionListener listener;

    /**
     * Built once at class load through the two decode helpers. The indices are fixed: 1 is the
     * default title and the first button's command, 3 the close command, 10 the apply command, and
     * 0 and 2 frame the file name and parent path in the title.
     */
    private static String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    /**
     * The button row: labels[1] and labels[10] followed by six more decoded texts.
     */
    private static String[] buttonLabels;

    /** Values of the order combo box. */
    public static final int INDEX_FIRST = 0;

    public static final int INDEX_SECOND = 1;

    public static final int INDEX_THIRD = 2;

    /** Values of the filter combo box. */
    public static final int FILTER_ALL = 0;

    public static final int FILTER_FILES = 1;

    public static final int FILTER_DIRS = 2;

    public static final int FILTER_LINKS = 3;

    static {
        // Static initializers run in textual order, so labels already exists when this block
        // indexes it; moved above labels, it would index a null array.
        buttonLabels = new String[] {
            labels[1],
            labels[10],
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};
    }

    /**
     * Creates the panel. With an owner frame the panel is placed in a dialog,
     * otherwise it shows its title in a label of its own.
     */
    public EditorPane(Frame owner, String rawDir, ToggleActionListener listener) {
        // Without an owner the title goes into a label at the top of the pane; with one,
        // updateTitle puts it on the dialog instead.
        if (owner == null) this.titleLabel = (JLabel) this.add(new TextLabel(labels[1]), 33283);

        addLabel(labels[21], 33793);
        nameBox = new HistoryComboBox(true);
        // Wrapped in a ComponentWrapper so long entries in the box do not widen the form's
        // preferred width.
        add(new ComponentWrapper(nameBox), 11);

        addLabel(labels[17], 33793);
        valueBox = new HistoryComboBox(true);
        add(new ComponentWrapper(valueBox), 11);

        recursiveBox = addCheckBox(labels[11], 33793, true);

        addLabel(labels[19], 33024);
        // BaseComponent serves as the combo box; its ComboItem values are read back by the
        // getters.
        this.modeBox = new BaseComponent();
        modeBox.addItem(new ComboItem(OPTION_NONE, labels[6]));
        modeBox.addItem(new ComboItem(OPTION_ONE, labels[14]));
        modeBox.addItem(new ComboItem(OPTION_TWO, labels[9]));
        this.add(modeBox, 26);
        // Each mode change makes the pane recompute the apply button through RefreshListener2.
        modeBox.addActionListener(new RefreshListener2(this));

        addSpacer(33);

        addLabel(labels[7], 33024);
        this.filterBox = new BaseComponent();
        filterBox.addItem(new ComboItem(FILTER_ALL, labels[5]));
        filterBox.addItem(new ComboItem(FILTER_FILES, labels[16]));
        filterBox.addItem(new ComboItem(FILTER_DIRS, labels[18]));
        filterBox.addItem(new ComboItem(FILTER_LINKS, labels[15]));
        this.add(filterBox, 26);

        addSpacer(33);

        addLabel(labels[13], 33024);
        this.orderBox = new BaseComponent();
        // Items are listed from INDEX_THIRD down to INDEX_FIRST, so INDEX_THIRD is the first
        // entry.
        orderBox.addItem(new ComboItem(INDEX_THIRD, labels[12]));
        orderBox.addItem(new ComboItem(INDEX_SECOND, labels[4]));
        orderBox.addItem(new ComboItem(INDEX_FIRST, labels[8]));
        this.add(orderBox, 26);

        addSpacer(33);

        // With eight labels, indices 0 to 6 get 19 | 1024 = 1043 and the last one gets 19 alone.
        for (int i = 0; i < buttonLabels.length; i++) {
            JButton button = addButton(buttonLabels[i], 19 |
                    (i < buttonLabels.length - 1 ? 1024 : 0), this);
            // Not default-capable, so none of these buttons can become the root pane's default
            // button.
            button.setDefaultCapable(false);
            button.setMargin(new Insets(0,0,0,0));

            if (buttonLabels[i].equals(labels[10])) {
                this.applyButton = button;
            }
        }

        JButton help = addButton(labels[20], 19, this);
        help.setDefaultCapable(false);
        help.setMargin(new Insets(0,0,0,0));

        if (owner != null) {
            // Only a dialog gets a close button; its command, labels[3], makes actionPerformed
            // hide the dialog.
            JButton closeButton = addButton(labels[3], 17, this);
            closeButton.setMargin(new Insets(0,0,0,0));
        }

        if (owner != null) {
            // The dialog takes the pane as its content and is packed to the pane's preferred size.
            this.dialog = new AutoPositionDialog(owner);
            dialog.getContentPane().add(this);
            dialog.pack();
        } else {
            // The filler and the MouseFocusTracker registration both apply to the inline form
            // only.
            add(new JPanel(false), 71);  // filler
            MouseFocusTracker.register(this);
        }

        // finish runs once every component is added; setListener comes last because refreshState
        // needs modeBox and applyButton to exist.
        finish();
        this.updateTitle(rawDir);
        setListener(listener);
    }

    /** Enables the apply button when the mode box is disabled or set to OPTION_NONE. */
    final void updateApplyButton() {
        // Requires a selected ComboItem and a non-null applyButton.
        ComboItem item = (ComboItem) this.modeBox.getSelectedItem();
        // Example: mode box enabled with OPTION_TWO selected leaves apply disabled; a disabled
        // mode box enables apply whatever is selected.
        this.applyButton.setEnabled(!this.modeBox.isEnabled() || item.value == OPTION_NONE);
    }

    /** Returns the text of the first combo box. */
    public String getFirstText() {
        return nameBox.getEditorText();
    }

    /** Returns the text of the second combo box. */
    public String getSecondText() {
        return valueBox.getEditorText();
    }

    public boolean isRecursive() {
        return recursiveBox.isSelected();
    }

    /** Returns the selected mode, or OPTION_NONE while the mode box is disabled. */
    public int getModeValue() {
        // A disabled mode box reads as OPTION_NONE, the same case in which updateApplyButton
        // enables apply.
        if (!this.modeBox.isEnabled()) return OPTION_NONE;

        ComboItem item = (ComboItem) this.modeBox.getSelectedItem();
        return item.value;
    }

    public int getOrderValue() {
        ComboItem item = (ComboItem) this.orderBox.getSelectedItem();
        return item.value;
    }

    public int getFilterValue() {
        ComboItem item = (ComboItem) this.filterBox.getSelectedItem();
        return item.value;
    }

    /** Shows a title built from the given path in the dialog or the title label. */
    public void updateTitle(String dir) {
        // With a null dir the title is labels[1]; for a path whose name is b and whose parent path
        // is /a, it is labels[0] + b + labels[2] + /a.
        String title = labels[1];
        if (dir != null) {
            File file = new File(dir);
            // dir is reused for the parent path, while file still holds the full path for getName.
            dir = FileIo.getParentPath(file);
            if (dir != null) {
                title = labels[0] + file.getName() + labels[2] + dir;
            } else {
                title = labels[0] + file.getName();
            }
        }

        // The dialog takes precedence; for an inline pane the title label shows the text.
        if (this.dialog != null) {
            this.dialog.setTitle(title);
        } else if (this.titleLabel != null) {
            this.titleLabel.setText(title);
        }
    }

    /** The close button hides the dialog; other commands go to the listener. */
    public void actionPerformed(ActionEvent event) {
        // The close button exists only with an owner frame, so dialog is set whenever this command
        // arrives from that button.
        if (event.getActionCommand().equals(labels[3])) {
            dialog.setVisible(false);
        } else {
            // With no listener the command is dropped, but both box texts are still saved.
            if (this.listener == null) {
                this.saveHistory();
                return;
            }

            // History is saved only after the listener has handled the command.
            listener.actionPerformed(event);
            this.saveHistory();
        }
    }

    private void saveHistory() {
        nameBox.saveCurrentEntry();
        valueBox.saveCurrentEntry();
    }

    public void setListener(ToggleActionListener newListener) {
        this.listener = newListener;
        // Brings the mode box and the apply button in line with the new listener; a null listener
        // leaves both as they are.
        refreshState();
    }

    public void refreshState() {
        if (this.listener != null) {
            // An enabled listener disables the mode box, which in turn enables the apply button.
            this.modeBox.setEnabled(!listener.isEnabled());
            updateApplyButton();
        }
    }

    public void disposeDialog() {
        // Does nothing for an inline pane.
        if (dialog != null) dialog.dispose();
    }

    /**
     * Needs a pane built with an owner frame, because dialog is null otherwise.
     */
    public void showDialog(Component comp) {
        dialog.setLocationRelativeTo(comp);
        dialog.setVisible(true);
        focusInput();
    }

    /** Fills the first box from the clipboard text, if any, and selects its text. */
    public void focusInput() {
        // Clipboard text, when present, replaces the first box's selection before focus is
        // requested.
        String text = ClipboardUtil2.getClipboardText();
        if (text != null) {
            nameBox.setSelectedItem(text);
        }

        // After focus the editor text is selected, so typing replaces it; the cast requires the
        // box editor component to be a JTextField.
        nameBox.getEditor().getEditorComponent().requestFocusInWindow();
        ((JTextField) nameBox.getEditor().getEditorComponent()).selectAll();
    }

    public void hideDialog() {
        dialog.setVisible(false);
    }

    /** Enter fires the first command; with shift held it fires the apply command. */
    public void keyPressed(KeyEvent event) {
        // Enter fires labels[1] and Shift+Enter fires labels[10], the apply command; both go
        // through actionPerformed, so history is saved as after a click.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
               (event.getModifiers() & KeyEvent.SHIFT_MASK) != 0 ? labels[10] : labels[1]));
            event.consume(); // don't pass the event on to the next listener
        }
    }

    public void keyReleased(KeyEvent event) {}

    public void keyTyped(KeyEvent event) {}

    @Override
    public void addNotify() {
        super.addNotify();
        // Registered when the pane joins a displayable hierarchy.
        nameBox.getEditor().getEditorComponent().addKeyListener(this);
    }

    /**
     * Copies the string into a char array; a one-char string gets an extra XOR with a fixed key
     * first.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'E';
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys cycling by index (kk always equals i), then
     * interns the result.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        int kk = i;
        char[] result = chars;
        int key;
        while (len > i) {
            char c = result[i];
            switch (kk % 5) {
                case 0:
                    key = '?';
                    break;
                case 1:
                    key = 'W';
                    break;
                case 2:
                    key = ')';
                    break;
                case 3:
                    key = ';';
                    break;
                default:
                    key = 'E';
                    break;
            }
            result[i] = (char) (c ^ key);
            ++kk;
            ++i;
        }
        return new String(result).intern();
    }
}
