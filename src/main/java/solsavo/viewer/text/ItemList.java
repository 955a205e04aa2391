package solsavo.viewer.text;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * The list of the visible items of a {@link StringListView}.
 */
class ItemList extends JList
{
    final StringListView view;
    ItemList(StringListView view, ListModel model) {
        super(model);
        // The list keeps its view so its own code can reach it.
        this.view = view;
    }
}
