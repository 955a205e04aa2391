package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A <code>TreeNodeRenderer</code> renders tree nodes by their user objects, with a
 * row height derived from the font.
 */
public abstract class TreeNodeRenderer extends DefaultTreeCellRenderer {
// property fields

  /* The height of each node row */
  protected int rowHeight;
  private static String[] strings = { xorDecode(toCharsXor("")),
                                      xorDecode(toCharsXor("")),
                                      xorDecode(toCharsXor("")),
                                      xorDecode(toCharsXor("")), };

  @Override
  public void setFont(Font font) {
    super.setFont(font);
    rowHeight = getFontMetrics(font).getHeight() + 2;
  }

  /**
   * 
   * @param tree
   * @param value
   * @param selected
   * @param expanded
   * @param leaf
   * @param nextLine - the row
   * @param f - whether the node has focus
   * @return
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int nextLine,
                                                boolean f) {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, nextLine, f);
    value = ((DefaultMutableTreeNode) value).getUserObject();
    configure(value, leaf, expanded, selected);
    return this;
  }

  /**
   * Configures the renderer for the given user object and node state.
   */
  public abstract void configure(Object value, boolean leaf, boolean expanded, boolean selected);
  
  @Override
  public Dimension getPreferredSize() {
    Dimension retval = super.getPreferredSize();
    if (retval != null) retval.height = rowHeight;
    return retval;
  }

  @Override
  public void updateUI() {
    super.updateUI();
    setTextSelectionColor(UIManager.getColor(strings[0]));
    setTextNonSelectionColor(UIManager.getColor(strings[1]));
    setBackgroundSelectionColor(UIManager.getColor(strings[3]));
    setBackgroundNonSelectionColor(UIManager.getColor(strings[2]));
    setBorderSelectionColor(UIManager.getColor(strings[0]));
  }
  
  private static char[] toCharsXor(String buffer) {
    char[] out = buffer.toCharArray();
    if (out.length == 1) out[0] ^= 33;
    return out;
  }

  private static String xorDecode(char[] value) {
    for (int i = 0, length = value.length; i < length; i++) {
      switch (i % 5) {
      case 0:
        value[i] ^= 4;
        break;
      case 1:
        value[i] ^= 33;
        break;
      case 2:
        value[i] ^= 81;
        break;
      case 3:
        value[i] ^= 65;
        break;
      default:
        value[i] ^= 33;
      }
    }
    return new String(value).intern();
  }
}
