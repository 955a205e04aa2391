/*
 * Maps a name to an int through a single lookup method.
 */
package unnamed;

public interface NameResolver {
    public abstract int lookup(String name);
}
