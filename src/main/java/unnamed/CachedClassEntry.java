/*
 * Holds one class's bytes, length, name and loaded state; only code inside the class can construct
 * it.
 */
package unnamed;

class CachedClassEntry {
    private byte[] data;
    private int length;
    private String name;
    private boolean loaded;

    private CachedClassEntry() {
    }
}
