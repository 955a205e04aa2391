package unnamed;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class EditorPanel extends JPanel implements ActionTarget, Scrolling, DropTargetListener
{
    private static List panels;
    Configuration caret;
    List listeners;
    private List caretListeners;
    private JSplitPane horizontalAdjust;
    private JComponent sidePanel;
    protected EditorView[] canvas;
    protected int markerCount;
    int lineHeight;
    int baseline;
    FontCache fontCache;
    protected int columns;
    protected int rows;
    protected int lastCaretX;
    private int changeCount;
    private int editCount;
    private int unsavedCount;
    boolean autoRedraw;
    int fillerColumns;
    protected Line[] lines;
    int lineCount;
    int totalLines;
    boolean autoScroll2;
    protected boolean autoScroll = true;
    int[] oldSegmentLengths;
    int[] segmentLines;
    protected int firstVisibleLine;
    int visibleLineCount;
    int horizontalOffset;
    private static final int STACK_COUNT = 2;
    int markRow = -1;
    int markS = -1;
    private static final int HISTORY_SIZE = 150;
    private EditRecord[][] history = new EditRecord[STACK_COUNT][HISTORY_SIZE];
    private int[] historySize = new int[STACK_COUNT];
    private int[] historyTop = new int[STACK_COUNT];
    private int[] historyBottom = new int[STACK_COUNT];
    boolean layoutDirty;
    private boolean locked;
    byte[] lineBuffer;
    boolean caretDirty;
    private static final int DEFAULT_STEP = 10;
    int topIndex;
    public static final int NONE = 0;
    EditorView view;
    private int savedTopLine;
    private int savedRow;
    private int savedColumn;
    boolean selecting;
    private int lastRow1;
    private int lastCol1;
    private int lastRow2;
    private int lastCol2;
    private long lastStamp;
    boolean lastByLine;
    private static String[] labels;
    private int mode;
    private boolean undoing;
    private boolean redoing;
    private boolean historyDisabled;
    private DropHandler dropHandler;
    boolean lineMapEnabled;
    boolean lineMapValid;

    // Moves the wrapped characters (attribute bit 0x80) and hidden lines out of the text
    // and records them as one edit so the change can be undone.
    public void rewrap()
    {
        int l1 = 0;
        ChangeBuilder ws = new ChangeBuilder();
        int storedFlags[] = encodeGaps(true);
        int storedRow = rows;
        int storedCol = columns;
        // Maps each old line index to its index after hidden lines are removed. Entries for hidden
        // lines are left at 0.
        int newIndices[] = new int[lineCount];
        int next = 0;
        for(int j = 0; j < lineCount; j++)
        {
            if((lines[j].flags & 1) != 0)
            {
                if(lines[j].markers != null)
                    clearMarkers(false, true);
            } else
            {
                newIndices[j] = next++;
            }
        }

        for(int j = 0; j < lineCount; j++)
        {
            // Marker offsets are relative to their own line, so they are re-expressed using the
            // new indices of both ends.
            for(CounterUtil d = lines[j].markers; d != null; d = d.next)
                d.offset = newIndices[j + d.offset] - newIndices[j];

        }
        if(markRow >= 0)
            markRow = newIndices[markRow];
        if(markS >= 0)
            markS = newIndices[markS];
        clearSelection();
        if((rows = lines[rows].logicalIndex) < 0)
            rows = 0;
        // View top lines are saved as logical indexes before the line array is compacted; a
        // negative index falls back to line 0.
        int storedViewLines[] = new int[markerCount];
        for(int i = 0; i < markerCount; i++)
            if((storedViewLines[i] = lines[canvas[i].topLine].logicalIndex) < 0)
                storedViewLines[i] = 0;

        boolean tabsAsSpaces2 = false;
        if(caret != null)
            tabsAsSpaces2 = TokenCategory.usesLineContinuation(caret.getTabIndex());
        // First pass: count the characters that will be moved out
        for(int j = 0; j < lineCount; j++)
        {
            Line l = lines[j];
            if((l.flags & 1) == 0)
            {
                int i1 = 0;
                int j1;
                // After a line ending in an unwrapped backslash, the leading wrapped characters
                // are recorded as a separate range at column 0.
                if(tabsAsSpaces2 && j > 0 && (j1 = lines[j - 1].length - 1) >= 0 && (lines[j - 1].attrs[j1] & 0x80) == 0 && lines[j - 1].text[j1] == '\\')
                    for(; i1 < l.length && (l.attrs[i1] & 0x80) != 0; i1++);
                if(i1 > 0)
                {
                    ws.count(j, j, 0, 0, l1, i1);
                    l1 += i1;
                }
                int k1 = -1;
                int i2;
                for(i2 = i1; i2 < l.length; i2++)
                    if((l.attrs[i2] & 0x80) != 0)
                    {
                        if(k1 < 0)
                            k1 = i2;
                        l1++;
                    } else
                    if(k1 >= 0)
                    {
                        ws.count(j, j, k1 - i1, i2 - i1, l1 - (i2 - k1), i2 - k1);
                        k1 = -1;
                    }

                if(k1 >= 0)
                    ws.count(j, j, k1 - i1, i2 - i1, l1 - (i2 - k1), i2 - k1);
            } else
            {
                // A hidden line is removed whole. It takes length + 1 slots, the extra one for its
                // newline.
                ws.count(j, j, 0, 0, l1, l.length + 1);
                l1 += l.length + 1;
            }
        }

        byte ab[] = new byte[l1];
        char ac[] = new char[l1];
        int i = 0;
        ws.allocate();
        int k = 0;
        // Second pass: move the characters out and drop the hidden lines
        for(int j = 0; j + k < lineCount; j++)
        {
            // Hidden lines already removed are swapped toward the end, so visible lines keep their
            // order and the Line objects are reused rather than lost.
            if(k > 0)
            {
                Line l = lines[j];
                lines[j] = lines[j + k];
                lines[j + k] = l;
            }
            Line l = lines[j];
            if((l.flags & 1) == 0)
            {
                int k1 = 0;
                int j1;
                if(tabsAsSpaces2 && j > 0 && (j1 = lines[j - 1].length - 1) >= 0 && (lines[j - 1].attrs[j1] & 0x80) == 0 && lines[j - 1].text[j1] == '\\')
                    for(; k1 < l.length && (l.attrs[k1] & 0x80) != 0; k1++);
                if(k1 > 0)
                {
                    ws.add(j, j, 0, 0, i, k1);
                    for(int l2 = 0; l2 < k1; l2++)
                    {
                        ac[i] = l.attrs[l2];
                        ab[i] = l.text[l2];
                        i++;
                    }

                    for(int i3 = 0; i3 < l.length - k1; i3++)
                    {
                        l.text[i3] = l.text[i3 + k1];
                        l.attrs[i3] = l.attrs[i3 + k1];
                    }

                    setLineLength(l, l.length - k1);
                    if(j == rows && (columns -= k1) < 0)
                        columns = 0;
                }
                int i1 = -1;
                int i2;
                for(i2 = 0; i2 < l.length; i2++)
                    if((l.attrs[i2] & 0x80) != 0)
                    {
                        if(i1 < 0)
                            i1 = i2;
                        ac[i] = l.attrs[i2];
                        ab[i] = l.text[i2];
                        i++;
                        // The wrap bit is cleared in place and the character is blanked to a
                        // space, so the line keeps its length and its column positions.
                        l.attrs[i2] -= 128;
                        l.text[i2] = 32;
                    } else
                    if(i1 >= 0)
                    {
                        ws.add(j, j, i1, i2, i - (i2 - i1), i2 - i1);
                        i1 = -1;
                    }

                if(i1 >= 0)
                    ws.add(j, j, i1, i2, i - (i2 - i1), i2 - i1);
                continue;
            }
            ws.add(j, j, 0, 0, i, l.length + 1);
            for(int k2 = 0; k2 < l.length; k2++)
            {
                ac[i] = l.attrs[k2];
                ab[i] = l.text[k2];
                i++;
            }

            // A stored newline (10) with a zero attribute ends each removed hidden line in the
            // saved text.
            ac[i] = '\0';
            ab[i] = 10;
            i++;
            setLineLength(l, 0);
            k++;
            // The slot now holds a line that has not been examined yet, so the same index is
            // processed again.
            j--;
        }

        setLength(lineCount - k);
        for(int j = 0; j < lineCount; j++)
        {
            Line l = lines[j];
            for(int i1 = 0; i1 < l.length; i1++)
                l.attrs[i1] &= 0xfff;
        }

        // The caret is clamped again because lines were removed and shortened.
        if(rows >= lineCount)
            rows = lineCount - 1;
        if(columns > lines[rows].length)
            columns = lines[rows].length;
        for(int j = 0; j < markerCount; j++)
            canvas[j].topLine = storedViewLines[j];

        computeM();
        recalculateLineWidths();
        rewrapLines();
        // Undo is recorded only if something was actually moved out; the position saved is the
        // caret position from before the rewrap.
        if(ws.size() > 0)
        {
            EditRecord newItem = new EditRecord();
            newItem.row = storedRow;
            newItem.column = storedCol;
            newItem.kind = 8;
            newItem.label = 19;
            newItem.text = ab;
            newItem.attrs = ac;
            newItem.endRow = ws.summary();
            newItem.payload = new RewrapData(ws.ranges(), storedFlags);
            recordEdit(0, 0, 0, 0, 8, 19, false, newItem);
        }
        lastCaretX = columns;
        fireCaretListeners();
    }

    public void setSelection(int row1, int col1, int row2, int col2, boolean flag)
    {
        updateSelection(row1, col1, row2, col2, flag, false, false, 0L);
    }

    public void updateSelection(int row1, int col1, int row2, int col2, boolean flag, boolean flag1, boolean flag2, long stamp)
    {
        if(flag2)
        {
            // The same request twice in a row restores the previous caret
            if(selecting && row1 == lastRow1 && col1 == lastCol1 && row2 == lastRow2 && col2 == lastCol2 && lastByLine == flag && lastStamp == stamp)
            {
                restoreState();
                return;
            }
            lastStamp = stamp;
            lastRow1 = row1;
            lastCol1 = col1;
            lastRow2 = row2;
            lastCol2 = col2;
            lastByLine = flag;
            savedRow = rows;
            savedColumn = columns;
            savedTopLine = view.topLine;
            selecting = true;
        } else
        {
            selecting = false;
        }
        // Incoming rows and columns are 1-based; values of 0 or below clamp to the first position.
        if(--row1 < 0)
            row1 = 0;
        if(--col1 < 0)
            col1 = 0;
        if(flag)
        {
            if(lineMapEnabled && lineMapValid)
            {
                if(row2 != row1)
                    row2 = -1;
                int i;
                for(i = 0; i < lineCount && lines[i].sourceLine < row1 + 1; i++);

                row1 = i;
                if(row2 >= 0)
                    row2 = row1;
                if(row1 >= lineCount)
                    row1 = lineCount - 1;
                if(row2 >= lineCount)
                    row2 = lineCount - 1;
            } else
            {
                row1 = lineAtPosition(row1);
            }
            if(flag1)
                consumeGaps(row1, row1);
        }
        fillerColumns = 0;
        int k = row1;
        int k1 = skipHiddenRowsBack(row1);
        int endRow;
        if(row2 > 0)
        {
            row2--;
            if(flag)
                row2 = lineAtPosition(row2);
            int i1 = row2;
            endRow = skipHiddenRowsBack(row2);
            if(endRow != i1)
                endRow = -1;
        } else
        {
            endRow = -1;
        }
        if(flag && endRow > 0 && k1 > 0 && TokenCategory.usesLineContinuation(caret.getTabIndex()))
        {
            int i1 = continuationIndent(k1);
            col1 += i1;
            if(endRow == k1)
                col2 += i1;
            else
                col2 += continuationIndent(endRow);
        }
        // An explicit range is used only when the start row was not a hidden row. Otherwise the
        // whole start row is selected.
        if(endRow >= 0 && k == k1)
        {
            if(col2 > lines[endRow].length)
                col2 = lines[endRow].length;
            if(col1 > lines[k1].length)
                col1 = lines[k1].length;
            if(col1 < 0)
                col1 = 0;
            if(col2 < 0)
                col2 = 0;
            // On a single row the end column never lies before the start column.
            if(k1 == endRow && col2 < col1)
                col2 = col1;
            selectRange(endRow, col2, k1, col1, true);
        } else
        {
            selectRange(k1, lines[k1].length, k1, 0, true);
        }
        view.revealSelection();
    }

    final void restoreState()
    {
        clearSelection();
        repaintCaretColumn(false);
        rows = savedRow;
        columns = savedColumn;
        selecting = false;
        selectLine(savedTopLine, true);
        repaintCaretColumn(true);
    }

    // Number of wrapped characters leading a line that continues one ending in a backslash
    private int continuationIndent(int i)
    {
        int i1 = i - 1;
        int j = lines[i1].length;
        if(j > 0 && lines[i1].text[j - 1] == 92)
        {
            Line line = lines[i];
            int skipped = 0;
            int k;
            for(k = 0; k < line.length && (line.attrs[k] & 0x80) != 0; k++);
            return k;
        } else
        {
            return 0;
        }
    }

    public void resetSelection()
    {
        fillerColumns = 3;
        selectRange(0, 0, 0, 0, true);
    }

    private boolean advancePastWrap()
    {
        int i = columns;
        Line line = lines[rows];
        // Returns false unless every character from column 0 through the caret is wrapped. Only
        // then is the caret moved past the following wrapped run.
        for(; i >= 0; i--)
            if((line.attrs[i] & 0x80) == 0)
                return false;

        int k;
        for(k = columns; k < line.length && (line.attrs[k] & 0x80) != 0; k++);
        boolean flag = columns != k;
        columns = k;
        return flag;
    }

    public void setCaretLine(int i, boolean flag)
    {
        if(--i < 0)
            i = 0;
        if(flag)
            i = lineAtPosition(i);
        clearSelection();
        rows = i;
        columns = 0;
        lastCaretX = columns;
        view.ensureCaretVisible();
        fireCaretListeners();
    }

    // The integer part counts visible lines, the thousandths count hidden lines after it
    private int lineAtPosition(double d)
    {
        // Worked example: d = 2.003 gives i = 3 and fraction = 3. The scan passes two visible
        // lines, then three hidden lines that follow them. The 1000.1 factor absorbs rounding so
        // that .003 does not become 2.
        int i = (int)(d + 1.0);
        int fraction = (int)((d - Math.floor(d)) * 1000.1);
        int j;
        // The scan never goes past the last line, so out-of-range input clamps to lineCount - 1.
        for(j = 0; j < lineCount - 1
                && ((lines[j].flags & 1) == 0 ? --i >= 0 && (i != 0 || fraction != 0) : i != 0 || --fraction != 0); j++);
        return j;
    }

    private List linesIn(List selection)
    {
        if(selection.size() == 0)
            return selection;
        Collections.sort(selection);
        int nextPos = 0;
        // Requested line numbers are 1-based. After sorting, each one picks the first line whose
        // logicalIndex reaches it, and duplicates collapse into one result.
        int nextRow = ((Integer)selection.get(0)).intValue() - 1;
        List result = new ArrayList<>();
        for(int i = 0; i < lineCount - 1; i++)
        {
            if(lines[i].logicalIndex < nextRow)
                continue;
            result.add(Integer.valueOf(i));
            for(; lines[i].logicalIndex >= nextRow; nextRow = ((Integer)selection.get(nextPos)).intValue() - 1)
            {
                nextPos++;
                if(nextPos >= selection.size())
                    return result;
            }
        }

        return result;
    }

    public static String getLabel(int numLabels, int flags)
    {
        String s = labels[numLabels];
        if((numLabels == 12 || numLabels == 13) && (flags & 2) != 0)
            s = texts[33] + s;
        return s;
    }

    private void setMode(boolean flag1, int i)
    {
        mode = flag1 ? 4 : 0;
    }

    public void setEnabled2(boolean flag)
    {
        historyDisabled = !flag;
    }

    private void recordEdit(int i, int j, int k, int l, int i1,
            int saveFlags, boolean appendLast, Object obj)
    {
        if(historyDisabled)
            return;
        // Edits recorded while undoing go to stack 1 (redo). Ordinary edits and edits recorded
        // during redo go to stack 0.
        int stack = undoing ? 1 : 0;
        if(!undoing && !redoing)
        {
            // A fresh user edit invalidates the redo stack.
            removeOldEntries(1);
            // Once a counter goes negative, all three are restarted together at 0x3fffffff so that
            // they stay positive and their differences are kept.
            if(changeCount < 0)
            {
                int start = 0x3fffffff;
                changeCount = start;
                editCount = start;
                unsavedCount = start;
            }
            fireHistoryTimers();
        }
        Object previous = null;
        // Kinds 2 and 7 first try to complete the newest entry. This works only when that entry is
        // still open (endRow -1, no payload) and starts at the same row and column. Otherwise the
        // edit is downgraded to kind 0.
        if(i1 == 2 || i1 == 7)
        {
            // Typing at the end of the last edit extends that edit
            int pos = (historyTop[stack] + 150 - 1) % 150;
            EditRecord data = history[stack][pos];
            if(historyTop[stack] != historyBottom[stack] && data.endRow == -1 && data.payload == null)
            {
                if(data.row == i && data.column == j)
                {
                    data.kind = i1;
                    data.label = saveFlags;
                    data.flags |= appendLast ? 2 : 0;
                    data.endRow = k;
                    data.endColumn = l;
                    data.payload = obj;
                    if((data.flags & 8) == 0)
                        fireHistoryTimers();
                    return;
                }
                i1 = 0;
            } else
            {
                i1 = 0;
            }
        }
        // Kinds 3 and 4, and anything recorded during an undo, do not count as modifications. A
        // rewrap (kind 8) counts only if its data says it modified the text.
        boolean incLineCount = stack == 0 && i1 != 3 && i1 != 4;
        if(incLineCount && i1 == 8)
            incLineCount = ((RewrapData)((EditRecord)obj).payload).modifies;
        if(incLineCount)
        {
            editCount++;
            int previousUnsaved = unsavedCount;
            unsavedCount++;
            // Listeners hear about the modified state only when unsavedCount crosses zero in
            // either direction, not on every edit.
            if((previousUnsaved == 0) != (unsavedCount == 0))
                fireModifiedChanged(unsavedCount == 0 ? 0 : 1);
            changeCount++;
            if(changeCount == 0 || changeCount == 1 || locked)
            {
                discardOldEntries();
                locked = false;
            }
        }
        EditRecord result;
        if(i1 == 8)
        {
            result = (EditRecord)obj;
        } else
        if(mode != 8 && history[stack][historyTop[stack]] != null)
        {
            result = history[stack][historyTop[stack]];
        } else
        {
            result = new EditRecord();
        }
        if(mode != 8)
        {
            history[stack][historyTop[stack]] = result;
        } else
        {
            // Grouped edits are chained onto the last entry
            int s1 = (historyTop[stack] + 150 - 1) % 150;
            result.next = history[stack][s1];
            history[stack][s1] = result;
        }
        if(i1 != 8)
        {
            result.kind = i1;
            result.label = saveFlags;
            result.flags = (appendLast ? 1 : 0) | mode;
            result.payload = obj;
        }
        int savedMode = mode;
        // Mode 4 marks the first edit of a group. It is pushed as a new slot, and later edits in
        // mode 8 are chained onto it instead of taking slots of their own.
        if(mode == 4)
            mode = 8;
        // Size estimate: a fixed 44 per record plus 3 per stored character, one for the text byte
        // and two for the char attribute. Example: 10 characters give 44 + 30 = 74.
        result.size = 44;
        if(i1 == 8)
        {
            result.size += result.text.length * 3 + ((RewrapData)result.payload).getSize();
        } else
        if(i1 != 1 && i1 != 6)
        {
            result.row = i;
            result.endRow = k;
            result.column = j;
            result.endColumn = l;
            result.text = null;
            result.attrs = null;
        } else
        {
            result.row = i;
            result.endRow = -1;
            result.column = j;
            Text aml;
            if(i1 == 1)
            {
                // l + 1 makes the end column inclusive when the removed text is captured.
                aml = getText(i, j, k, l + 1, (appendLast ? 0x20 : 0) | 1 | 2, 0);
            } else
            {
                aml = collectText(i, j, (int[])obj);
                result.payload = null;
            }
            result.text = aml.text;
            result.attrs = aml.attrs;
            result.length = aml.length;
            result.size += aml.length * 3;
        }
        pushEdit(result, stack, savedMode != 8);
        for(int k1 = 0; k1 < markerCount; k1++)
            canvas[k1].historyBar.update();

    }

    private void pushEdit(EditRecord entry, int k, boolean append)
    {
        if(append)
        {
            // The ring holds 150 slots. When advancing top reaches bottom, the oldest entry is
            // overwritten, so at most 149 entries are live and top == bottom always means empty.
            historyTop[k] = (historyTop[k] + 1) % 150;
            if(historyTop[k] == historyBottom[k])
            {
                discardEdit(history[k][historyBottom[k]], k);
                historyBottom[k] = (historyBottom[k] + 1) % 150;
            }
        }
        if(entry.size > 0)
        {
            // Oldest entries are dropped while the stack holds more than 50000 size units. The
            // loop stops when only the newest entry is left, so one large edit is never thrown
            // away. No trimming happens while edits are being grouped.
            while(mode == 0 && historySize[k] > 50000 && (historyTop[k] + 150 - 1) % 150 != historyBottom[k])
            {
                discardEdit(history[k][historyBottom[k]], k);
                historyBottom[k] = (historyBottom[k] + 1) % 150;
            }
            historySize[k] += entry.size;
        }
        // Only the undo stack, and only a new slot, changes what the listeners are told.
        if(k == 0 && append)
            fireHistoryTimers();
    }

    // Moves the entries of kinds 3 and 4 to the top of each stack and drops them
    private void compactHistory()
    {
        for(int k = 0; k < 2; k++)
        {
            int i = historyBottom[k];
            int j = -1;
            for(; i != historyTop[k]; i = (i + 1) % 150)
            {
                EditRecord result = history[k][i];
                if(result.kind == 3 || result.kind == 4)
                {
                    if(j == -1)
                        j = i;
                    continue;
                }
                if(j >= 0)
                {
                    history[k][i] = history[k][j];
                    history[k][j] = result;
                    j = (j + 1) % 150;
                }
            }

            if(j >= 0)
                historyTop[k] = j;
        }

        fireHistoryTimers();
    }

    private void discardEdit(EditRecord entry, int k)
    {
        // Sizes are subtracted for every record in the chain, but only the head's buffers and link
        // are cleared.
        for(EditRecord s = entry; s != null; s = s.next)
        {
            historySize[k] -= s.size;
        }

        entry.text = null;
        entry.attrs = null;
        entry.payload = null;
        entry.next = null;
    }

    private void fireHistoryTimers()
    {
        if(listeners == null)
            return;
        int ai[] = {0, 0};
        int ai1[] = {0, 0};
        for(int k = 0; k < 2; k++)
            if(historyTop[k] != historyBottom[k])
            {
                ai[k] |= 1;
                EditRecord s = history[k][(historyTop[k] + 150 - 1) % 150];
                if((s.flags & 0xc) != 0)
                    ai[k] |= 2;
                ai1[k] = s.label;
            }

        for(int l = 0; l < listeners.size(); l++)
        {
            ((ValueListener)listeners.get(l)).setRegion(ai1[0], ai[0], ai1[1], ai[1]);
        }

    }

    public void undo()
    {
        undoing = true;
        replay(0);
        undoing = false;
    }

    public void redo()
    {
        redoing = true;
        replay(1);
        redoing = false;
    }

    private void replay(int k)
    {
        if(historyTop[k] == historyBottom[k])
            return;
        clearSelection();
        // Pop before reading: historyTop always points one past the newest entry, so the entry to
        // replay sits one slot below it, wrapping from 0 to 149.
        historyTop[k] = (historyTop[k] + 150 - 1) % 150;
        EditRecord entry = history[k][historyTop[k]];
        // A single entry is applied directly; a chain built while mode was 8 is applied as one
        // group with redrawing held back until every link is done.
        if(entry.next == null)
        {
            applyEdit(k, entry);
        } else
        {
            autoRedraw = false;
            // While the chain is replayed, mode is set so that the inverse edits recorded on the
            // other stack are chained into one entry and can be reversed as a group.
            setMode(true, 1 - k);
            for(EditRecord entry2 = entry; entry2 != null; entry2 = entry2.next)
                applyEdit(k, entry2);

            setMode(false, 1 - k);
            autoRedraw = true;
            relayoutLines();
            repaintAfterChange(true);
            refreshSegmentsA();
            refreshSegmentsB();
        }
        // The replayed entry's sizes are taken off this stack's total and its buffers released;
        // the slot itself stays in the array for reuse.
        discardEdit(entry, k);
        view.ensureCaretVisible();
        fireCaretListeners();
        fireHistoryTimers();
    }

}
