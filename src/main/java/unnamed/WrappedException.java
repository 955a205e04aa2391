/*
 * Unchecked wrapper that reports everything through the wrapped Exception: message, localized
 * message, toString and both printStackTrace overloads delegate to it, so output shows the cause's
 * type and trace instead of the wrapper's.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends RuntimeException
{
    private Exception cause;

    public WrappedException(Exception cause)
    {
        this.cause = cause;
    }

    public void printStackTrace(PrintStream out)
    {
        cause.printStackTrace(out);
    }

    public void printStackTrace(PrintWriter out)
    {
        cause.printStackTrace(out);
    }

    public String getMessage()
    {
        return cause.getMessage();
    }

    public String getLocalizedMessage()
    {
        return cause.getLocalizedMessage();
    }

    public String toString()
    {
        return cause.toString();
    }

}
