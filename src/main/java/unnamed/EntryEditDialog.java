/*
 * Dialog for adding or changing one name and value entry in an ItemListDialog's list model.
 * owner.owner.limit sets the mode. At 0 the value must parse as a URL and is stored behind a
 * number that holds the check box state. At 2 the value must be an accessible directory and the
 * chooser picks directories only. editEntry or createEntry fills the fields and title first;
 * actionPerformed then validates on the save command, rejects a name another entry already uses,
 * and adds a new NamePair or changes the current one in place. A browse button opens a FileChooser
 * built on first use.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

class EntryEditDialog extends AutoPositionDialog implements ActionListener {

    /**
     * entry is the NamePair being edited, or null when saving should add a new one.
     */
    public JTextField nameField, valueField;
    public NamePair entry;
    public JCheckBox optionCheckBox;

    /**
     * Built the first time the browse command runs and reused afterwards.
     */
    private FileChooser fileChooser;
    final ItemListDialog owner;

    /**
     * Labels, titles, messages and commands, each built by decodeString at class load and picked
     * by index below.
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
        decodeString(decodeChars(""))
    };

    public EntryEditDialog(ItemListDialog c) {
        super(c, true);
        owner = c;

        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);

        // The name label starts with the owner's caption.
        panel.addLabel(owner.owner.caption + labels[18], 34305);
        nameField = new InputField(30);
        panel.add(nameField, 3);

        // The value label depends on the mode: labels[9] at limit 0 and labels[6] otherwise. The
        // empty-value alert names the field the same way.
        String s = labels[9];
        if (owner.owner.limit != 0) {
            s = labels[6];
        }
        panel.addLabel(s, 34305);
        valueField = new NarrowTextBox();

        panel.add(valueField, 290);

        panel.addButton(labels[5], 129, this);

        optionCheckBox = new JCheckBox(labels[17]);
        // The check box is added only at limit 0, the only mode that stores its state.
        if (owner.owner.limit == 0) {
            panel.add(optionCheckBox, 32769);
        }

        panel.addButtonPanel(labels[16], labels[14], 515, this);

        panel.finish();
    }

    public void editEntry(NamePair pair) {
        // The title is a prefix followed by the owner's title.
        String s = labels[15] + 
                owner.owner.title;
        this.setTitle(s);
        entry = pair;
        nameField.setText((pair == null) ? "" : pair.getTitle());

        s = "";
        int i, n= 1;
        if (pair != null) {
            // Leading digits of the stored value hold the option flags
            s = pair.getValue();
            // Scans the leading digits. "1abc" gives n = 1 and shows abc, "2abc" gives n = 2, and
            // a value with no leading digits shows as it is, with n = 1.
            for (i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c < '0' || c > '9') {
                    break;
                }
            }
            if (i > 0) {
                // A digit run too long for an int makes parseInt throw NumberFormatException.
                n = Integer.parseInt(s.substring(0, i));
                s = s.substring(i);
            }
        }
        valueField.setText(s);
        // An odd n selects the box, so a null pair or a missing number leaves it selected.
        optionCheckBox.setSelected((n & 1) != 0);

        pack();
    }

    public void createEntry(String host, String path) {
        String s = labels[19] +
                owner.owner.title;
        this.setTitle(s);
        // With no entry set, saving adds a new NamePair holding the given host and path.
        entry = null;
        nameField.setText(host);
        valueField.setText(path);
        optionCheckBox.setSelected(true);
        pack();
    }

    public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();
        String s;
        // Save runs its checks in order: name, value, URL, directory, duplicate name. The first
        // failure shows an alert and leaves the dialog open.
        if (command.equals(labels[14])) {
            s = nameField.getText();
            if (s.length() == 0) {
                MessageDialog.showAlert(this, owner.owner.caption + 
                                        labels[2]);
                return;
            }

            String fileName = valueField.getText();
            if (fileName.length() == 0) {
                String label;
                if (owner.owner.limit == 0) {
                    label = labels[9];
                } else {
                    label = labels[6];
                }
                MessageDialog.showAlert(this, label +
                        labels[8]);
                return;
            }

            URL url = null;
            if (owner.owner.limit == 0) {
                try {
                    url = new URL(fileName);
                } catch (MalformedURLException ex) {
                    s = labels[0] +
                            ex.getMessage();
                    MessageDialog.showAlert(this, s);
                    return;
                }
                // At limit 0 the stored text is url.toString() of the parsed URL, not the typed
                // text.
                fileName = url.toString();
            }

            if (owner.owner.limit == 2) {
                File fileEntry = new File(fileName);
                // For a path that is not an accessible directory, the alert says whether it is
                // missing or exists but fails the check.
                if (!FileChecks.isAccessibleDirectory(fileEntry)) {
                    if (!fileEntry.exists()) {
                        MessageDialog.showAlert(this,
                                "" + fileName +
                                labels[1]);
                    } else {
                        MessageDialog.showAlert(this,
                                "" + fileName +
                                labels[3]);
                    }
                    return;
                }
            }

            // Titles are compared with equals, so case counts. The entry being edited is skipped,
            // which lets it keep its own name.
            int n = owner.model.getSize();
            for (int i = 0; i < n; i++) {
                NamePair k = (NamePair)owner.model.get(i);
                if (k != entry) {
                    if (k.getTitle().equals(s)) {
                        s = labels[13] + s +
                                labels[12] + labels[11];
                        MessageDialog.showAlert(this, s);
                        return;
                    }
                }
            }

            if (owner.owner.limit == 0) {
                // Option flags are stored as a number in front of the value
                int value = 2;
                // The value is 1 when checked and 2 when not; editEntry reads this number back and
                // tests only its low bit.
                if (optionCheckBox.isSelected()) {
                    value = 1;
                }
                fileName = value + fileName;
            }

            // New entries go to the end of the model. An edit sets the NamePair's fields directly
            // and repaints the list.
            if (entry == null) {
                NamePair pair = new NamePair(s, fileName);
                owner.model.addElement(pair);
            } else {
                entry.Title = s;
                entry.value = fileName;
                owner.list.repaint();
            }

            // When the owner list is not on screen, the items are saved right away.
            if (!owner.isVisible()) {
                owner.saveItems();
            }

            setVisible(false);

        } else if (command.equals(labels[10])) {
            // Cancel only hides the dialog; the fields keep their text until the next editEntry or
            // createEntry.
            setVisible(false);
        } else if (command.equals(labels[5])) {
            // The chooser and its settings are set up once; later presses only show it again.
            if (fileChooser == null) {
                fileChooser = new FileChooser(6, this, owner.owner.hint, 0, null);
                if (owner.owner.limit != 2) {
                    // Outside directory mode, a filter from labels[4] is added and made current.
                    ExtensionFileFilter filter = new ExtensionFileFilter(labels[4], true);
                    fileChooser.addChoosableFileFilter(filter);
                    fileChooser.setFileFilter(filter);
                }
                fileChooser.setDialogTitle(
                        labels[7] + owner.owner.hint);
                fileChooser.getDialog().setModal(true);
                fileChooser.getDialog().setAlwaysOnTop(true);
                fileChooser.setCurrentDirectory(MainFrame.getWorkingDirectory());
                if (owner.owner.limit == 2) {
                    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                }
                // EntryChooserListener receives the chooser's result for this dialog.
                fileChooser.addActionListener(new EntryChooserListener(this));
            }
            fileChooser.setDialogVisible(true);
        }
    }

    static FileChooser getFileChooser(EntryEditDialog d) {
        // Static accessor for fileChooser, which stays null until the browse command first runs.
        return d.fileChooser;
    }

    private static char[] decodeChars(String s) {
        // A one-character input is XOR-ed with 0x70 before decodeString runs.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i, length = chars.length;
        for (i = 0 ; i < length; i++) {
            // Each char is XOR-ed with a key picked by its index mod 5, and the result is
            // interned.
            chars[i] ^= (int) ((i % 5 == 0) ? 0x45 :
                               (i % 5 == 1) ? 0x1d :
                               (i % 5 == 2) ? 0x08 :
                               (i % 5 == 3) ? 0x2e :
                               0x70);
        }
        return new String(chars).intern();
    }
}
