/*
 * Plain holder for an enabled flag and an array of names, stored as given.
 */
package unnamed;

class ArgsSpec {
    public boolean enabled;
    public String[] names;

    public ArgsSpec(boolean enabled, String[] names) {
        this.enabled = enabled;
        this.names = names;
    }
}
