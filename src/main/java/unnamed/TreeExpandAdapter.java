package unnamed;

import java.awt.Component;

import javax.swing.JTree;

/**
 * Mouse adapter that passes the popup position in a tree to the editor callback.
 */
class TreeExpandAdapter extends PopupMouseAdapter {
  final EditorCallback callback;

  TreeExpandAdapter(EditorCallback callback) {
    this.callback = callback;
  }
  @Override
  public void showPopup(java.awt.Component evc, int x, int y) {
    callback.handlePopup(
                       (javax.swing.JTree) evc
                       , x, y, false, false);
  }
};
