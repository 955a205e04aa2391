/*
 * Groups a name, a set and a list in public fields that the constructor leaves null.
 */
package unnamed;

import java.util.List;
import java.util.Set;

class NameSet {
    
    public String name;
    public Set entries;
    public List items;

    private NameSet() {
    }
    NameSet(final ConstructorMarker ref){this();}
}
