/*
 * Wraps a JDI ThreadGroupReference together with a display name. Equality compares the wrapped
 * references through Globals.safeEquals, hashCode delegates to the reference, get returns the
 * reference, and toString returns name, which the constructor does not set.
 */
package unnamed;

import com.sun.jdi.ThreadGroupReference;

public class ThreadGroupWrapper implements ValueSupplier
{
    public ThreadGroupReference group;
    public String name;

    public ThreadGroupWrapper(ThreadGroupReference group)
    {
        this.group = group;
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof ThreadGroupWrapper))
            return false;

        return Globals.safeEquals(group, ((ThreadGroupWrapper)other).group);
    }

    public int hashCode()
    {
        return group.hashCode();
    }

    public ThreadGroupReference getThreadGroup()
    {
        return group;
    }

    public String toString()
    {
        return name;
    }

    public Object get()
    {
        return getThreadGroup();
    }
}
