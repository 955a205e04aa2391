/*
 * A popup menu over a TreeTable with two MaskedMenuItem entries, whose labels come from the static
 * labels array. It listens to its own popup events and clears the table's selectedRows when the
 * popup is cancelled.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ContextMenu extends ObjectPopupMenu
  implements PopupMenuListener
{
  final TreeTable treeTable;
  public ContextMenu(TreeTable table) {
    // The items appear in reverse order of the labels array, so labels[1] comes first.
    super(new JMenuItem[] {
      new MaskedMenuItem(
        labels[1]
      ),
      new MaskedMenuItem(
        labels[0]
      )
    }, table);
    this.treeTable = table;
    addPopupMenuListener(this);
  }

  public void popupMenuCanceled(PopupMenuEvent event) {
    treeTable.selectedRows = null;
  }
  public void popupMenuWillBecomeVisible(PopupMenuEvent event) {}
  public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {}

    private static String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x36;
        return chars;
    }

    /**
     * Each char is XORed in place with one of five masks chosen by its index modulo 5. decodeChars
     * applies one more XOR first when the input has a single char. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, offset = chars.length; i < offset; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 32;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
