/*
 * Menu item that also carries a Project kind and an optional flag; the three-argument constructor
 * sets the flag to false.
 */
package unnamed;

class TypedEntry extends MaskedMenuItem
{
    public TypedEntry(String s, String s1, Project t)
    {
        this(s, s1, t, false);
    }

    public TypedEntry(String s, String s1, Project t, boolean flag)
    {
        super(s, s1);
        kind = t;
        optional = flag;
    }

    public Project kind;
    public boolean optional;

}
