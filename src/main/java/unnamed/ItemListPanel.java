/*
 * Shows one settings slot, chosen by index, as a single-selection list of PrefixedName items, with
 * a button box and an editor row taken from panelManager.tableControls[index][52]. The constructor
 * builds the list and buttons, creates the editor control and fills the list from SettingsStore.
 * updateButtons enables each button from the selected row, the read-only state and the item's
 * prefix. actionPerformed reads the button's command string and then copies the item into the
 * editor, removes it through CacheStore and reloads the slot, or opens an ItemEditDialog. Showing
 * the panel first selects the item that matches the editor's stored value.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
* A panel for managing a list of prefixed name items
 *
 */
public class ItemListPanel extends GBLPanel implements ItemRemovalListener, ActionListener {

  /**
   * Slot number used as the first subscript into tableControls and the SettingsStore arrays, and
   * compared in closeIfRemoved.
   */
  int index;
  JList list;
  DefaultListModel model;
  ButtonBox buttons;
  final StyleOptionsDialog panelManager;
  private static String[] strings = {decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))};


  public ItemListPanel(StyleOptionsDialog panelManager, int index) {
    super();
    this.panelManager = panelManager;
    this.index = index;

    // Sort out the list
    model = new DefaultListModel();
    list = new FileList(model);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionListener selectionListener = new SelectionIndexListener(this, panelManager);
    list.addListSelectionListener(selectionListener);

    // Sort out the buttons
    add(new ListScrollPanel(list), 542);
    // This panel is the buttons' ActionListener, so every click reaches actionPerformed, which
    // matches the command against the same strings entries.
    buttons = addButtonBox(strings[13], 1, this, 16401);

    // Add the editor row
    panelManager.createTableEditor(52, index);
    GBLPanel b2 = new GBLPanel();
    b2.addLabel(SettingsStore.entryTypes[52].label, 256);
    b2.add(panelManager.tableControls[index][52].asComponent(), 10);
    b2.add(panelManager.tableControls[index][52], 32897);
    b2.finish();
    add(b2, 11);

    // Fill the list model
    DefaultListModel listModel = (DefaultListModel)list.getModel();
    SettingsStore.fillModel(index, listModel);
    SettingsStore.addGlobalListener(this);
    // Starts with no row selected, so the selection-dependent buttons begin disabled.
    updateButtons(-1);
    finish();
  }

  /**
   * The parameter is a list row, not the slot, and it hides the field. A negative row disables all
   * buttons, re-enables only the strings[7] button unless read-only, and returns.
   */
  protected void updateButtons(int index) {

    // Disable or enable the buttons
    buttons.setButtonsEnabled(index >= 0);
    boolean readOnly = AppDirs.isReadOnly();
    buttons.getButton(strings[7]).setEnabled(!readOnly);
    if (index < 0) return;
    buttons.getButton(strings[1]).setEnabled(!readOnly);
    // True only when selector sets exist and this dialog's settings are the very object
    // SettingsStore.globalDoc (a reference comparison).
    boolean isSelectors = AppDirs.hasSelectorSets()
      && panelManager.settings == SettingsStore.globalDoc;

    // Removal depends on the item's prefix and on the owning panel
    PrefixedName prefixedName = (PrefixedName)model.getElementAt(index);
    // First-prefix items can be removed only outside selector mode, and second-prefix items only
    // inside it. For example, a first-prefix item with isSelectors true gives false.
    boolean canRemove
      = prefixedName.isFirstPrefix() && !isSelectors
        || isSelectors && prefixedName.isSecondPrefix();
    buttons.getButton(strings[12]).setEnabled(canRemove);

    // Relabel the toggle button
    AbstractButton abstractButton = buttons.getButton(strings[2]);
    if (abstractButton == null) abstractButton = buttons.getButton(strings[0]);
    abstractButton.setText(canRemove? strings[0] : strings[2]);

    // Disabled only for a first-prefix item in selector mode.
    buttons.getButton(strings[8]).setEnabled(!prefixedName.isFirstPrefix() || !isSelectors);

  }

  /**
   * Ignores notices for other slots. Refilling may drop the selection, so the buttons are reset to
   * the unselected state.
   */
  public void closeIfRemoved(int index) {
    if (index != this.index) return;
    DefaultListModel listModel = (DefaultListModel)list.getModel();
    SettingsStore.fillModel(index, listModel);
    updateButtons(-1);
  }

  public void actionPerformed(ActionEvent e) {

    // Check selection
    String command = e.getActionCommand();
    int index = list.getSelectedIndex();
    // With no selection only the strings[7] command goes on, because it passes a null item. Every
    // other branch dereferences prefixedName.
    if (index == -1) {
      if (!command.equals(strings[7])) return;
    }

    // Add, edit or delete the selected item
    PrefixedName prefixedName = null;
    if (index >= 0) prefixedName = (PrefixedName)model.getElementAt(index);

    if (command.equals(strings[8])) {
      // Clears the control's selected state and puts the item's text into the editor field.
      panelManager.tableControls[this.index][52].setSelected(false);
      ((IndexedTextField)panelManager.tableControls[this.index][52].asComponent()).setSettingValue(prefixedName.toString());
    } else if (command.equals(strings[12])) {
      // Confirmation is asked only for prefixed items. Any option other than 0 cancels the
      // removal.
      if ((prefixedName.isFirstPrefix() || prefixedName.isSecondPrefix())
        && MessageDialog.askQuestion(this,
          strings[5] + prefixedName + strings[4], strings[11], strings[10], strings[12]).getOption() != 0) {
        return;
      }
      // Stays strings[9] for an item with neither prefix, so the alert is shown. A null result
      // from storeEntryFiles leads to a reload of this slot.
      String errorKey = strings[9];
      if (prefixedName.isFirstPrefix()) {
        errorKey = CacheStore.storeEntryFiles(SettingsStore.globalBackups[this.index],
          SettingsStore.globalFiles[this.index], strings[3], prefixedName.getText(), null);
      } else if (prefixedName.isSecondPrefix()) {
        // Second-prefix items use the user backup and file arrays, while first-prefix items use
        // the global ones.
        errorKey = CacheStore.storeEntryFiles(SettingsStore.userBackups[this.index],
          SettingsStore.userFiles[this.index], strings[3], prefixedName.getText(), null);
      }
      if (errorKey == null) {
        SettingsStore.reloadEntry(this.index, this);
      } else {
        MessageDialog.showAlert(this, strings[6] + errorKey);
      }
    } else if (command.equals(strings[7])) {
      ItemEditDialog dialog = new ItemEditDialog(
        panelManager, MainFrame.getInstance(),
        this.index, null, true);
      dialog.setVisible(true);
    } else if (command.equals(strings[1])) {
      ItemEditDialog dialog = new ItemEditDialog(
        panelManager, MainFrame.getInstance(),
        this.index, prefixedName, true);
      dialog.setVisible(true);
    } else if (command.equals(strings[2])
    || command.equals(strings[0])) {
      // Same as the edit branch, except that the final flag is false.
      ItemEditDialog dialog = new ItemEditDialog(
        panelManager, MainFrame.getInstance(),
        this.index, prefixedName, false);
      dialog.setVisible(true);
    }

  }

  @Override
  public void setVisible(boolean visible) {
    // Selects the item before the panel appears.
    if (visible) selectStoredItem();
    super.setVisible(visible);
  }

  protected void selectStoredItem() {
    String storedValue = (String)
      ((IndexedTextField)panelManager.tableControls[index][52].asComponent()).getSettingValue();
    PrefixedName prefixedName = new PrefixedName(storedValue);
    // JList clears the selection when no element equals the value. Scrolling is off here and is
    // done below only when a match was selected.
    list.setSelectedValue(prefixedName, false);
    if (prefixedName.equals(list.getSelectedValue()))
      list.ensureIndexIsVisible(list.getSelectedIndex());
  }

  /**
   * Returns the characters unchanged, except that a single character is XORed with a fixed char.
   */
  private static char[] encode(String a) {
    char[] chars = a.toCharArray(); if (chars.length == 1) {chars[0] ^= 'o';}
    return chars;
  }

  /**
   * XORs each character in place with the key character at position a mod key length, then interns
   * the result.
   */
  private static String decode(char[] chars) {
    for (int a = 0, b = chars.length; a < b; a++) {
      chars[a] = (char) ((int) chars[a] ^ (int) "Psk\no".charAt(a % "Psk\no".length()));
    }
    return new String(chars).intern();
  }

}
