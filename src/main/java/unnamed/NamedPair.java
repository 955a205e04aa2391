/*
 * Plain holder that pairs a name with two IntTriple values, index and value; all three fields are
 * public and set by the constructor.
 */
package unnamed;

class NamedPair {
    public String name;
    public IntTriple index;
    public IntTriple value;

    public NamedPair (final String name, final IntTriple index, final IntTriple value) {
        this.name = name;
        this.index = index;
        this.value = value;
    }
}
