/*
 * Popup adapter that forwards a tree popup request to the editor callback.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTree;

class TreeRefresher extends PopupMouseAdapter
{

    TreeRefresher(EditorCallback editorcallback)
    {
        callback = editorcallback;
    }

    @Override
    public void showPopup(Component component, int i, int j)
    {
        // The cast assumes the popup source is a JTree. The coordinates pass through unchanged
        // with flags false and true.
        callback.handlePopup((JTree)component, i, j, false, true);
    }

    final EditorCallback callback;
}
