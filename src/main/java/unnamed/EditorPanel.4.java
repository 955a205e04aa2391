package unnamed;
import java.awt.Component;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * ファイルの内容をテキストとして表示するパネル。
 */
public class EditorPanel extends JPanel
 implements
    StateListener,
    TransferSource,
    DropTargetListener{

  private static final int MERGE_LIMIT = 10;
  private static final int CLEAR_FLAG_MASK = 65531;

  private static final int DEFAULT_TAB_SIZE = 8;

  public static final int MODE_NONE2 = 0;

  private static final int DEFAULT_SPACING = 150;

  private static List sharedList;

  DocumentOwner owner;

  List listeners;

  private List extras;

  private List items;

  private JSplitPane splitPane;

  private JComponent component;

  protected EditorView[] markers;
  protected int markerCount;

  int lineHeight;

  /** キャレットの位置 */
  protected int caretCol;
  protected int caretRow;

  /** 選択範囲を決めるアンカーの位置 */
  protected int anchorCol;

  private int editCounter;
  private int savedEditCounter;

  /** 表示内容を更新するかどうか */
  boolean autoRedraw;

  /** １行分の内容 */
  protected Line[] lines;

  /** 各エントリの位置 */
  int[] lineIndex;
  int lineCount;
  int headIndex;

  private int displayRowCount;

  /** 選択範囲の行 */
  protected int selStartLine;
  protected int selEndLine;

  protected boolean dirty;

  int anchorRow;

  /** 選択範囲の列 */
  protected int selStartCol;
  protected int selEndCol;

  private int savedRow;

  int secondaryWidth;

  int markStart = -1;
  int markEnd = -1;

  boolean autoScroll;

  private boolean locked;

  /** 改行コードの種類: 0: \n、1: \r\n、2: \r */
  private int wrapMode = EditorPanel.defaultLineEnding;

  boolean pendingRepaint;

  boolean wordWrap;

  int flags;

  int extraColumns = 0;

  private CaretState highlighter;

  boolean showLineNumbers;

  boolean showRowNumbers;

  int[] dragOffsets = new int[2];

  /**
   * Exports the text through layoutLines; by default the range is the whole document, from row 0
   * column 0 to the end of the last line.
   */
  public ByteSequence layoutForComponent(Component parent){
    int row0 = 0;
    int col0 = 0;
    int row1 = lineCount - 1;
    int col1 = lines[lineCount - 1].length;
    int flag = 79;

    if(hasSelection()){
      String message = messages[18];
      String title = messages[17];
      String label0 = messages[16];
      String label1 = messages[15];

      // Only when the user confirms is the range narrowed to the current selection; declining
      // keeps the whole-document range.
      if(MessageDialog.confirmWithOption(
        parent, message, title, label0, label1, true)){

        row0 = selStartLine;
        col0 = selStartCol;
        row1 = selEndLine;
        // selEndCol is passed one higher here, so layoutLines receives an end column one past the
        // stored selection end.
        col1 = selEndCol + 1;
        // Bit 32 is added to the flags only for a selection export with wordWrap on.
        flag |= wordWrap ? 32 : 0;
      }
    }
    return layoutLines(row0, col0, row1, col1, flag, 0);
  }

  public void insertSource(
      byte[] bytes, char[] chars, int length, String text,
      boolean mark, boolean scroll){

    FormatSpec spec;
    spec = new FormatSpec(text);
    // The margin is set from spec.margin before setText and again from spec.fontStyle after it, so
    // the second value is the one left in place.
    setMargin(spec.margin);

    setText(
        bytes, chars, length, spec.fontFamily, spec.width, spec.height,
        mark, scroll, true, true);

    if (spec.fontSize != null) {
      insertTextWithFlags(
          spec.fontSize, null, true);
    }
    setMargin(spec.fontStyle);
  }

  /**
   * 現在の内容と与えられたテキストとの差分を編集記録として作る。
   * 1 回目で必要な大きさを数え、2 回目で内容を書き込む。
   */
  private EditRecord wrapText(
      byte[] bytes,
      char[] chars,
      int length,
      int offset,
      int margin,
      int cursor)
  {
    byte[] encodedBuffer = null;
    char[] charBuffer = null;
    ChangeBuilder editBuilder;

    editBuilder = new ChangeBuilder(null);

    // Phase 0 only measures, so the output buffers stay null. Phase 1 repeats the same scan and
    // fills buffers allocated to exactly the measured length.
    for(int phase = 0; phase < 2; phase++){
      int rowWritten = 0;
      int rowCopy = 0;
      int columnCopy = 0;
      int rowCounter = 0;
      int selectionColumnLimit = 0;
      Line current = null;
      byte textByte = (byte)0;
      char textChar = '\0';
      // A column equal to a line's length stands for that line's newline and is compared as byte
      // 10, so line breaks match input LF bytes.
      if (rowCopy < lineCount) {
        current = lines[rowCopy];
        if (columnCopy < current.length) {
          textByte = current.bytes[columnCopy];
          textChar = current.chars[columnCopy];
        } else {
          textByte = 10;
          textChar = '\0';
        }
      }

      int scanOffset = 0;
      while (scanOffset < length) {
        // 一致する部分を読み飛ばす
        while (scanOffset < length && bytes[scanOffset] == textByte
            && ((textChar & 0x0080) == 0 && (chars[scanOffset] & 0x0080) == 0 || chars[scanOffset] == textChar))
        {
          selectionColumnLimit++;

          if (bytes[scanOffset] == 10){
            rowCounter++;
            selectionColumnLimit = 0;
          }

          scanOffset++;
          columnCopy++;

          // At the end of the last line the cursor stays at its length and the scan stops rather
          // than reading past lines[lineCount - 1].
          if ((columnCopy >= current.length) && (rowCopy == (lineCount - 1))) {
            columnCopy = current.length;
            break;
          }

          // Stepping past the virtual newline column moves on to column 0 of the next line.
          if (columnCopy > current.length) {
            columnCopy = 0;
            current = lines[++rowCopy];
          }

          if (columnCopy == current.length) {
            textByte = 10;
            textChar = '\0';
            continue;
          }
          textByte = current.bytes[columnCopy];
          textChar = current.chars[columnCopy];
        }

        int saveRowCounter = rowCounter;
        int selectionColumnBase = selectionColumnLimit;
        int wordEndOffset = scanOffset;

        // 入力側の空白を読み飛ばす
        for (; scanOffset < length
            && ((chars[scanOffset] & 0x0080) != 0 || bytes[scanOffset] <= 32); scanOffset++)
        {
          selectionColumnLimit++;
          if (bytes[scanOffset] == 10) {
            rowCounter++;
            selectionColumnLimit = 0;
          }
        }

        int sepRow = rowCopy;
        int sepCol = columnCopy;
        // 現在の内容側の空白を読み飛ばす
        while ((textChar & 0x0080) != 0 || textByte <= 32)
        {
          columnCopy++;

          if ((columnCopy >= current.length) && (rowCopy == (lineCount - 1))) {
            columnCopy = current.length;
            break;
          }

          if (columnCopy > current.length) {
            columnCopy = 0;
            current = lines[++rowCopy];
          }

          if (columnCopy == current.length) {
            textByte = (byte)10;
            textChar = '\0';
            continue;
          }
          textByte = current.bytes[columnCopy];
          textChar = current.chars[columnCopy];
        }

        // Neither side moved and the input is used up, so there is nothing left to record.
        if (wordEndOffset == scanOffset && sepRow == rowCopy && sepCol == columnCopy
            && scanOffset == length) {
          break;
        }

        int selectionChunkLength = 0;
        ByteSequence selectionData = null;
        // Only a non-empty span of current content is laid out; an unchanged position gives a
        // chunk of length 0.
        if ((sepCol != columnCopy) || (sepRow != rowCopy)) {
          selectionData = layoutLines(
            sepRow, sepCol,
            rowCopy, columnCopy,
            3, 0);

          selectionChunkLength = selectionData.length;
        }

        // measure and add receive identical arguments in both phases, so the sizes prepared in
        // phase 0 match what phase 1 writes.
        if (phase == 0) {
          editBuilder.measure(saveRowCounter, rowCounter, selectionColumnBase,
              selectionColumnLimit, rowWritten, selectionChunkLength);
        } else {
          editBuilder.add(saveRowCounter, rowCounter, selectionColumnBase,
              selectionColumnLimit, rowWritten, selectionChunkLength);
        }

        if (phase == 0) {
          rowWritten += selectionChunkLength;
        } else {
          for (int index = 0; index < selectionChunkLength; index++) {
            encodedBuffer[rowWritten] = selectionData.bytes[index];
            charBuffer[rowWritten++] = selectionData.chars[index];
          }
        }

        // No progress on either side means the remaining content cannot be matched; leaving here
        // prevents an endless loop.
        if (wordEndOffset == scanOffset && sepRow == rowCopy && sepCol == columnCopy) {
          break;
        }
      }

      if(phase == 0){
        // With no changes found, phase 1 is skipped and null is returned below.
        if (editBuilder.count() == 0) {
          break;
        }

        encodedBuffer = new byte[rowWritten];
        charBuffer = new char[rowWritten];
        editBuilder.prepare();
      }
    }

    if (editBuilder.count() > 0) {
      EditRecord record = new EditRecord(null);

      record.row = caretRow;
      record.col = caretCol;
      record.kind = 8;
      record.mode = cursor;

      record.bytes = encodedBuffer;
      record.chars = charBuffer;
      record.size = editBuilder.changes();

      record.entry = new EntryData(editBuilder.ranges(), viewPositions(true));
      return record;
    }

    return null;
  }

  public void setText(
      byte[] bytes,
      char[] chars,
      int length,
      int[] selectionStarts,
      int activeRow,
      int activeCol,
      boolean mark,
      boolean scroll,
      boolean reset,
      boolean clear)
  {
    int lineTotal = 1;
    int lfCount = 0;
    int crlfCount = 0;
    int crCount = 0;

    markStart = -1;
    markEnd = -1;

    // 改行コードごとの数を数える
    if (bytes != null) {
      for (int i = 0; i < length; i++) {
        // CR counts as a line break only when mark is set. A CR followed by LF is counted once as
        // CRLF, with the LF skipped.
        if (bytes[i] == 10 || mark && bytes[i] == 13) {
          if (bytes[i] == 10) {
            lfCount++;
          }
          else if (bytes[i] == 13) {
            if (i + 1 < length && bytes[i + 1] == 10) {
              crlfCount++;
              i++;
            }
            else {
              crCount++;
            }
          }
          lineTotal++;
        }
      }
    }

    // 改行コードの種類を判定する
    if (scroll) {
      wrapMode = 0;
      if (mark) {
        // CRLF is chosen only when it clearly dominates. For example, 100 CRLF and 5 LF gives 45 <
        // 100, so mode 1; with 20 LF, 180 is not below 100.
        if ((lfCount * 9 < crlfCount) && (crCount < (crlfCount + 0)) && (crlfCount > 0)) {
          wrapMode = 1;

          // In CRLF mode a lone CR at the very end is dropped from both the length and the line
          // count.
          if (bytes[length - 1] == 13) {
            length--;
            lineTotal--;
          }
        }
        else if ((lfCount == 0) && (crCount > 0) && (crlfCount == 0)){
          wrapMode = 2;
        }
        else{
          // Mixed or LF-only text clears mark, so CR is no longer a separator in the split below.
          mark = false;
        }
      }
    }

    updateSegmentsFrom(lineTotal);

    if (clear) {
      clearSegments(false, true);
    }

    // Display order starts as the identity mapping, entry i showing line i.
    headIndex = lineCount;

    for (int i = 0; i < headIndex; i++) {
      lineIndex[i] = i;
    }

    int row = 0;
    for (int start = 0; start < length; start++) {
      int end;
      for (end = start; end < length && bytes[end] != 10 && (!mark || bytes[end] != 13); end++) {}
      int cnt = end - start;
      Line line = lines[row];

      setLineLength(line, cnt);
      // markState starts at 1 and falls to 0 on any char without bit 0x80. It reaches 2 only if
      // every char has 0x80 and at least one has a 0x0300 bit. An empty line keeps 1, so its flag
      // is cleared.
      int markState = 1;

      for (int i3 = 0; i3 < cnt; i3++) {
        line.bytes[i3] = bytes[start];
        if (chars != null) {
          line.chars[i3] = chars[start];
          if ((chars[start] & 0x0080) == 0) {
            markState = 0;
          }
          else if (markState == 1 && (chars[start] & 0x0300) != 0) {
            markState = 2;
          }
        }
        else {
          line.chars[i3] = '\0';
        }
        start++;
      }

      // \r\n は 1 つの改行として扱う
      if (mark && start + 1 < length && bytes[start] == 13 && bytes[start + 1] == 10) {
        start++;
      }

      if (markState == 2) {
        line.flags |= 1;
      }
      else {
        line.flags &= 65534;
      }
      row++;
    }

    // Text ending in a line break leaves one more line than the loop filled; it is made empty
    // here.
    if (row == lineTotal - 1) {
      setLineLength(lines[row], 0);
      lines[row].flags &= 65534;
    }

    for (int i = 0; i < markerCount; i++) {
      EditorView view = markers[i];
      view.scrollX = 0;

      if ((selectionStarts != null) && (selectionStarts.length > i)) {
        view.topLine = selectionStarts[i];
      }else {
        view.topLine = 0;
      }
      // An initial top line outside 0..lineCount-1 falls back to 0.
      if ((view.topLine >= lineCount) || (view.topLine < 0)) {
        view.topLine = 0;
      }
    }

    caretCol = 0;
    caretRow = 0;

    if ((activeRow < lineCount) && (activeRow >= 0)) {
      caretRow = activeRow;
      Line line = lines[activeRow];

      // 負の列は行頭の空白からの相対位置
      if (activeCol < 0) {
        activeCol++;

        for (int i3 = 0; i3 < line.length
            && ((line.chars[i3] & 0x0080) != 0 || line.bytes[i3] == 32 || line.bytes[i3] == 9); i3++) {
          caretCol++;
        }
        caretCol -= activeCol;
      }
      else {
        caretCol = activeCol;
      }
      if (caretCol < 0)
        caretCol = 0;
      else if (caretCol > line.length) {
        caretCol = line.length;
      }

      // A line carrying a marker always puts the caret at column 0.
      if (line.marker != null) {
        caretCol = 0;
      }
    }

    anchorCol = caretCol;

    selStartLine = -1;
    dirty = false;
    anchorRow = -1;

    EditHistory.reset(this);

    recomputeLineIndices();

    updateAllLines();

    // Widths are recalculated once, for the first view whose width is known, then the loop ends.
    for (int i = 0; i < markerCount; i++) {
      EditorView view = markers[i];
      if (view.viewWidth == -1) {
        continue;
      }

      recalcAllLineWidths();

      if (autoRedraw) {
        setDebugFlag(true);

        refreshSegmentsB();

        refreshSegmentsA();
      }

      break;
    }
    if(reset){
      flushAll();

      fireListenersReset();

      locked = false;

      // savedEditCounter is set one past editCounter, so the two counters differ after a reset.
      savedEditCounter = editCounter + 1;
      notifyChange(3);
      updateStatus();
    }

  }

  protected long insertBytes(byte[] bytes, char[] chars, int length, int row, int col, int options, int mode) {
    return insertTextAt(bytes, chars, 0, length, row, col, options, mode);
  }

  /**
   * The result packs row and column as (row << 32) | col. For example, row 2 column 5 gives
   * 0x0000000200000005. Empty input returns the start position unchanged.
   */
  protected long insertTextAt(byte[] bytes, char[] chars, int offset, int length, int row, int col, int options, int mode) {
    beginEdit();
    // Bit 0x40 selects rectangular insertion, which has its own return of 0.
    if ((options & 0x40) != 0) {
      return insertBlock(bytes, chars, offset, length, row, col, options, mode);
    }
    int endCol = 0;
    if (length == 0) {
      return (long) row << 32 | col;
    }
    int startRow = row;
    int firstRow = row;
    int startCol = col;
    int firstCol = col;
    // With bit 0x20 set, LF bytes are copied as ordinary characters and no lines are added.
    int singleLine = (options & 0x20) != 0 ? 1 : 0;
    int newLines = 0;
    int lastLineLength = 0;
    if (singleLine == 0) {
      for (int k = 0; k < length; k++) {
        if (bytes[offset + k] == 10) {
          newLines++;
          lastLineLength = 0;
        } else {
          lastLineLength++;
        }
      }
    } else {
      lastLineLength = length;
    }

    // 挿入位置より下の表示を先にずらしておく
    if (newLines > 0 && autoRedraw && startRow + 1 < lineCount) {
      for (int k = 0; k < markerCount; k++) {
        EditorView view = markers[k];
        if (startRow >= view.topLine) {
          int top = view.lineTop(startRow + 1);
          int newTop = top + newLines * this.lineHeight;
          int remaining = view.viewHeight - newTop;
          if (remaining > 0) {
            view.copyArea(0, top, view.viewWidth, remaining, 0, newTop - top, false);
            if (hasSecondaryView()) {
              view.copyArea(dragOffsets[0], top, secondaryWidth, remaining, 0, newTop - top, true);
            }
          }
        }
      }
    }

    int rowCount = displayRowCount + newLines;
    // insertLines may change displayRowCount; the old value is restored, and the new total is
    // checked later through rowCount.
    int savedRows = displayRowCount;
    insertLines(startRow, newLines);
    displayRowCount = savedRows;

    int markMoved = 0;
    // With option 4, the marker and the flag-1 state move to the line that now holds the original
    // tail. The flag moves only when the insertion is at column 0.
    if (newLines > 0 && (options & 4) != 0) {
      lines[startRow + newLines].marker = lines[startRow].marker;
      lines[startRow].marker = null;
      if ((lines[startRow].flags & 1) != 0 && startCol == 0) {
        lines[startRow].flags &= 65534;
        lines[startRow + newLines].flags |= 1;
        markMoved = 1;
      }
    }

    // 挿入位置より後ろの部分を最後の行へ移す
    if (newLines > 0) {
      // The part of the start line after the insertion column moves to the last new line, and the
      // first line is cut at startCol.
      int tailLength = lines[startRow].length - startCol;
      setLineLength(lines[startRow + newLines], tailLength);
      for (int k = 0; k < tailLength; k++) {
        lines[startRow + newLines].bytes[k] = lines[startRow].bytes[startCol + k];
        lines[startRow + newLines].chars[k] = lines[startRow].chars[startCol + k];
      }
      lines[startRow + newLines].state = lines[startRow].state;
      setLineLength(lines[startRow], lines[startRow].length - tailLength);
    }

    int lineRow = startRow;
    for (int pos = 0; pos < length; pos++) {
      int end;
      if (singleLine != 0) {
        end = length;
      } else {
        for (end = pos; end < length && bytes[offset + end] != 10; end++) {}
      }
      int segLength = end - pos;
      Line line = lines[lineRow];
      int writeStart = 0;
      if (lineRow == startRow) {
        writeStart = startCol;
      }
      setLineLength(line, segLength + line.length);
      if (lineRow == startRow + newLines) {
        // On the last inserted row, the tail moved there earlier is shifted right by segLength so
        // the new text goes in front of it.
        for (int k = line.length - 1; k >= (lineRow == startRow ? startCol + segLength : segLength); k--) {
          line.bytes[k] = line.bytes[k - segLength];
          line.chars[k] = line.chars[k - segLength];
        }
      }
      endCol = writeStart;
      while (pos < length && (singleLine != 0 || bytes[offset + pos] != 10)) {
        line.bytes[endCol] = bytes[offset + pos];
        if (chars == null) {
          line.chars[endCol] = '\0';
        } else {
          line.chars[endCol] = chars[offset + pos];
        }
        pos++;
        endCol++;
      }
      lineRow++;
    }
    // Input ending in LF leaves the end position at column 0 of the following row.
    if (singleLine == 0 && bytes[offset + length - 1] == 10) {
      endCol = 0;
      lineRow++;
    }
    for (int r = startRow; r <= startRow + newLines; r++) {
      updateLine(r, true);
    }

    int caretMoved = 0;
    if ((options & 1) != 0) {
      caretMoved = 1;
      setCaretVisible(false);
      caretRow = lineRow - 1;
      caretCol = endCol;
    } else if ((options & 2) != 0 && (caretRow >= row && newLines > 0 || caretRow == row && lastLineLength > 0)) {
      setCaretVisible(false);
      if (caretRow > row) {
        caretRow += newLines;
      } else if (newLines == 0) {
        caretCol += lastLineLength;
      } else {
        caretRow += newLines;
        caretCol += lastLineLength - col;
      }
      caretMoved = 1;
    }

    int lastRow = lineRow - 1;
    int lastCol = endCol;
    long result = (long) lastRow << 32 | lastCol;
    refreshSegmentsA();
    refreshSegmentsB();
    // Undo uses an inclusive end column; an end at column 0 becomes the end of the previous line.
    int undoEndCol = lastCol - 1;
    if (undoEndCol < 0) {
      lastRow--;
      undoEndCol = lines[lastRow].length;
    }

    int markedCount = 0;
    for (int r = firstRow; r <= firstRow + newLines; r++) {
      Line line = lines[r];
      int bits = 0;
      if (markMoved != 0 && r != firstRow + newLines) {
        line.rowOffset++;
      }
      line.rowOffset -= markedCount;
      for (int k = 0; k < line.length; k++) {
        if ((line.chars[k] & 0x0080) == 0) {
          bits = 0;
          break;
        }
        bits |= line.chars[k];
      }
      // A line that newly gains flag 1 takes one less row offset. Every later line is shifted by
      // the running count, and the total row count drops by the same amount.
      if ((bits & 0x0080) != 0 && (bits & 0x0300) != 0 && (line.flags & 1) == 0) {
        line.flags |= 1;
        markedCount++;
        line.rowOffset--;
      }
    }
    if (markedCount > 0) {
      for (int r = firstRow + newLines + 1; r < lineCount; r++) {
        lines[r].rowOffset -= markedCount;
      }
      rowCount -= markedCount;
    }

    if (checkRowCount(rowCount)) {
      revalidateView(false);
      setDebugFlag(true);
    } else {
      if (newLines == 0) {
        repaintLine(firstRow, firstCol, (options & 0x80) != 0);
      } else {
        repaintLines(firstRow, firstRow + newLines, true);
      }
      if (caretMoved != 0) {
        revalidateView(false);
        setCaretVisible(true);
      } else {
        revalidateView(true);
      }
      if ((showLineNumbers || showRowNumbers) && newLines > 0) {
        refreshNumbersFrom(firstRow);
      }
    }
    // Bits 0x18 request an undo record; bit 8 picks kind 2, otherwise kind 0.
    if ((options & 0x18) != 0) {
      recordUndo(firstRow, firstCol, lastRow, undoEndCol, (options & 8) != 0 ? 2 : 0, mode, false, null);
    }
    return result;
  }

  /**
   * 矩形としてテキストを挿入する。各行は同じ列から書き込まれる。
   */
  protected long insertBlock(byte[] bytes, char[] chars, int offset, int length, int row, int col, int options, int mode) {
    int startRow = row;
    int startCol = col;
    int lineTotal = 1;
    for (int k = 0; k < length; k++) {
      if (bytes[offset + k] == 10) {
        lineTotal++;
      }
    }
    // 各行の挿入幅と、最後に追加した行数
    int[] widths = new int[lineTotal + 1];
    int addedLines = 0;
    int lineNo = 0;
    boolean relayout = false;
    int pos = 0;
    while (pos < length) {
      int target = lineNo + startRow;
      // A block reaching below the last line appends lines one at a time, counting them in
      // addedLines.
      if (target >= lineCount) {
        relayout |= insertLines(lineCount - 1, 1);
        addedLines++;
      }
      int end;
      for (end = pos; end < length && bytes[offset + end] != 10; end++) {}
      int segLength = end - pos;
      Line line = lines[target];
      widths[lineNo] = segLength;
      int insertCol = startCol;
      if (line.length < insertCol) {
        insertCol = line.length;
      }
      setLineLength(line, segLength + line.length);
      for (int k = line.length - 1; k >= startCol + segLength; k--) {
        line.bytes[k] = line.bytes[k - segLength];
        line.chars[k] = line.chars[k - segLength];
      }
      int k = 0;
      while (k < segLength) {
        line.bytes[insertCol + k] = bytes[offset + pos];
        if (chars == null) {
          line.chars[insertCol + k] = '\0';
        } else {
          line.chars[insertCol + k] = chars[offset + pos];
        }
        k++;
        pos++;
      }
      pos++;
      lineNo++;
    }
    // Input ending in LF gets one more entry of width 0 for the empty last line.
    if (lineNo < lineTotal) {
      if (lineNo + startRow >= lineCount) {
        relayout |= insertLines(lineCount - 1, 1);
        addedLines++;
      }
      widths[lineNo++] = 0;
    }
    // This trailing count is what deleteBlock later reads to remove the appended lines.
    widths[lineNo] = addedLines;
    for (int r = startRow; r < startRow + lineNo; r++) {
      if (lines[r].marker != null && lines[r].marker.size > 0) {
        expandMarker(r);
      }
    }
    if (relayout) {
      revalidateView(false);
      setDebugFlag(true);
    } else {
      repaintLines(startRow, lastRowOf(startRow + lineTotal - 1), true);
      revalidateView(true);
    }
    if ((options & 0x18) != 0) {
      // Undo kind 7 or 5 is recorded with the widths array, so the rectangle can be rebuilt later.
      recordUndo(startRow, startCol, startRow, startCol, (options & 8) != 0 ? 7 : 5, mode, false, widths);
    }
    return 0L;
  }

  protected ByteSequence copyBlock(int row, int col, int[] widths) {
    ByteSequence result = new ByteSequence(this);
    // The size is the sum of the widths plus one LF between rows. For example, {2, 3, 0} has two
    // rows, giving 5 + 1 = 6.
    int total = widths.length - 2;
    for (int k = 0; k < widths.length - 1; k++) {
      total += widths[k];
    }
    result.bytes = new byte[total];
    result.chars = new char[total];
    result.length = total;
    int pos = 0;
    int count = widths.length - 1;
    for (int k = 0; k < count; k++) {
      if (k > 0) {
        result.bytes[pos] = 10;
        result.chars[pos++] = '\0';
      }
      Line line = lines[row + k];
      int start = col;
      // On a line too short to hold the width at col, the span is taken from the line's end
      // instead.
      if (start + widths[k] > line.length) {
        start = line.length - widths[k];
      }
      for (int m = 0; m < widths[k]; m++) {
        result.bytes[pos] = line.bytes[start + m];
        result.chars[pos++] = line.chars[start + m];
      }
    }
    return result;
  }

  protected void deleteBlock(int row, int col, int mode, int[] widths) {
    // The undo entry is recorded before any line is shortened, while the block text is still
    // present.
    recordUndo(row, col, row, col, 6, mode, false, widths);
    int count = widths.length - 1;
    for (int k = 0; k < count; k++) {
      Line line = lines[row + k];
      int width = widths[k];
      int start = col;
      if (start + width > line.length) {
        start = line.length - width;
      }
      if (start + width < line.length) {
        System.arraycopy(line.bytes, start + width, line.bytes, start, line.length - (start + width));
        System.arraycopy(line.chars, start + width, line.chars, start, line.length - (start + width));
      }
      setLineLength(line, line.length - width);
    }
    repaintLines(row, lastRowOf(row + count - 1), true);
    // 挿入時に追加した行を取り除く
    int added = widths[count];
    if (added > 0) {
      updateSegmentsFrom(lineCount - added);
      recomputeLineIndices();
    }
  }

}
