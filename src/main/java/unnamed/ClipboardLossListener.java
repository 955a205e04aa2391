/*
 * Clipboard owner that, when another owner replaces its clipboard contents, releases the shared
 * ClipboardUtil2.clipboardSource if one is set.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardLossListener
implements ClipboardOwner {
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        if (ClipboardUtil2.clipboardSource != null) {
            ClipboardUtil2.clipboardSource.release();
        }
    }
}
