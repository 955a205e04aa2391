/*
 * Puts a string on the clipboard, wrapped in a NameHolder and offered under the single flavor
 * NameHolder.flavor. The same object is the clipboard owner. Once another owner takes the
 * clipboard, lostOwnership drops the held NameHolder, and later requests for that flavor return
 * null.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class StringTransferable implements Transferable, ClipboardOwner {
    private DataFlavor[] flavors;
    private NameHolder text;

    public StringTransferable (final String s) {
        this.flavors = new DataFlavor[] { NameHolder.flavor };
        this.text = new NameHolder(s);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors () {
        return this.flavors;
    }

    @Override
    public boolean isDataFlavorSupported (final DataFlavor theFlavor) {
        // Compares each offered flavor with equals; only the one NameHolder flavor can match.
        for (int i = 0; i < this.flavors.length; ++i) {
            if (theFlavor.equals(this.flavors[i])) { return true; }
        }
        return false;
    }

    @Override
    public Object getTransferData (final DataFlavor theFlavor) throws UnsupportedFlavorException, IOException {
        if (theFlavor.equals(NameHolder.flavor)) { return this.text; }
        // Any other flavor is rejected with the standard exception.
        throw new UnsupportedFlavorException(theFlavor);
    }

    @Override
    public void lostOwnership (final Clipboard clipboard, final Transferable contents) {
        this.text = null;
    }
}
