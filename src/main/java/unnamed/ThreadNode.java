/*
 * Wraps a thread reference from a debugged program as a displayable value source. Callers set the
 * public state fields, such as label, status, the flags and suffix, and toString builds the
 * display text from them. Equality and hashing depend only on the wrapped thread, so two nodes for
 * the same thread are interchangeable in hashed collections, whatever their other state.
 */
package unnamed;

import com.sun.jdi.ThreadReference;

public class ThreadNode
    implements ValueSource2
{
    public ThreadNode(ThreadReference threadreference)
    {
        label = "";
        thread = threadreference;
    }

    public boolean isReady()
    {
        // The node counts as ready exactly when the stopped flag is set.
        return stopped;
    }

    public ThreadReference getThreadReference()
    {
        return thread;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof ThreadNode))
            return false;
        else
            return Globals.safeEquals(thread, ((ThreadNode)obj).thread);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the wrapped thread, which keeps hashCode consistent with equals.
        return thread.hashCode();
    }

    @Override
    public String toString()
    {
        String s = label;
        // A stopped thread is described by status 1 to 4, and otherwise by monitorWait. A running
        // thread is described by suspended, then daemon. The first matching case wins, so a
        // stopped node with status 0 and monitorWait set gets labels[3], and a running thread that
        // is neither suspended nor daemon gets no state text.
        if(stopped)
            if(status == 1)
                s = s + labels[7];
            else
            if(status == 3)
                s = s + labels[5];
            else
            if(status == 2)
                s = s + labels[0];
            else
            if(status == 4)
                s = s + labels[2];
            else
            if(monitorWait)
                s = s + labels[3];
            else
                s = s + labels[1];
        else
        if(suspended)
            s = s + labels[6];
        else
        if(daemon)
            s = s + labels[4];
        // suffix is appended as it is, so an unassigned suffix shows as the text null.
        s = s + suffix;
        return s;
    }

    public Object getValue()
    {
        return getThreadReference();
    }

    public String suffix;
    public Integer pendingCount;
    public ThreadReference thread;
    public String label;
    public int status;
    public boolean monitorWait;
    public boolean stopped;
    public boolean suspended;
    public boolean daemon;
    /**
     * Built once at class load through toXorChars and xorDecode.
     */
    private static String labels[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String as)
    {
        char ac[] = as.toCharArray();
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x28);
        return ac;
    }

    private static String xorDecode(char ac[])
    {
        char ac1[] = ac;
        int i = ac.length;
        // Changes the given array in place, XORing each character with one of five keys picked by
        // index modulo 5, then interns the result.
        for(int j = 0; j < i; j++)
        {
            char c = ac1[j];
            byte byte0;
            switch(j % 5)
            {
            case 0:
                byte0 = 118;
                break;

            case 1:
                byte0 = 85;
                break;

            case 2:
                byte0 = 84;
                break;

            case 3:
                byte0 = 48;
                break;

            default:
                byte0 = 40;
                break;
            }
            ac1[j] = (char)(c ^ byte0);
        }

        return (new String(ac1)).intern();
    }
}
