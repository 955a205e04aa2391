package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most a given number of entries, dropping the least recently used one.
 */
class SizedCache {
    private final Map map;

    SizedCache(int initialCapacity, final int maxEntries) {
        // Access order (true) moves an entry to the end on get, so the eldest is the least
        // recently used.
        map = new LinkedHashMap(initialCapacity, 0.75f, true) {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                // Checked after each put: with maxEntries 2, a third entry drops the least
                // recently read or written one.
                return size() > maxEntries;
            }
        };
    }

    Object get(Object key) {
        return map.get(key);
    }

    void put(Object key, Object value) {
        map.put(key, value);
    }
}
