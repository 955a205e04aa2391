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
        EditorCallback.showTreePopup(callback, (JTree)component, i, j, MainFrame.getInstance().getPopupContext(), true);
    }

    final EditorCallback callback;
}
