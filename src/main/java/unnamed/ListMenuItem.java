package unnamed;

import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * A menu item that is paired with a list of items.
 */
public class ListMenuItem extends JMenuItem {
    private List items;

    /**
     * Constructs a new ListMenuItem.
     * @param s The menu item's text.
     */
    public ListMenuItem(String s) {
        super(s);
    }

    /**
     * Gets the menu item's list.
     * @return the items in the menu item's list
     *          NOTE: Collection is unmodifiable
     */
    public List getItems() {
        return Collections.unmodifiableList(items);
    }

    static List setItems(ListMenuItem item, List items) {
        item.items = items;
        return items;
    }
}
