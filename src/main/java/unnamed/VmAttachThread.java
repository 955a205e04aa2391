/*
 * Runs one JDI attach on its own thread and leaves the outcome in public fields: vm on success,
 * errorMessage on a handled failure. Readers should call join() first, which makes the thread's
 * writes visible to them. detach afterwards drops the connector and its arguments. An IOException
 * whose message starts with obfStrings[4] also increments Globals.connectCount.
 */
package unnamed;

import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;

import java.io.IOException;
import java.util.Map;

/**
 * Thread that attaches to a VM through the supplied attaching connector and
 * arguments.
 */
class VmAttachThread extends Thread
{
    public VmAttachThread (AttachingConnector ac, Map attachParams)
    {
        connector = ac;
        arguments = attachParams;
    }

    public void run ()
    {
        try
        {
            // On success errorMessage stays null, and any failure leaves vm null. Unchecked
            // exceptions other than the two JDI ones caught below end the thread with both fields
            // null.
            vm = connector.attach(arguments);
        }
        catch (IOException ex)
        {
            String s = ex.getMessage();
            // A null message is replaced first, so the startsWith test below cannot throw.
            if (s == null)
            {
                s = obfStrings[1];
            }
            errorMessage = obfStrings[3] + s;
            // Count this kind of attach failure
            if (s.startsWith(obfStrings[4]))
            {
                Globals.connectCount += 1;
            }
        }
        catch (IllegalConnectorArgumentsException t)
        {
            errorMessage = obfStrings[3] + t.getMessage();
        }
        catch (VMDisconnectedException t)
        {
            errorMessage = obfStrings[2];
        }
        catch (VMOutOfMemoryException t)
        {
            errorMessage = obfStrings[0];
        }
    }

    // Drop the references to the connector and its arguments
    public void detach ()
    {
        // run must not start after this, since connector is then null.
        connector = null;
        arguments = null;
    }

    public VirtualMachine vm;
    public String errorMessage;
    private AttachingConnector connector;
    private Map arguments;
    private static String[] obfStrings =
        {
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")) //$NON-NLS-1$
        };

    private static char[] toXorChars (String text)
    {
        char chars[] = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5, so index 9 uses 9 % 5 = 4, key
     * '\n'; then interns the result.
     */
    private static String decodeString (char chars[])
    {
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            int k = 0;
            switch (i % 5)
            {
            case 0:
                k = '\'';
                break;
            case 1:
                k = 'a';
                break;
            case 2:
                k = 'm';
                break;
            case 3:
                k = ' ';
                break;
            case 4:
                k = '\n';
                break;
            }
            chars[i] ^= k;
        }
        return (new String(chars)).intern();
    }
}
