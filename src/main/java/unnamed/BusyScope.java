package unnamed;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Global intense-work scope.  {@link #startWait} /
 * {@link #endWait} nest (depth-counted), and the changes apply to
 * every frame and the windows it owns.
 */
public class BusyScope
{
    private static int waitDepth = 0;

    // ********************************************************** public

    /**
     * Enters an intense-work scope.  Sets every frame's
     * cursor to "wait".  Nested calls just bump the depth
     * counter; only the first call actually changes the cursor.
     */
    public static void startWait()
    {
        if (waitDepth++ > 0)
            return;
        applyCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Exits an intense-work scope.  The matching depth counter is
     * decremented, and the cursor reverts to the default only
     * when the count reaches zero.
     */
    public static void endWait()
    {
        if (--waitDepth > 0)
            return;
        applyCursor(Cursor.getDefaultCursor());
        waitDepth = 0;
    }

    /**
     * Snaps the state back to "not busy" regardless of nesting.
     */
    public static void resetCursor()
    {
        applyCursor(Cursor.getDefaultCursor());
        waitDepth = 0;
    }

    /**
     * Returns the wait cursor while inside a scope, otherwise null.
     */
    public static Cursor currentWaitCursor()
    {
        if (waitDepth > 0)
            return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        return null;
    }

    // ********************************************************* private

    private static void applyCursor(Cursor c)
    {
        Frame[] frames = Frame.getFrames();

        for (int i = 0; i < frames.length; i++)
        {
            frames[i].setCursor(c);
            Window[] windows = frames[i].getOwnedWindows();
            for (int j = 0; j < windows.length; j++)
                windows[j].setCursor(c);
        }

        Toolkit.getDefaultToolkit().sync();
    }
}
