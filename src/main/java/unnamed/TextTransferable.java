/*
 * Clipboard content carrying two strings. One is the relative-path text, served through
 * StringSelection's own flavors. The other is the absolute path, wrapped in a NameHolder under
 * NameHolder.flavor, which is listed first. The holder is dropped once clipboard ownership is
 * lost.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TextTransferable extends StringSelection implements Transferable, ClipboardOwner {

  private NameHolder holder;

  /**
   * With one argument, the same string serves as both the absolute and the relative path.
   */
  public TextTransferable(String s) {
    this(s, s);
  }

  public TextTransferable(String abspath, String repath) {
    super(repath);
    this.holder = new NameHolder(abspath);
  }

  /**
   * NameHolder.flavor sits at index 0, so it precedes the string flavors in the preference order.
   */
  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] superFlavors = super.getTransferDataFlavors();
    DataFlavor[] result = new DataFlavor[superFlavors.length + 1];
    result[0] = NameHolder.flavor;
    for (int i = 0; i < superFlavors.length; i++) {
      result[i + 1] = superFlavors[i];
    }
    return result;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if (NameHolder.flavor.equals(flavor))
      return true;
    return super.isDataFlavorSupported(flavor);
  }

  /**
   * After lostOwnership this returns null for the NameHolder flavor.
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (flavor.equals(NameHolder.flavor))
      return this.holder;
    return super.getTransferData(flavor);
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    this.holder = null;
  }
}
