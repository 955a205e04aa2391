package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Remembers the source of clipboard data and forwards it to the clipboard
 * when one is available.
 */
public class ClipboardUtil2
{

    /**
     * Get the current contents of the clipboard.
     */
    public static Transferable getClipboardContents ()
    {
        if (systemClipboard != null)
        {
            return ClipboardUtil.getClipboardContents(systemClipboard, null, false, null);
        }
        else
        {
            if (clipboardSource == null) return null;
            return clipboardSource.getTransferable();
        }
    }

    /**
     * Get the current plain text contents of the clipboard.
     */
    public static String getClipboardText ()
    {
        Transferable t = getClipboardContents();
        if (t != null)
        {
            try
            {
                return (String)t.getTransferData(DataFlavor.stringFlavor);
            }
            catch (Exception ex)
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Make the supplied source the current clipboard contents, releasing the
     * previous source.
     */
    public static void setClipboardSource (TransferSource q)
    {
        if (systemClipboard != null)
        {
            ClipboardUtil.setClipboardContents(systemClipboard, q.getTransferable(), clipboardOwner, false, null);
        }
        if (clipboardSource != null && clipboardSource != q)
        {
            clipboardSource.release();
        }
        clipboardSource = q;
    }

    /**
     * Forget the supplied source if it is the current one.
     */
    public static void clearClipboardSource (TransferSource q)
    {
        if (clipboardSource != q)
        {
            return;
        }
        clipboardSource = null;
    }

    /**
     * Get the local clipboard source.
     */
    public static TransferSource getClipboardSource ()
    {
        return clipboardSource;
    }

    static TransferSource clipboardSource; // Current clipboard source

    private static Clipboard systemClipboard;
    private static ClipboardOwner clipboardOwner;

    static
    {
        systemClipboard = ClipboardUtil.getSelectionClipboard();
        clipboardOwner = new ClipboardLossListener();
    }
}
