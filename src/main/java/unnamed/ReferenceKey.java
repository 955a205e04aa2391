/*
 * Serves as a composite key made of a list and two JDI reference types. hashCode and equals treat
 * a null part the same way, so equal keys always get equal hashes and the class works as a key in
 * hash-based collections.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

class ReferenceKey {
    
    private List list;
    private ReferenceType type;
    private ReferenceType superType;
    
    public ReferenceKey(final List listx, final ReferenceType lhs,
            final ReferenceType rhsx) {
        this.list = listx;
        this.type = lhs;
        this.superType = rhsx;
    }
    
    public int hashCode() {
        // Each null part adds 0, and the weights 10031 and 7892 spread the two types; integer
        // overflow simply wraps around.
        return ((list == null) ? 0 : list.hashCode()) +
            ((type == null) ? 0 : 10031*type.hashCode()) +
            ((superType == null) ? 0 : 7892*superType.hashCode());
    }
    
    public boolean equals(Object rhs) {
        if(!(rhs instanceof ReferenceKey)){
            return false;
        }
        
        ReferenceKey anotherKey = (ReferenceKey)rhs;
        
        // First rejects keys whose parts differ in which of them are null, so the checks below
        // only compare parts present in both keys.
        if((superType == null) != (anotherKey.superType == null) ||
                (type == null) != (anotherKey.type == null) ||
                (list == null) != (anotherKey.list == null)){
            return false;
        }
        
        // The two types are compared through Globals.safeEquals, while the list uses its own
        // equals.
        return ((superType == null) ||
                    Globals.safeEquals(anotherKey.superType, superType)) &&
            ((type == null) ||
                    Globals.safeEquals(anotherKey.type, type)) &&
            ((list == null) ||
                    anotherKey.list.equals(list));
    }
}
