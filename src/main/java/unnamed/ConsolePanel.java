/*
 * A read-only text view that appends output to its last line and, when the prefix is long enough,
 * writes marker cells before each appended piece. The byte and colour values of those cells depend
 * on whether the text parses as a link and on the style bits passed in. The constructor registers
 * the panel with MouseFocusTracker and dispose unregisters it, so dispose must run for every panel
 * built. appendFormatted carries the flagged state from one call to the next and tags the last
 * line with baseFile and baseName. Drags into the panel are refused.
 */
package unnamed;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JComponent;

public class ConsolePanel extends EditorBase {

  /**
   * Bit flags for the style argument of appendFormatted. PLAIN alone sets flagged, and the two
   * bits together write no style marker.
   */
  public static final int STYLE_PLAIN = 1, STYLE_BOLD = 2;

  /**
   * Set by a PLAIN-only append and cleared by a later append that has BOLD without PLAIN. While
   * set, appends with neither bit get a marker of their own.
   */
  boolean flagged;

  /**
   * Index 0 goes before text that starts on an empty last line, and index 1 before text that
   * continues a non-empty one; both are built by decodeString at class load.
   */
  private static String[] prefixes = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
  };

  public ConsolePanel() {
    // The panel only shows output; text is added through appendFormatted, not by typing.
    setEditable(false);
    MouseFocusTracker.register(this);
  }

  @Override
  public void dispose() {
    MouseFocusTracker.unregister(this);
    super.dispose();
  }

  public void selectLine(int startLine, int endLine) {
    clearSelection();
    // Clears any selection, then deletes from column 0 of startLine through the full length of
    // endLine, so endLine must be a valid index into lines.
    deleteText(startLine, 0, endLine, lines[endLine].length, 2, 0);
  }

  public void appendText(StringBuffer buf, int style) {
    // Copies the buffer's current contents into a String and appends them as appendFormatted does.
    appendFormatted(new String(buf), style);
  }

  public void appendFormatted(String content, int style) {
    // n counts lines, so n - 1 is the last line, which is where the text is inserted.
    int n = getLineCount();
    // A non-null parseLink result marks the text as a link, which changes one marker byte below.
    boolean isErr = (parseLink(content, baseName, 1) != null);
    String s;
    int i = 0, x = 2;
    // A non-empty last line is continued at its end with prefix 1 and x = 3, so a last line of 7
    // cells inserts at column 7 and marks cells 1 to 4. An empty last line starts at column 0 with
    // x = 2 and marks cells 0 to 3.
    if (lines[n - 1].length != 0) {
      s = prefixes[1] + content;
      i = lines[n - 1].length;
      x = 3;
    } else {
      s = prefixes[0] + content;
    }
    // bytes and color run in parallel, one colour entry per byte, and cells left unmarked keep
    // colour 0.
    byte[] bytes = CharMapper.toBytes(s);
    char[] color = new char[bytes.length];
    // the marker glyphs take the prefix's places: an empty (hidden) prefix has none
    if (s.length() - content.length() > x + 1) {
      // Cells x - 2 through x + 1 get the base marker; cells x - 1 and x may be overwritten just
      // after.
      for (int j = x - 2; j <= x + 1; j++) {
        color[j] = '\u0080';
        bytes[j] = -49;
      }
      if (isErr) {
        bytes[x - 1] = -68;
      }
      // The style marker goes in cell x, with its colour bits OR-ed over the base colour.
      if ((style & STYLE_PLAIN) != 0) {
        if ((style & STYLE_BOLD) == 0) {
          bytes[x] = -85;
          color[x] |= 0x9000;
          flagged = true;
        }
      } else if ((style & STYLE_BOLD) != 0 && flagged) {
        bytes[x] = -87;
        color[x] |= 0xa000;
        flagged = false;
      } else if (flagged) {
        bytes[x] = -89;
        color[x] |= 0x8000;
      }
    }
    // Inserts at column i of the last line, then tags the line that is last after the insert,
    // where the inserted text ends, with the current file and name.
    insertBytes(bytes, color, bytes.length, n - 1, i, 2, 0);
    ((FileNode)lines[getLineCount() - 1]).file = baseFile;
    ((FileNode)lines[getLineCount() - 1]).name = baseName;
  }

  public void resetContents() {
    resetEditor();
  }

  @Override
  public int tryExtendSelection(int n) {
    int i = 0;
    if (lines[n].length >= 5 && prefixes[0].length() > 0) { // the marker places: none after an empty prefix
      i = 4;
    }
    return i;
  }

  public JComponent getFirstComponent() {
    // Returns the component of the first entry in markers, so markers must hold at least one
    // entry.
    return markers[0].component;
  }

  @Override
  protected EditorView createView() {
    // Views for this panel are GridCellMouseListener instances built with false as the second
    // argument.
    return new GridCellMouseListener(this, false);
  }

  @Override
  public boolean isFocusCycleRoot() {
    // Returning true keeps focus traversal cycling inside the panel.
    return true;
  }

  @Override
  public void dragEnter(DropTargetDragEvent ev) {
    // Every drag is refused, and drop does nothing to match.
    ev.rejectDrag();
  }

  @Override
  public void drop(DropTargetDropEvent ev) {

  }

  private static char[] decodeChars(String s) {
    // A one-character input is XOR-ed with 0x2d before decodeString runs; longer inputs pass
    // through unchanged.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x2d;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    int i, length = chars.length;
    for (i = 0 ; i < length; i++) {
      // Each char is XOR-ed with a key chosen by its index mod 5, so the key repeats every five
      // characters, and the result is interned.
      chars[i] ^= (int) ((i % 5 == 0) ? 0x23 :
                         (i % 5 == 1) ? 0x5c :
                         (i % 5 == 2) ? 0x41 :
                         (i % 5 == 3) ? 0x51 :
                         0x2d);
    }
    return new String(chars).intern();
  }
}
