/*
 * Reads command lines from standard input on its own thread and turns them into work on the Swing
 * event thread. run polls every 100 ms and reads a line only when the frame is enabled and the
 * reader reports input ready. It ends once stop has set the running flag. handleCommand tests
 * prefixes in a fixed order: a ShutdownTask, a native dump, an OptionsRunnable, then two forms
 * that carry a path, the second also with a category index and a line number. A decoded path with
 * one of two endings opens through FileOpenTask. Any other path becomes a RepaintTask, scheduled
 * at once when the frame is visible or queued in frame.pendingTasks otherwise.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import nativ.OSXNative;
import nativ.W32Native;

/**
 * Reader of commands from stdin.
 */

class StdinCommandReader
    implements Runnable
{
    /**
     * Initializes the class.
     * @param frame  the associated parent frame
     */
    public StdinCommandReader(MainFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Stops the class.
     */
    public void stop()
    {
        // Setting running ends the loop in run and makes any later run return at once; the
        // interrupt and short sleep give the reading thread time to notice.
        running = true;
        if (thread != null)
        {
            thread.interrupt();
            ThreadUtil.sleep(50);
        }
        thread = null;
    }

    // javadoc is inherited
    public void run()
    {
        // A reader stopped before it begins never starts; otherwise the current thread is recorded
        // so stop can interrupt it.
        if (running) return;
        thread = Thread.currentThread();
        reader = new BufferedReader(new InputStreamReader(System.in));
        while (!running)
        {
            // While the frame is not enabled, input is left unread in the stream and is handled
            // once the frame is enabled again.
            if (!frame.enabled) ;
            else
            {
                try
                {
                    // ready() keeps readLine from blocking, so the loop keeps seeing the stop
                    // flag; read errors are ignored and polling continues.
                    if (reader.ready())
                        handleCommand(reader.readLine());
                }
                catch (IOException ex)
                {
                }
            }
            ThreadUtil.sleep(100);
        }
        reader = null;
    }

    /**
     * Handles a command.
     * @param cmd  the command
     */
    private void handleCommand(String cmd)
    {
        String path = null;
        // The first matching prefix wins, so a command starting with two of them takes the earlier
        // branch.
        if (cmd.startsWith(strings[6]))
        {
            SwingUtilities.invokeLater(new ShutdownTask());
            return;
        }
        if (cmd.startsWith(strings[2]))
        {
            // On platforms other than Windows and Mac this command does nothing.
            if (Platform.isWindows()) W32Native.dump();
            else if (Platform.isMac()) OSXNative.dump();
            return;
        }
        if (cmd.startsWith(strings[5]))
        {
            SwingUtilities.invokeLater(new OptionsRunnable());
            return;
        }
        int index = -1;
        int line = -1;
        // The path is everything after the fifth character, and the length test requires at least
        // one such character.
        if (cmd.startsWith(strings[8]) && cmd.length() > 5)
        {
            path = cmd.substring(5);
        }
        else if (cmd.startsWith(strings[4]) && cmd.length() > 9)
        {
            // Character 6 selects the index, characters from 7 up to the first colon form the line
            // number, and the rest is the path. For example, a colon at 10 takes the number from
            // characters 7 to 9. A missing colon, an empty path or a non-numeric number leaves
            // path null.
            index = TokenCategory.indexForChar(cmd.charAt(6));
            int idx = cmd.indexOf(':', 7);
            if (idx > 0 && idx + 1 < cmd.length())
            {
                String val = cmd.substring(7, idx);
                try
                {
                    line = Integer.parseInt(val);
                    path = cmd.substring(idx + 1);
                }
                catch (NumberFormatException ex)
                {
                }
            }
        }
        // Unrecognized or malformed commands are reported on standard error and dropped.
        if (path == null)
        {
            System.err.println(strings[7] + cmd + strings[3]);
            return;
        }

        path = urlDecode(path);
        if (path.endsWith(strings[1]) || path.endsWith(strings[0]))
        {
            SwingUtilities.invokeLater(new FileOpenTask(path));
            return;
        }

        // The visibility test and the queue update happen under frame.lock, as one step with
        // respect to other code that holds that lock. The pending list is created on first use.
        synchronized (frame.lock)
        {
            if (frame.isVisible())
                SwingUtilities.invokeLater(new RepaintTask(path, index, line,
                    true, 0, -1));
            else
            {
                if (frame.pendingTasks == null)
                    frame.pendingTasks = new ArrayList();
                frame.pendingTasks.add(new RepaintTask(path, index, line,
                    false, 0, -1));
            }
        }
        return;
    }

    /**
     * Decodes the characters escaped as '%' and three offset characters.
     * @param in  the input string
     * @return  the decoded string
     */
    public String urlDecode(String in)
    {
        if (in.indexOf('%') < 0) return in;
        int len = in.length();
        StringBuffer buf = new StringBuffer(len);
        char curr;
        for (int i = 0; i < len; i++)
        {
            curr = in.charAt(i);
            if (curr == '%')
            {
                // A '%' with fewer than three characters after it is dropped, and those characters
                // are copied as they are.
                if (i + 3 < len)
                {
                    // Each of the three characters minus 0x20 supplies six bits, high to low. For
                    // example, "%!!!" gives (1 << 12) + (1 << 6) + 1 = 4161.
                    buf.append((char)(
                        ((in.charAt(i + 1) - 0x20) << 12) +
                        ((in.charAt(i + 2) - 0x20) << 6) +
                        (in.charAt(i + 3) - 0x20)));
                    i += 3;
                }
            }
            else buf.append(curr);
        }
        return buf.toString();
    }

    /** The flag set when the reading should stop. */
    private boolean running;

    /** The buffered reader. */
    private BufferedReader reader;

    /** The thread running the reader. */
    private Thread thread;

    /** The reference to the main frame. */
    final MainFrame frame;

    /** The constants for this class. */
    private static String[] strings = {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    /**
     * Returns the characters of the string, a single character being
     * XORed with <code>60</code>.
     * @param str  the string to convert
     * @return  the character values
     */
    private static char[] xorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 60);
        }
        return chars;
    }

    /**
     * Decodes the strings.
     * @param chars  the character values
     * @return  the resulting string
     */
    private static String xorDecode(char[] chars)
    {
        for (int ii = 0, ll; ii < chars.length; ii++)
        {
            ll = 60;
            switch (ii % 5)
            {
                case 0: ll = 125; break;
                case 1: ll = 84; break;
                case 2: ll = 68; break;
                case 3: ll = 48; break;
            }
            chars[ii] = (char)(chars[ii] ^ ll);
        }
        return new String(chars).intern();
    }
}
