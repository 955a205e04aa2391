package unnamed;

import java.awt.Component;

/**
 * Mouse adapter of the debug panel's pinned-values viewport: a popup on the empty area shows the
 * menu Globals gives for no node.
 */
class ViewportMouseAdapter extends PopupMouseAdapter {
    final EditorCallback callback;

    ViewportMouseAdapter(EditorCallback callback) {
        this.callback = callback;
    }

    public void showPopup(Component component, int x, int y) {
        ViewerHandler handler = callback.getTarget();
        // Without a handler there is no menu, so the popup is skipped.
        if (handler == null) {
            return;
        }
        // A null node asks for the empty area's menu, which may itself be null.
        ObjectPopupMenu menu = handler.createNode(null, false, false, false);
        if (menu != null) {
            menu.show(component, x, y);
        }
    }
}
