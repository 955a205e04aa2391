/*
 * Keeps an ordered list of NamePair items and shows them in one ItemListDialog, owned by the
 * component's window or else by the main frame. The items round-trip through escaped tab-delimited
 * text as alternating name and value entries. setFromText and setItems both replace the list, copy
 * it into any open dialog's model, and then pass an array snapshot to every SettingsListener3.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
* Edits a list of items, where each item
 * is a name-value pair
 *
 */
public class NameValueEditor {

  /**
   * Holds NamePair elements; syncDialog copies them into dialog.model.
   */
  List         items = new ArrayList();
  /**
   * Created on first show and kept for later calls.
   */
  ItemListDialog dialog;
  String    title, caption, hint;
  int limit;
  public static final int MODE_NORMAL = 0;
  public static final int MODE_CREATE = 1;
  public static final int MODE_EDIT = 2;
  private List listeners;

  public NameValueEditor(String title, String caption,
    String hint, int limit)
  {
    this.title = title;
    this.caption = caption;
    this.hint = hint;
    this.limit = limit;
  }

  public void showDialog(Component component, String object, String label)
  {
    Window window = SwingUtils.getVisibleOwnerWindow(component);
    if (window == null)
    {
      window = MainFrame.getInstance();
    }
    // A dialog that already existed is disposed after showEditorFor returns; a newly created one
    // is kept.
    boolean reused = false;
    if (dialog == null)
    {
      if (window instanceof Frame)
        dialog =
          new ItemListDialog(
            this,
            (Frame) window);
      else dialog = new ItemListDialog(this, (Dialog) window);
    }
    else reused = true;
    dialog.showEditorFor(component, object, label);
    if (reused) dialog.dispose();
  }

  public void showAt(Component component)
  {
    Window window = SwingUtils.getVisibleOwnerWindow(component);
    if (window == null) window = MainFrame.getInstance();
    if (dialog != null)
    {
      dialog.setLocationRelativeTo(component);
      dialog.setVisible(true);
      return;
    }
    ItemListDialog newDialog;
    if (window instanceof Frame)
      newDialog =
        new ItemListDialog(
          this,
          (Frame) window);
    else newDialog = new ItemListDialog(this, (Dialog) window);
    newDialog.setLocationRelativeTo(component);
    newDialog.setVisible(true);
    // Assigned only after setVisible(true) returns.
    dialog = newDialog;
  }

  public void addChangeListener(SettingsListener3 listener)
  {
    if (listeners == null) listeners = new ArrayList();
    listeners.add(listener);
  }

  public void removeChangeListener(
    SettingsListener3 listener)
  {
    if (listeners == null) return;
    listeners.remove(listener);
  }

  /**
   * A new array on each call, although its elements are the stored NamePair objects.
   */
  public NamePair[] getItems()
  {
    NamePair[] itemArray = new NamePair[items.size()];
    for (int a = 0; a < items.size(); a++)
      itemArray[a] = (NamePair) items.get(a);
    return itemArray;
  }

  /**
   * Does nothing until a listener is added. Every listener receives the same array.
   */
  final void fireChanged()
  {
    if (listeners == null) return;
    NamePair[] itemArray = getItems();
    for (int a = 0; a < listeners.size(); a++)
      ((SettingsListener3) listeners.get(a))
        .accept(itemArray);
  }

  public String toText()
  {
    // Two slots per item: names at even positions, values at odd ones. Two items give [t0, v0, t1,
    // v1].
    String[] escapedArray = new String[items.size() * 2];
    for (int a = 0; a < items.size(); a++)
    {
      NamePair item = (NamePair) items.get(a);
      escapedArray[a * 2] = item.getTitle();
      escapedArray[a * 2 + 1] = item.getValue();
    }
    return TabDelimitedText.joinEscaped(escapedArray);
  }

  /**
   * storedValue must be non-null, because its length is read. An odd trailing element is dropped:
   * five parts give two items.
   */
  public void setFromText(String storedValue)
  {
    items.clear();
    String[] escapedArray =
      TabDelimitedText.splitRange(storedValue, 0, storedValue.length());
    for (int a = 0; a < escapedArray.length - 1; a += 2)
    {
      String      name = escapedArray[a];
      String      value = escapedArray[a + 1];
      NamePair item =
        new NamePair(name, value);
      items.add(item);
    }
    syncDialog();
    fireChanged();
  }

  public void setItems(NamePair[] itemArray)
  {
    items.clear();
    for (int a = 0; a < itemArray.length; a++)
      items.add(itemArray[a]);
    syncDialog();
    fireChanged();
  }

  /**
   * Skipped before the first dialog exists. That dialog's model is later filled elsewhere.
   */
  private void syncDialog()
  {
    if (dialog != null)
    {
      dialog.model.clear();
      for (int a = 0; a < items.size(); a++)
        dialog.model.addElement(items.get(a));
    }
  }

}
