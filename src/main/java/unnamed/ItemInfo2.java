/*
 * Plain record of an item's node, name, type links, sizes and flags, held in public fields that
 * callers set.
 */
package unnamed;

import flgl.graph.Node;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemInfo2 implements Comparable {
    public Node node;
    public String name;
    public String signature;
    public long address;
    public int kind;
    public long size;
    public long offset;
    public PathFile declaredType;
    public PathFile baseType;
    public PathFile fieldType;
    public List children;
    public List parents;
    public String path;
    public long timestamp;
    public Map attributes = new HashMap();
    public boolean isStatic;
    public boolean isFinal;
    public boolean isVolatile;

    public static final int KIND_NONE = 0, KIND_FIRST = 1, KIND_SECOND = 2,
	KIND_THIRD = 3, KIND_FOURTH = 4;

    public String toString() {
	return name;
    }

    /**
     * Sorts by name ignoring case, with case-sensitive order as the tie-break; "Apple" precedes
     * "apple" because 'A' is 65 and 'a' is 97.
     */
    public int compareItems(ItemInfo2 item) {
        int ret = name.compareToIgnoreCase(item.name);
        if (ret == 0)    
    	    ret = name.compareTo(item.name);
        return ret;
    }
    
    public int compareTo(Object obj) {
        return compareItems((ItemInfo2)obj);
    }

}
