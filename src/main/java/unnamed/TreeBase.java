/*
 * Extends a tooltip tree so that copying, tooltips and every PointLookup query answer for the
 * current selection rather than the given point. A selection's text is the selected ItemInfo's
 * title when there is one. Otherwise it is a dotted name that pathToName builds from the ItemInfo
 * paths along the selection path. updateUI binds a shared copy action into each tree's action map
 * and lets an updating cell editor refresh. Two scopes can be set, and the primary one takes
 * precedence.
 */
package unnamed;

import java.awt.Point;

import javax.swing.Action;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

/**
 * A <code>TreeBase</code> is a tree that copies the selected item's text or path
 * and answers point lookups for its selection.
 */
public class TreeBase extends TooltipTree implements PointLookup {
// constants

  private static String[] strings = { xorDecode(toCharsXor("")), xorDecode(toCharsXor("")) };

  /**
   * Created by the first tree whose updateUI runs while a copy action is available, then reused by
   * every later tree.
   */
  private static Action treeCopyAction;

// property fields

  private Scope primaryScope, secondaryScope;

  private static javax.swing.Action copyAction;

// construction

  static {
    copyAction = TransferHandler.getCopyAction();
  }

  /**
   * Constructor
   * @param model
   */
  public TreeBase(TreeModel model) {
    super(model);
    new DragSourceHandler(this, this);
  }
  
  
  @Override
  public void updateUI() {
    super.updateUI();
    // map system keys to copy action
    if (copyAction != null) {
      if (treeCopyAction == null) treeCopyAction = new CopyAction(this);
      // Binds under a key read from the standard TransferHandler copy action, so anything that
      // invokes that key runs treeCopyAction instead.
      getActionMap().put(copyAction.getValue(strings[1]), treeCopyAction);
    }
    TreeCellEditor editor = getCellEditor();
    if (editor != null && editor instanceof UpdatingTreeCellEditor) ((UpdatingTreeCellEditor) editor).refreshEditorUI();
  }

  /**
   * Returns the selected item's title, or else the selected path.
   */
  final String selectedText(Point p) {
    String text = getSelectedText();
    if (text != null) return text;
    return getSelectedPath();
  }

  public String getSelectedText() {
    TreePath path = getSelectionPath();
    if (path == null) return null;
    // Assumes every tree node is a DefaultMutableTreeNode; any other node type throws
    // ClassCastException.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
    Object userObject = node.getUserObject();
    return userObject instanceof ItemInfo ? ((ItemInfo) userObject).getTitle() : null;
  }
  
  public String getSelectedPath() {
    TreePath path = getSelectionPath();
    if (path == null) return null;
    return pathToName(path);
  }

  /**
   * Builds a dotted name from the items along the path, or returns <code>null</code>.
   */
  public static String pathToName(TreePath clipboard) {
    // A null user object is allowed only on the root, and a non-ItemInfo only at index 1. Both are
    // skipped there; anywhere else they make the result null. A lone disabled item under the root
    // also yields null.
    Object[] path = clipboard.getPath();
    StringBuffer text = new StringBuffer();
    String f = "", o = "";
    int last = 1;
    for (int i = 0; i < path.length; i++) {
      Object userObject = ((DefaultMutableTreeNode) path[i]).getUserObject();
      if (userObject == null) {
        if (i == 0)
          continue;
        else
          return null;
      }
      if (!(userObject instanceof ItemInfo))
        if (i == 1) continue;
        else return null;
      ItemInfo resource = (ItemInfo) userObject;
      if (i == 1 && resource.isEnabled() == false && path.length == 2) return null;
      String path2 = resource.getPath();
      if (path2 == null) return null;
      // The first appended segment gets no leading dot, and neither does any segment starting with
      // '['. With the root skipped, paths a, [0] and c give a[0].c.
      if (last == 0 && path2.length() > 0 && path2.charAt(0) != '[') text.append('.');
      last = 0;
      text.append(path2);
      String type = resource.getType();
      if (type == null || i >= path.length - 1)
        continue;
      else {
        // Each typed item except the last prepends strings[0] and its type to f, so the deepest
        // type comes first in the prefix.
        f = strings[0] + type + f;
        text.append(o);
      }
    }
    return f + text.toString();
  }

  @Override
  public void setCellEditor(TreeCellEditor editor) {
    TreeCellEditor editor2 = getCellEditor();
    if (editor2 == editor) return;
    // The old editor stops listening to selection changes; the new editor is not added as a
    // listener here.
    if (editor2 != null && editor2 instanceof TreeSelectionListener) removeTreeSelectionListener((TreeSelectionListener) editor2);
    super.setCellEditor(editor);
  }

  public String getTooltipAt(Point p) {
    return selectedText(p);
  }
  
  /**
   * Returns the data of the selected node's item, or <code>null</code>.
   */
  public Object getValueAt(Point p) {
    TreePath path = getSelectionPath();
    if (path == null) return null;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
    Object userObject = node.getUserObject();
    return userObject instanceof ItemInfo ? ((ItemInfo) userObject).getData() : null;
  }


  public String getLabelAt(Point p) {
    return getSelectedPath();
  }

  public void setPrimaryScope(Scope s) {
    primaryScope = s;
  }

  public void setSecondaryScope(Scope s) {
    secondaryScope = s;
  }

  /**
   * Returns the primary scope, or the secondary one if no primary scope is set.
   */
  public Scope getScopeAt(Point p) {
    return primaryScope == null ? secondaryScope : primaryScope;
  }

  private static char[] toCharsXor(String buffer) {
    char[] out = buffer.toCharArray();
    if (out.length == 1) out[0] ^= 92;
    return out;
  }

  private static String xorDecode(char[] value) {
    for (int i = 0, length = value.length; i < length; i++) {
      switch (i % 5) {
      case 0:
        value[i] ^= 23;
        break;
      case 1:
        value[i] ^= 26;
        break;
      case 2:
        value[i] ^= 94;
        break;
      case 3:
        value[i] ^= 105;
        break;
      default:
        value[i] ^= 92;
      }
    }
    return new String(value).intern();
  }
}
