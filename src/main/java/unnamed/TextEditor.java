/*
 * A console-style editor. insertText appends incoming bytes line by line and gives each line a
 * four-byte prefix and marker bytes. The user may edit only the last line from textLength onward,
 * and caret moves, canEditRange and deleteSelection all clamp to that boundary. Old lines are
 * trimmed before each insert, and matching completers may replace a finished line with rendered
 * lines. applyHistory swaps the editable input with entries of an undo stack.
 */
package unnamed;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class TextEditor extends EditorBase {

    /**
     * These are the line counts used by trimHistory. pendingLines is the first line of the current
     * run of output, lowered as lines are deleted but never below zero.
     */
    private int highWater = 2000, lowWater = 1000, pendingLines;
    OutputStream output;
    /**
     * When false on Windows, insertText removes every carriage return from the caller's buffer.
     */
    boolean keepCr = true;

    /** True if the editor should be read-only. */
    private boolean readOnly;
  /**
   * Decides how markRange styles a range: with the global tokenizer when true, or with a fixed
   * attribute value when false.
   */
  private boolean useRenderer;

  /** Scratch buffer for comparing a line's attributes before and after measuring it. */
  private static char[] sharedBuffer = new char[1000];

  /**
   * These bit flags combine in insertText's mode. INSERT_TOP wins over INSERT_BOTTOM when both are
   * set.
   */
  public static final int FLAG_APPEND = 1, FLAG_BREAK_LINE = 2, FLAG_SCAN = 4,
    FLAG_INSERT_TOP = 8, FLAG_INSERT_BOTTOM = 16;



    /** Set whether carriage returns should be preserved in the text; true by default. */
  public void setKeepCr(boolean v) {
    this.keepCr = v;
  }

    /** Set whether this editor is read-only or not. */
    public void setReadOnly(boolean v) {
      this.readOnly = v;
    }

  public TextEditor(boolean useRenderer) {
    this.useRenderer = useRenderer;
    showLineNumbers = false;
    setWordWrap(false);
    showRowNumbers = false;
    updateAttributes(0);
    // This registration is undone in dispose.
    MouseFocusTracker.register(this);
  }

  // the marker column every line starts with; insertText writes its glyphs over it
  byte[] text = {(byte)0xCF, (byte)0xCF, (byte)0xCF, (byte)0xCF};
  /**
   * Every prefix char has bit 0x80 set, which collectCompletions, needsReindent and isWordAt use
   * to skip the prefix.
   */
  private char attributes[] = {'\u0080', '\u0080', '\u0080', '\u0080'};
  /**
   * Start of the editable input on the last line. insertText pushes it past appended output and
   * resets it to 4 on each new line.
   */
  int textLength = text.length;
  private boolean forceNewLine;

  public static final int MODE_NORMAL = 0, MODE_SPLIT = 1;
  /**
   * Stays true while a run opened after FLAG_APPEND continues, even across calls. It is cleared at
   * the last terminator of a FLAG_BREAK_LINE chunk.
   */
  boolean inLine;
  /**
   * Holds ByteSequence entries, oldest first, with at most 100 entries. pendingEdit keeps the live
   * input saved when applyHistory leaves it.
   */
  List undoStack = new ArrayList();
  ByteSequence pendingEdit;

  /**
   * A value of -2 means not yet positioned, and applyHistory then starts from savedIndex. A
   * negative index becomes undoStack.size(), which is the slot for pendingEdit.
   */
  int undoIndex = -2, savedIndex = -1;
  boolean applied;

  private List completers;

  @Override
  protected int fillCharacter(int line) {
    return ((TextLine)lines[line]).attributeFlags;
  }

  @Override
  protected boolean layoutLine(int line, Counter c) {
    TextLine tl = (TextLine)lines[line];
    char old[] = tl.chars;
    char copy[] = null;
    // With a counter, the chars are copied first so that c.value can report the first index
    // changed by layout or marking, or -1 if none changed. The static buffer is reused unless the
    // line is longer than 1000 chars. The result is always false.
    if (c != null) {
      if (sharedBuffer.length < tl.length) copy = new char[tl.length];
      else copy = sharedBuffer;
      System.arraycopy(old, 0, copy, 0, tl.length);
    }
    super.layoutLine(line, null);
    int start = tl.markStart, end = tl.markEnd;
    // On the last line, marking starts at the edit boundary. Elsewhere it starts at the line's
    // mark fields, a negative end means the line end, and a start of zero or less marks nothing.
    if (line == getLineCount() - 1) start = textLength;
    if (end < 0) end = tl.length;
    if (start > 0) markRange(line, start, end);
    if (c != null) {
      c.value = -1;
      for (int i = 0; i < tl.length; i++) {
        if (copy[i] != old[i]) {
          c.value = i;
          return false;
        }
      }
    }
    return false;
  }

  protected void markRange(int line, int start, int end) {
    TextLine tl = (TextLine)lines[line];
    // The renderer path tokenizes the range under profile 3 of the global store. Otherwise each
    // char keeps only its 0xf7e0 bits and gets 0xb.
    if (useRenderer) {
      SettingsStore ss = SettingsStore.getGlobalStore();
      ss.selectProfile(3);
      TokenCategory.tokenizeLine(ss, tl.bytes, tl.chars, start, end, 0, null);
    } else {
      for (int i = start; i < end; i++) {
        tl.chars[i] &= 0xf7e0;
        tl.chars[i] |= 0xb;
      }
    }
  }

  public void deleteLines(int start, int end) {
    clearSelection();
    deleteText(start, 0, end, lines[end].length, 2, 0);
    pendingLines -= (end - start + 1);
    if (pendingLines < 0) pendingLines = 0;
  }

  /**
   * Each CR, LF or CR LF ends a segment. The segment and its terminator go in at textLength, the
   * line gets its marker bytes, and the next line gets the prefix. A trailing segment with no
   * terminator joins the last line as read-only output. Returns true if FLAG_SCAN met a non-empty
   * line that needsReindent flags. The caller's buffer is changed in place.
   */
  public boolean insertText(byte[] data, int dlen, int mode) {
    boolean found = false;
    boolean scan = ((mode & FLAG_SCAN) != 0);
    // Lines are trimmed before lineNum is read, because deleting lines shifts indexes.
    trimHistory();
    int lineNum = getLineCount() - 1;

    boolean reset = ((mode & FLAG_APPEND) != 0);
    boolean appendToLine = ((mode & FLAG_BREAK_LINE) != 0);

    if (reset) forceNewLine = true;

    // Compacts the buffer in place. For example, "a\r\nb" becomes "a\nb" and dlen drops from 4 to
    // 3.
    if (! keepCr && Platform.isWindows()) {
      int j = 0;
      for (int i = 0; i < dlen; i++) {
        if (data[i] != '\r') data[j++] = data[i];
      }
      dlen = j;
    }

    int lastIndex = -1;
    // lastIndex is the position of the final CR or LF, where a FLAG_BREAK_LINE chunk closes the
    // run. It stays -1 when there is no terminator or the flag is unset.
    if (appendToLine) {
      for (int i = dlen - 1; i >= 0; i--) {
        if (data[i] == '\r' || data[i] == '\n') {
          lastIndex = i;
          break;
        }
      }
    }

    int flag;
    if ((mode & FLAG_INSERT_TOP) != 0) flag = 16;
    else if ((mode & FLAG_INSERT_BOTTOM) != 0) flag = 17;
    else flag = 9;

    int start = 0;
    // addCount stays -1 until a full line is added. Only then does the final segment trigger
    // refreshLayout and, under FLAG_APPEND, move the caret.
    int addCount = -1;
    while (true) {
      // A new run records its first line, and trimHistory avoids deleting from there below high
      // water.
      if (forceNewLine || ! inLine) pendingLines = lineNum;

      int i;
      for (i = start; i < dlen && data[i] != '\n' && data[i] != '\r'; i++);
      if (i == dlen) {
        clearSelection();
        int ts = textLength;
        // The segment goes at the old boundary, which then moves past it. For example, a five-byte
        // segment moves it from 4 to 9.
        textLength += (i - start);
        insertTextAt(data, null, start, i - start, lineNum, ts, 2, 0);

        if (scan && i - start > 0) {
          found = needsReindent(lineNum, textLength);
          if (found) scan = false;
        }

        if (addCount >= 0) {
          refreshLayout();
          if (reset) setCaretLine(lineCount, false);
        }

        return found;
      }

      boolean cr = data[i] == '\r';
      // The terminator is always inserted as LF. cr remembers a CR for the CR LF check below.
      if (cr) data[i] = '\n';

      clearSelection();
      ((TextLine)lines[lineNum]).attributeFlags = flag;
      // Writing bytes 0 to 2 depends on the four-byte prefix every line starts with. The line that
      // opens a run and the later lines of the run get different byte 2 values.
      lines[lineNum].bytes[0] = (byte)0xCF;
      lines[lineNum].bytes[1] = (byte)0xCF;

      if (forceNewLine) {
        forceNewLine = false;
        inLine = true;
        lines[lineNum].bytes[2] = (byte)0xAB;
        lines[lineNum].chars[2] |= 0x9000;
      } else if (inLine) {
        lines[lineNum].bytes[2] = (byte)0xA7;
        lines[lineNum].chars[2] |= 0x8000;
      }

      // When the run closes on a line that also opened it, byte 2 goes back to the prefix byte.
      if (appendToLine && inLine && i == lastIndex) {
        appendToLine = false;
        inLine = false;
        if (lines[lineNum].bytes[2] == (byte)0xAB) lines[lineNum].bytes[2] = (byte)0xCF;
        else lines[lineNum].bytes[2] = (byte)0xA9;
        lines[lineNum].chars[2] |= 0xa000;
      }

      ((FileNode)lines[lineNum]).file = baseFile;
      ((FileNode)lines[lineNum]).name = baseName;
      // The + 1 includes the terminator.
      insertTextAt(data, null, start, i - start + 1, lineNum, textLength, 2, 0);

      if (scan && i - start > 0) {
        found = needsReindent(lineNum, Integer.MAX_VALUE);
        if (found) scan = false;
      }

      lineNum++;
      addCount = lineNum;
      updateAttributes(lineNum);
      textLength = text.length;

      // A completer match replaces the finished line. The line is emptied, then each rendered
      // line, already ending in LF, is written with the same marker bytes.
      List completions = collectCompletions(lineNum - 1);
      if (completions != null) {
        lineNum--;
        deleteText(lineNum, 0, lineNum, lines[lineNum].length, 2, 0);
        for (int j = 0; j < completions.size(); j++) {
          String completion = (String)completions.get(j);
          byte[] bytes = completion.getBytes();
          lines[lineNum].bytes[0] = (byte)0xCF;
          lines[lineNum].bytes[1] = (byte)0xCF;
          if (inLine) {
            lines[lineNum].bytes[2] = (byte)0xA7;
            lines[lineNum].chars[2] |= 0x8000;
          }
          insertTextAt(bytes, null, 0, bytes.length, lineNum, textLength, 2, 0);
          lineNum++;
          addCount = lineNum;
          updateAttributes(lineNum);
          textLength = text.length;
        }
      }

      // A CR followed by LF counts as one terminator, so it yields no empty line.
      if (cr && i < dlen - 1 && data[i + 1] == '\n') i++;
      start = i + 1;
    }
  }

  /**
   * Once there are lowWater lines or more, this removes lines from the top to leave about half of
   * lowWater, but not past pendingLines. At highWater the pendingLines cap is ignored. For
   * example, 1200 lines with pendingLines 300 remove 300, and 2000 lines remove 1001.
   */
  private void trimHistory() {
    int len = lineCount;

    int remove = 0;
    if (len > lowWater - 1) {
      remove = len - lowWater/2 + 1;
      if (pendingLines >= 0 && remove > pendingLines) remove = pendingLines;
    }
    if (len > highWater - 1) remove = len - highWater/2 + 1;
    if (remove > 0) deleteLines(0, remove - 1);
  }

  final void updateAttributes(int lineNum) {
    insertBytes(text, attributes, text.length, lineNum, 0, 2, 0);
  }

  public void deleteLastLine() {
    // Removes every line before the last one. With one line or none, nothing happens.
    int i = getLineCount() - 2;
    if (i >= 0) deleteLines(0, i);
  }

    @Override
    public int tryExtendSelection(int line) {
        // Lines shorter than five chars give 0, and all others give the prefix length, 4.
        return lines[line].length < 5 ? 0 : text.length;
    }

  /**
   * super.markers is the inherited array. The unqualified markers in this class is the static
   * String array that hides it.
   */
  public JComponent getDisplayComponent() { return super.markers[0].component; }

  @Override
  protected EditorView createView() { return new OutputPane(this, true); }

  /**
   * A push equal to the newest entry is skipped. Past 100 entries the oldest is dropped and
   * undoIndex shifts down, so 5 becomes 4 and still points at the same entry.
   */
  void pushUndo(ByteSequence data) {
    if (undoStack.size() > 0 &&
      ((ByteSequence)undoStack.get(undoStack.size()-1)).matches(data))
    {
      return;
    }

    undoStack.add(data);
    if (undoStack.size() > 100) {
      undoStack.remove(0);
      if (undoIndex >= 0) undoIndex--;
    }
  }

  /**
   * Take entries A and B while at the live input. Undo saves the input to pendingEdit and shows B.
   * A second undo writes the edits back into B and shows A. Redoing past B restores pendingEdit.
   */
  final void applyHistory(boolean undo) {
    if (undoStack.size() == 0) return;

    if (getLineCount() == 0) return;

    if (undoIndex == -2) undoIndex = savedIndex;
    // Undo stops at the oldest entry. Redo is refused before any undo and past the live slot.
    if (undo && undoIndex == 0) return;
    if (!undo && (undoIndex == -1 || undoIndex >= undoStack.size())) return;
    if (undoIndex < 0) undoIndex = undoStack.size();

    final int ln = getLineCount() - 1;
    TextLine line = (TextLine)lines[ln];

    // The current input is saved before it is replaced: into the recalled entry, or into
    // pendingEdit when leaving the live slot.
    if ((undoIndex >= 0 && applied) || (undoIndex == undoStack.size())) {
      ByteSequence old = layoutLines(
        ln, textLength, ln, line.length, 0, 0);
      if (undoIndex < undoStack.size()) undoStack.set(undoIndex, old);
      else pendingEdit = old;
    }

    if (undo) undoIndex--; else undoIndex++;
    final ByteSequence data;
    if (undoIndex < undoStack.size()) data = (ByteSequence)undoStack.get(undoIndex);
    else data = pendingEdit;

    clearSelection();
    if (textLength >= 0 && textLength < lines[ln].length) {
      deleteText(ln, textLength, ln, lines[ln].length - 1,
        3, 0);
    }

    textLength = line.length;

    // applied is false when the chosen slot holds null.
    if (data != null) {
      insertBytes(data.bytes, data.chars, data.length, ln, textLength,
        34,
        0);
      applied = true;
    } else {
      applied = false;
    }
  }

  @Override
  protected boolean moveLeft(boolean markOnly, boolean record) {
    // A caret at or before the boundary stays put and returns false.
    if (this.caretCol <= textLength) return false;

    int lso = this.caretCol, lcn = this.caretRow;
    boolean clamped = super.moveLeft(markOnly, record);
    // A move that changed row, crossed the boundary or gave Integer.MAX_VALUE pins the caret and
    // anchor to the boundary on the original row.
    if (this.caretRow != lcn || this.caretCol < textLength
        || this.caretCol == Integer.MAX_VALUE)
    {
      this.caretRow = lcn;
      anchorCol = this.caretCol = textLength;
    }

    return clamped;
  }

  @Override
  protected void moveRight(boolean header) {
    int lso = this.caretCol, lcn = this.caretRow;
    super.moveRight(header);
    // A move onto another row is undone by putting the caret at the end of the original line.
    if (this.caretRow != lcn) {
      anchorCol = this.caretCol = lines[this.caretRow = lcn].length;
    }
  }

  protected boolean canEditRange(int line, int offset) {
    if (line != getLineCount() - 1) return false;
    if (offset < textLength) return false;
    return true;
  }

  public void setOutput(OutputStream output) { this.output = output; }

        @Override
        protected boolean deleteSelection(int type) {
            if (!hasSelection()) return false;

            int last = getLineCount() - 1;
            int llen = lines[last].length;

            // An empty input leaves nothing to delete.
            if (llen == textLength) {
              clearSelection();
              return false;
            }
            int startLine = selStartLine;
            int endLine = selEndLine;
            int startOffset = selStartCol;
            int endOffset = selEndCol;

            // The selection is cut down to the input. For example, with textLength 4 and a 10-char
            // last line, a selection from an earlier line to column 7 becomes 4 to 7.
            if (startLine < last) {
                startLine = last; startOffset = textLength;
            }

            if (startOffset < textLength) startOffset = textLength;
            if (startOffset >= llen) startOffset = llen - 1;

            if (endLine < last) { endLine = last; endOffset = textLength; }
            if (endOffset < textLength) endOffset = textLength;
            if (endOffset >= llen) endOffset = llen;

            if (startLine == endLine && startOffset > endOffset) {
              clearSelection();
              return false;
            }
            updateSelection(startLine, startOffset, endLine, endOffset, true, false);
            return super.deleteSelection(type);
        }

        @Override
        protected Line createLine() { return new TextLine(this); }

  public int getPendingLines() { return pendingLines; }

  @Override
  public void dispose() {
    MouseFocusTracker.unregister(this);
    super.dispose();
  }

  /**
   * Returns the rendered lines of every completer whose result type matches the text after the
   * prefix. Each line ends in LF and starts with markers[2]. Returns null when there are no typed
   * completers, when the line is empty, or when its markStart is zero or more. After the lines
   * declaration, lines means the result list, not the editor's line array.
   */
  protected List collectCompletions(int ln) {
    if (completers == null || completers.size() == 0) return null;
    if (lines[ln].length < 1) return null;

    boolean hasType = false;
    for (int i = 0; i < completers.size(); i++) {
      NodeRenderer renderer = (NodeRenderer)completers.get(i);
      if (renderer.getResultType() == null) continue;
      hasType = true;
      break;
    }

    if (!hasType) return null;

    TextLine line = (TextLine)lines[ln];
    if (line.markStart >= 0) return null;

    char[] ca = line.chars;

    // skip the prompt characters at the start of the line
    int start = 0;
    while (start < line.length && (ca[start] & 0x80) != 0) start++;

    // The bytes are decoded with the platform default charset.
    String s = new String(line.bytes, start, line.length - start);
    final DefaultMatchEngine rc = new DefaultMatchEngine();
    List lines = null;

    for (int i = 0; i < completers.size(); i++) {
      NodeRenderer renderer = (NodeRenderer)completers.get(i);
      ParseNode rt = renderer.getResultType();
      try {
        if (rc.match(s, rt)) {
          String output = renderer.render(rc.getMatch());
          if  (output == null) continue;
          if (output.length() > 0 && 
            output.charAt(output.length() - 1) != '\n')
          {
            output += '\n';
          }
          if (lines == null) lines = new ArrayList();
          int j = 0;
          // Splits at each LF and keeps it. For example, "a\nb\n" gives "a\n" and "b\n".
          while (true) {
            int k = output.indexOf('\n', j);
            if (k < 0) break;
            String sub = output.substring(j, k + 1);
            if (sub.startsWith(markers[2])) lines.add(sub);
            else lines.add(markers[2] + sub);
            j = k + 1;
          }
        }
      } catch (StackOverflowError err) {}
    }

    return lines;
  }

  /**
   * Duplicates are kept, and removeCompleter drops the first equal entry.
   */
  public void addCompleter(NodeRenderer renderer) {
    if (completers == null) completers = new ArrayList();
    completers.add(renderer);
  }

  public void removeCompleter(NodeRenderer renderer) {
    if (completers == null) return;
    completers.remove(renderer);
  }

  /**
   * Type 0 writes markers[1] and any other type writes markers[0]. The bytes are committed through
   * the inherited pane.
   */
  public void writeSeparator(int type) {
    String text;
    if (type == 0) text = markers[1];
    else text = markers[0];
    OutputPane pane = (OutputPane)super.markers[0];
    pane.commitLine(false, text.getBytes());
  }

  @Override
  public boolean isFocusCycleRoot() { return true; }

  /**
   * Returns true at the first byte after the prefix that breaks the pattern of one space followed
   * by four dashes. It checks at most five bytes before length. For example, "x" gives true and "
   * ----x" gives false.
   */
  private boolean needsReindent(int lineNumber, int length) {
    Line line = lines[lineNumber];
    int offset = 0;
    while (offset < length && (line.chars[offset] & 0x80) != 0) offset++;
    int mode = 0;
    for (int i = offset; i < length && mode < 5; i++, mode++) {
      if ((mode == 0 && line.bytes[i] != ' ') ||
        (mode >= 1 && line.bytes[i] != '-')) return true;
    }

    return false;
  }

  /** Whether the line holds text after its marker characters. */
  boolean isWordAt(int lineNumber) {
    // Bytes are signed, so values from 0x80 up are negative and never count.
    Line line = lines[lineNumber];
    for (int i = 0; i < line.length; i++)
      if ((line.chars[i] & 0x80) == 0 && line.bytes[i] > ' ') return true;
    return false;
  }

  private List textListeners;
  /**
   * Created lazily, and notifyTextChanged calls the listeners in the order they were added.
   */
  public void addTextListener(StringCallback cb) {
    if (textListeners == null) textListeners = new ArrayList();
    textListeners.add(cb);
  }

  public void removeTextListener(StringCallback cb) {
    if (textListeners == null) return;
    textListeners.remove(cb);
  }

  protected void notifyTextChanged(String text) {
    if (textListeners == null || textListeners.size() == 0) return;
    for (int i = 0; i < textListeners.size(); i++) {
      StringCallback cb = (StringCallback)textListeners.get(i);
      cb.accept(text);
    }
  }

  private static String[] markers = new String[] {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) chars[0] ^= 0x29;
    return chars;
  }

  /**
   * Same in-place XOR transform as the one used for ContextMenu's labels, with its own masks.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0, offset = chars.length; i < offset; i++) {
      final int mask;
      switch (i % 5) {
        case 0: mask = 127; break;
        case 1: mask = 60; break;
        case 2: mask = 65; break;
        case 3: mask = 5; break;
        default: mask = (char)41; break;
      }
      chars[i] ^= mask;
    }
    return new String(chars).intern();
  }
}
