/*
 * Groups a byte array with position, length, capacity, mark and limit counters, plus a name,
 * description, owning entry, index and modified flag.
 */
package unnamed;

class ByteBufferState {
    private byte[] data;
    private int position;
    private int length;
    private int capacity;
    private int mark;
    private int limit;
    
    private String name;
    private String description;
    
    private int count;
    private CachedClassEntry owner;
    private int index;
    private boolean modified;
}
