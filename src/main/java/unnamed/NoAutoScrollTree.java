/*
 * A TreeBase tree that keeps an EditorCallback and ignores every scrollRectToVisible request.
 */
package unnamed;

import java.awt.Rectangle;

import javax.swing.tree.TreeModel;

class NoAutoScrollTree extends TreeBase {
    final EditorCallback editorCallback;

    NoAutoScrollTree(EditorCallback callback, TreeModel model) {
        super(model);
        editorCallback = callback;
    }

  @Override
  public void scrollRectToVisible(Rectangle r) {}
}
