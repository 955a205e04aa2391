package unnamed;

import java.util.List;

public interface ValueList {
    /**
     * @return the items in this list.
     */
    List getItems();

    /**
     * Set the items in this list
     */
    void setItems(String[] items);
}
