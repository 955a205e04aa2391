/*
 * Dialog over a file catalog's entries with commands to open a new-entry popup, sort, delete an
 * entry's file after a question, and open a file through the catalog's owner. The list model is
 * rebuilt from fileCatalog.entries, and after a sort or delete the owner is sent the updated
 * entries. Button enabling follows the list selection through SelectionStateListener and
 * applyButtonState, and disposing clears the catalog's dialog reference.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TempFileManager extends AutoPositionDialog implements ActionListener {
    private InsertionList itemList;
    private DefaultListModel listModel;
    private GBLPanel.ButtonBox buttons;
    private NewEntryDialog popup;

    final FileCatalog fileCatalog;

    private static String[] labels = {
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
    };

    /**
     * Both constructors set fileCatalog before buildUi, since buildUi reads fileCatalog.entries
     * and fileCatalog.directory.
     */
    public TempFileManager(FileCatalog fileCatalog, Frame owner) {
        super(owner);
        this.fileCatalog = fileCatalog;

        buildUi();
    }

    public TempFileManager(FileCatalog fileCatalog, Dialog owner) {
        super(owner);
        this.fileCatalog = fileCatalog;

        buildUi();
    }

    /**
     * Order matters: the model must be in place before reloadItems, and the button box must exist
     * before the final updateButtons(false), which starts the dialog with no selection.
     */
    public void buildUi() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        setTitle(labels[11]);

        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);
        itemList = new ReorderableList(this);
        listModel = new DefaultListModel();
        itemList.setModel(listModel);
        reloadItems();
        // Single selection means each command acts on exactly one index.
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.addListSelectionListener(new SelectionStateListener(this));

        panel.add(new JScrollPane(itemList), 542, 3);
        buttons = panel.addButtonBox(labels[12], 1,
            this, 16401);

        panel.addButtonPanel(labels[5], labels[5], 515, this);
        panel.finish();

        pack();

        updateButtons(false);
    }

    private void updateButtons(boolean itemSelected) {
        // All box buttons first follow the selection, then two are overridden: one is enabled only
        // while the catalog has a directory, and the other is always enabled.
        buttons.setButtonsEnabled(itemSelected);

        buttons.getButton(labels[3]).setEnabled(
            fileCatalog.directory != null);
        buttons.getButton(labels[9]).setEnabled(
            true);
    }

    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();

        if (cmd.equals(labels[5])) {
            dispose();
        } else if (cmd.equals(labels[3])) {
            showPopup(null);
        } else if (cmd.equals(labels[9])) {
            // Sorts the entries by their natural order, then rebuilds the list, which drops the
            // current selection, and sends the owner the sorted entries.
            Collections.sort(fileCatalog.entries);
            reloadItems();
            fileCatalog.owner.updateEntries(fileCatalog.getEntries());
        } else if (cmd.equals(labels[10])) {
            // Requires a selected row: with none, getElementAt(-1) throws.
            int selectedIndex = itemList.getSelectedIndex();
            NamedFile entry = (NamedFile)listModel.getElementAt(selectedIndex);

            int result = MessageDialog.askQuestion(
                this,
                labels[0] + entry.getName() + labels[6],
                labels[7],
                labels[8],
                labels[5]).getOption();
            // Only answer 0 goes on; any other answer leaves both disk and catalog unchanged.
            if (result != 0) {
                return;
            }

            File file = entry.getFile();
            // A file already gone from disk still has its entry removed; a failed delete shows an
            // alert and keeps the entry everywhere.
            if (file.exists()) {
                if (!file.delete()) {
                    MessageDialog.showAlert(
                        this,
                        labels[1] + file.getAbsolutePath() + labels[2]);
                    return;
                }
            }

            // Removes the entry from the list model, the name map and the entries list, so all
            // three stay in step, before the owner is updated.
            listModel.remove(selectedIndex);
            fileCatalog.entriesByName.remove(entry.getName());
            fileCatalog.entries.remove(entry);

            fileCatalog.owner.updateEntries(fileCatalog.getEntries());
        } else if (cmd.equals(labels[4])) {
            int selectedIndex = itemList.getSelectedIndex();
            NamedFile entry = (NamedFile)listModel.getElementAt(selectedIndex);
            if (entry == null) {
                return;
            }

            fileCatalog.owner.openFile(entry.getFile());
        }
    }

    /**
     * The popup is built once and reused, and reset before every showing; it is placed next to the
     * button only when a button is given and this dialog is hidden, otherwise next to this dialog.
     */
    public void showPopup(Component button) {
        if (popup == null) {
            popup = new NewEntryDialog(this);
        }
        if (button == null || isVisible()) {
            popup.setLocationRelativeTo(this);
        } else {
            popup.setLocationRelativeTo(button);
        }
        popup.reset();
        popup.setVisible(true);
    }

    public void dispose() {
        super.dispose();
        // Runs after the window is disposed, so the catalog stops holding this instance.
        fileCatalog.dialog = null;
    }

    /**
     * Replaces the model's contents with the catalog entries in their current order.
     */
    private void reloadItems() {
        listModel.removeAllElements();
        for (int i = 0; i < fileCatalog.entries.size(); ++i) {
            listModel.addElement(fileCatalog.entries.get(i));
        }
    }

    /**
     * Static accessors give helper classes access to private members.
     */
    static void refreshItems(TempFileManager manager) {
        manager.reloadItems();
    }

    static InsertionList getItemList(TempFileManager manager) {
        return manager.itemList;
    }

    static void applyButtonState(TempFileManager manager, boolean itemSelected) {
        manager.updateButtons(itemSelected);
    }

    private static char[] scrambleChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 0x65;
        }
        return buf;
    }

    /**
     * XORs each character with one of five keys by index mod 5 and interns the result, so equals
     * checks against action commands match.
     */
    private static String unscrambleString(char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int salt;
            switch (i % 5) {
                case 0: salt = 0x2d; break;
                case 1: salt = 0x4e; break;
                case 2: salt = 0x01; break;
                case 3: salt = 0x6e; break;
                default: salt = 0x65; break;
            }
            buf[i] ^= salt;
        }
        return (new String(buf)).intern();
    }

}
