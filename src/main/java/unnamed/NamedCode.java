/*
 * Mutable pairing of a name string with an integer code.
 */
package unnamed;

public class NamedCode {
    public String name;
    public int code;
    public NamedCode(String n, int c) {
	name = n; code = c;
    }
};
