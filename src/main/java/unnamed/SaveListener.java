/*
 * Declares a single method that returns a list of items of unspecified element type.
 */
package unnamed;

import java.util.List;

public interface SaveListener {
    public List getItems();

}
