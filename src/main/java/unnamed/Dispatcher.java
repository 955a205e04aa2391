/*
 * Declares dispatching an input for a key and component, and finding matches for a prefix by
 * function type.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

public interface Dispatcher {
    public boolean dispatch(Object key, int countAfter, Component comp,
            String input, String[] usagePtr);

    public List findMatches(String prefix, int funcType);
}
