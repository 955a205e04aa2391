/*
 * Pairs a JDI watchpoint request with a cache map that the constructor creates as an empty
 * WeakHashMap, so its entries drop out once their keys are no longer strongly reachable.
 */
package unnamed;

import com.sun.jdi.request.WatchpointRequest;

import java.util.Map;
import java.util.WeakHashMap;

class WatchpointEntry {
    
    public WatchpointRequest request;
    public Map cache;
    
    private WatchpointEntry() {
        cache = new WeakHashMap();
    }

    WatchpointEntry(final LocationLineComparator ref){this();}
}
