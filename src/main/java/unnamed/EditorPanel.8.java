package unnamed;

import java.awt.Toolkit;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class EditorPanel extends JPanel implements StateListener, TransferSource, DropTargetListener {

    private static List instanceList;

    EditorHost host;

    List items;

    private List pendingItems;

    private JSplitPane splitPane;

    private JComponent sideComponent;

    public static final int MODE_NONE = 0;

    public static final int MODE_ONE = 1;

    public static final int MODE_MULTI = 2;

    static final int[] SHIFT_TABLE;

    public static final int ALIGN_CENTER = 1;

    protected static Toolkit toolkit;

    protected static String lineSeparator;

    private int cachedNumberWidth;

    protected EditorView[] markers;

    protected int markerCount;

    int rowHeight;

    protected int caretCol;

    protected int caretRow;

    protected int anchorCol;

    boolean autoRedraw;

    protected Line[] lines;

    int lineCount;

    int scrollLine;

    int[] lineOffsets;

    protected int selectionMode;

    private boolean locked;

    private int[] previousCounts = new int[2];

    private int[] edgeBuffer = new int[5];

    private int[] flagCounts = new int[2];

    private int wrapMode = defaultTabSize;

    // Total number of line flags counted by updateFlagCounts().
    private int anchor;

    // Mark selection line indexes, or -1 when unset.
    int markStart = -1;

    int markEnd = -1;

    private int[] historyBytes = new int[2];

    int scrollMargin = 3;

    int keyModifiers;

    boolean mouseDown;

    EditorView activeMarker;

    boolean frozen;

    private CaretState highlighter;

    boolean showLineNumbers;

    boolean altNumbering;

    private int resolveSegmentEnd(int row, int col, int minRow, int maxRow) {
        Line line = this.lines[row];
        // Walk down while the cell's top nibble is exactly 0x1000; stop early at a row too short
        // to hold column col, returning that row.
        while (row < maxRow && (this.lines[row].cellFlags[col] & 0xf000) == 4096) {
            row++;
            if (this.lines[row].length < col) {
                return row;
            }
        }
        // Without bit 0x8000 the cell is not part of a segment, so the row is returned as is.
        if ((this.lines[row].cellFlags[col] & 0x8000) == 0) {
            return row;
        }
        int start;
        // Scan upward while the row above reaches past col, the current cell lacks 0x1000 and the
        // cell above carries 0x8000; the loop body is empty by design.
        for (start = row; start > minRow && this.lines[start - 1].length > col && (this.lines[start].cellFlags[col] & 0x1000) == 0 && (this.lines[start - 1].cellFlags[col] & 0x8000) != 0; start--) {
        }
        int end;
        // Scan downward under the matching rule, using 0x2000 on the current cell to stop the run.
        for (end = row; end < maxRow && this.lines[end + 1].length > col && (this.lines[end].cellFlags[col] & 0x2000) == 0 && (this.lines[end + 1].cellFlags[col] & 0x8000) != 0; end++) {
        }
        // start now points one row below the first member found by the upward scan.
        start++;
        int result = end;
        // Rows carrying 0x4000 split the run; each piece of more than two rows is collapsed
        // separately and the largest end row is kept.
        for (int k = start; k <= end; k++) {
            if ((this.lines[k].cellFlags[col] & 0x4000) != 0) {
                if (k > start + 1) {
                    int collapsed = this.collapseRange(start, k - 1, false, true, 12);
                    if (collapsed > result) {
                        result = collapsed;
                    }
                }
                start = k + 1;
            } else if (k == end && k > start) {
                // The trailing piece after the last split is collapsed when it spans at least two
                // rows.
                result = this.collapseRange(start, k, false, true, 12);
            }
        }
        return result;
    }

    /**
     * Links a new gap from first to last into both lines' foldInfo chains. Returns the row the gap
     * really ends on, or requestedLast when nothing was linked.
     */
    private int collapseRange(int first, int last, boolean recompute, boolean record, int editType) {
        // Lines with flag bit 1 cannot start a gap, so first moves past them; reaching last means
        // nothing is left to fold.
        for (; first < last && (this.lines[first].flags & 1) != 0; first++) {
        }
        if (first == last) {
            return last;
        }
        int requestedLast = last;
        // last is pushed forward past flag-1 lines; if the final line still has bit 1 the range is
        // refused.
        for (; last < this.lineCount - 1 && (this.lines[last].flags & 1) != 0; last++) {
        }
        if ((this.lines[last].flags & 1) != 0) {
            return requestedLast;
        }
        CounterUtil gap;
        // When last already opens a gap, the new gap is widened to cover it, so nested gaps stay
        // fully contained.
        if ((gap = this.lines[last].foldInfo) != null && gap.length > 0) {
            last += gap.length;
        }
        // Refuse ranges that would cut through an existing gap.
        for (int k = first; k <= last; k++) {
            CounterUtil inner;
            if ((inner = this.lines[k].foldInfo) != null) {
                // A closing link (length <= 0) or a gap running past last would make the ranges
                // overlap.
                if (inner.length <= 0 || k + inner.length > last) {
                    return requestedLast;
                }
                if (inner.length > 0) {
                    k += inner.length;
                }
            }
        }
        CounterUtil previous = null;
        CounterUtil current;
        // Opening chains are ordered by descending length; walk to the first link not longer than
        // the new one.
        for (current = this.lines[first].foldInfo; current != null && current.length > last - first; current = current.next) {
            previous = current;
        }
        // An identical gap already exists, so nothing is added and last is returned.
        if (current != null && current.length == last - first) {
            return last;
        }
        // Opening link on the first line, sorted by descending length.
        CounterUtil opening = new CounterUtil();
        opening.length = last - first;
        opening.next = current;
        if (previous != null) {
            previous.next = opening;
        } else {
            this.lines[first].foldInfo = opening;
        }
        // Matching closing link on the last line, with a negative length.
        CounterUtil closing = new CounterUtil();
        // Closing links store the negative span, e.g. first=4, last=9 gives -5, and the closing
        // chain is kept in ascending order.
        closing.length = first - last;
        CounterUtil before = null;
        CounterUtil after;
        // Find the insertion point so the closing chain stays sorted by length.
        for (after = this.lines[last].foldInfo; after != null && after.length < closing.length; after = after.next) {
            before = after;
        }
        closing.next = after;
        if (before != null) {
            before.next = closing;
        } else {
            this.lines[last].foldInfo = closing;
        }
        for (int m = 0; m < this.markerCount; m++) {
            EditorView view = this.markers[m];
            // Views whose top line would be hidden move to the line just above the gap, or to line
            // 0.
            if (view.firstLine > first && view.firstLine <= last) {
                view.firstLine = first > 0 ? first - 1 : 0;
            }
        }
        // A caret inside the gap moves to the line before it, at column 0 if that line opens a
        // gap, else at its end.
        if (this.caretRow >= first && this.caretRow <= last) {
            this.caretRow = first > 0 ? first - 1 : 0;
            if (this.lines[this.caretRow].foldInfo != null) {
                this.caretCol = 0;
            } else {
                this.caretCol = this.lines[this.caretRow].length;
            }
        }
        if (record) {
            this.recordEdit(first, 0, 0, 0, 3, editType, false, null);
        }
        this.wrapLine(first);
        // The remembered column follows the caret so vertical moves start from the new position.
        this.anchorCol = this.caretCol;
        if (recompute) {
            this.recomputeLineIndices();
        }
        return last;
    }

    /**
     * Removes every gap that touches rows from..to, updating both ends of each. Returns true when
     * at least one was removed.
     */
    private boolean consumeGaps(int from, int to) {
        boolean removed = false;
        // Updates are suspended during the loop and resumed on every exit path.
        this.setUpdating(true, 0);
        for (int row = this.segmentStart(from); row <= to; row++) {
            CounterUtil gap;
            while ((gap = this.lines[row].foldInfo) != null) {
                int end = row + gap.length;
                // A gap lying wholly before from or wholly after to stops processing for this row.
                if (row < from && end < from || row > to && end > to) {
                    break;
                }
                this.lines[row].foldInfo = gap.next;
                // A missing partner link means the chains are inconsistent, so all gaps are
                // dropped instead.
                if (end >= this.lineCount || this.lines[end].foldInfo == null) {
                    this.setUpdating(false, 0);
                    this.clearSegments(true, true);
                    return true;
                }
                CounterUtil partner = this.lines[end].foldInfo;
                this.lines[end].foldInfo = partner.next;
                this.recordEdit(row, 0, end, 0, 4, 13, false, null);
                removed = true;
            }
        }
        this.setUpdating(false, 0);
        this.recomputeLineIndices();
        this.clearSelection();
        this.repaintAfterChange(true);
        this.refreshSegmentsA();
        this.fireLineEvent(4);
        return removed;
    }

    /**
     * Opens the gap starting at row, optionally seeking forward to limit for the next gap. Returns
     * false when no gap is found or when it only scrolled an off-screen row into view.
     */
    private boolean expandAt(int row, boolean checkVisible, boolean seek, int limit, boolean removeAll, int editType) {
        if (seek) {
            for (; this.lines[row].foldInfo == null && row < limit; row++) {
            }
        }
        CounterUtil gap;
        if ((gap = this.lines[row].foldInfo) == null) {
            return false;
        }
        int gapEnd = row + gap.length;
        if (checkVisible) {
            // The display rows of the active view's first and last lines define what is visible.
            int top = this.lines[this.activeMarker.firstLine].displayRow;
            int bottom = this.lines[this.activeMarker.lastLine].displayRow;
            int target = this.lines[row].displayRow;
            if (target < top || target > bottom) {
                // An off-screen target is scrolled into view first; the gap stays closed for a
                // later call.
                this.activeMarker.scrollTo(this.activeMarker.origin.x, target, 1);
                return false;
            }
        }
        int end = row + gap.length;
        // The gap is only unlinked when its closing partner exists; otherwise every gap is
        // cleared.
        if (end > row && end < this.lineCount && this.lines[end].foldInfo != null) {
            if (removeAll) {
                // With removeAll, nested gaps inside the range are removed together.
                this.consumeGaps(row, end);
                this.advancePastWrap();
                return true;
            }
            this.lines[row].foldInfo = gap.next;
            CounterUtil partner = this.lines[end].foldInfo;
            this.lines[end].foldInfo = partner.next;
            this.advancePastWrap();
            this.recomputeLineIndices();
            this.clearSelection();
            if (this.autoRedraw) {
                this.repaintAfterChange(true);
                this.refreshSegmentsA();
            }
            this.fireLineEvent(4);
            this.recordEdit(row, 0, end, 0, 4, editType, false, null);
            return true;
        }
        this.clearSegments(true, true);
        return true;
    }

    public void resetSegments3() {
        this.clearSegments(true, true);
    }

    /**
     * Drops every gap. compact also trims edit history; refresh rebuilds indices and notifies
     * listeners, repainting only when autoRedraw is on.
     */
    public void clearSegments(boolean refresh, boolean compact) {
        for (int i = 0; i < this.lineCount; ++i) {
            this.lines[i].foldInfo = null;
        }

        if (compact) {
            this.compactHistory();
        }

        if (!refresh) {
            return;
        } else {
            this.recomputeLineIndices();
            if (this.autoRedraw) {
                this.repaintAfterChange(true);
                this.refreshSegmentsA();
            }

            this.fireLineEvent(4);
            return;
        }
    }

    /**
     * Encoding: for each row that opens gaps, the row (or its position), then the link spans in
     * reverse order, then 0; the array ends with -1. For example, a row 2 with links of 5 and 3
     * gives 2,3,5,0.
     */
    private int[] encodeGaps(boolean byLineIndex) {
        int size = 1;

        for (int row = 0; row < this.lineCount; ++row) {
            CounterUtil gap = this.lines[row].foldInfo;
            if (gap != null && gap.length > 0) {
                // Two slots for the row and the 0 terminator, plus one per link; the initial 1
                // holds the final -1.
                size += 2;
                for (gap = this.lines[row].foldInfo; gap != null; gap = gap.next) {
                    ++size;
                }
            }
        }

        int[] result = new int[size];
        int pos = 0;

        for (int row = 0; row < this.lineCount; ++row) {
            CounterUtil gap = this.lines[row].foldInfo;
            if (gap != null && gap.length > 0) {
                result[pos++] = byLineIndex ? row : this.lines[row].position;
                int linkCount = 0;

                for (CounterUtil link = this.lines[row].foldInfo; link != null; link = link.next) {
                    ++linkCount;
                }

                // Reserve linkCount slots, then fill them from the end backwards.
                pos += linkCount;
                int back = 1;

                // Links are written in reverse order, ending just before the 0 terminator.
                for (CounterUtil link = this.lines[row].foldInfo; link != null; link = link.next) {
                    // Without byLineIndex, spans are stored as position differences so they
                    // survive a line remapping.
                    result[pos - back] = byLineIndex ? link.length : this.lines[row + link.length].position - this.lines[row].position;
                    ++back;
                }

                result[pos++] = 0;
            }
        }

        result[pos] = -1;
        return result;
    }

    /**
     * Returns flags either as sparse pairs led by a 0xffff marker or as a dense array; lines with
     * bit 1 are always left out.
     */
    private int[] encodeFlags(boolean compact, boolean byLineIndex) {
        if (compact) {
            int size = 1;

            for (int row = 0; row < this.lineCount; ++row) {
                if (this.lines[row].flags != 0 && (this.lines[row].flags & 1) == 0) {
                    size += 2;
                }
            }

            // The sparse form is used only when it is smaller than the dense array indexed by
            // position.
            if (size < this.lines[this.lineCount - 1].position + 1) {
                int[] result = new int[size];
                int pos = 0;

                // Marker for the sparse (index, flags) pair form.
                result[pos++] = '\uffff';

                for (int row = 0; row < this.lineCount; ++row) {
                    if (this.lines[row].flags != 0 && (this.lines[row].flags & 1) == 0) {
                        result[pos++] = byLineIndex ? row : this.lines[row].position;
                        result[pos++] = this.lines[row].flags;
                    }
                }

                return result;
            }
        }

        int size = byLineIndex ? this.lineCount + 1 : this.lines[this.lineCount - 1].position + 1;
        int[] result = new int[size];

        for (int row = 0; row < this.lineCount; ++row) {
            if ((this.lines[row].flags & 1) == 0) {
                result[byLineIndex ? row : this.lines[row].position] = this.lines[row].flags;
            }
        }

        return result;
    }

    /**
     * Rebuilds gaps from encodeGaps output, optionally remapping rows. On any error all gaps are
     * cleared and false is returned.
     */
    private boolean restoreGaps(int[] encoded, int[] mapping, boolean compact) {
        int length = encoded.length;
        // openEnds works as a stack of end rows for the gaps still enclosing the current start
        // row.
        int[] openEnds = new int[length];
        int openCount = 0;
        this.clearSegments(true, compact);
        int error = 0;
        int pos = 0;

        while (error == 0 && encoded[pos] != -1) {
            if (pos >= length - 2) {
                error = 1;
                break;
            }

            int startRow = encoded[pos++];
            int rawStart = startRow;
            if (startRow >= this.lineCount) {
                error = 2;
                break;
            }

            if (mapping != null) {
                startRow = mapping[startRow];
            }

            if (startRow >= this.lineCount) {
                error = 3;
                break;
            }

            Line line = this.lines[startRow];

            // Gaps that ended before this start row are closed and popped off the stack.
            for (int k = 0; k < openCount; ++k) {
                if (openEnds[k] < startRow) {
                    openEnds[k] = -1;
                }
            }

            while (openCount > 0 && openEnds[openCount - 1] == -1) {
                --openCount;
            }

            int outerCount = openCount;
            int delta = encoded[pos++];

            while (delta != 0) {
                // Deltas are added to the unmapped start row, matching how they were encoded
                // before the mapping was applied.
                int endRow = rawStart + delta;
                if (delta < 0 || endRow >= this.lineCount) {
                    error = 4;
                    break;
                }

                if (mapping != null) {
                    endRow = mapping[endRow];
                }

                if (pos < length - 1 && endRow < this.lineCount) {
                    for (int k = 0; k < outerCount; ++k) {
                        // A new gap must not run past an enclosing gap that is still open.
                        if (openEnds[k] != -1 && openEnds[k] < endRow) {
                            error = 6;
                            break;
                        }
                    }

                    for (int k = outerCount; k < openCount; ++k) {
                        // Gaps from the same start row come in ascending order, so a later end
                        // must not be smaller than an earlier one.
                        if (openEnds[k] > endRow) {
                            error = 7;
                            break;
                        }
                    }

                    openEnds[openCount++] = endRow;
                    this.collapseRange(startRow, endRow, false, false, 12);
                    delta = encoded[pos++];
                    continue;
                }

                error = 5;
                break;
            }
        }

        if (error != 0) {
            this.clearSegments(true, true);
            return false;
        } else {
            this.recomputeLineIndices();
            this.clearSelection();
            if (this.autoRedraw) {
                this.repaintAfterChange(true);
                this.refreshSegmentsA();
            }

            return true;
        }
    }

    /**
     * Replaces every flag except bit 1 from either encodeFlags form; out-of-range rows stop the
     * loop.
     */
    public boolean applyFlags(int[] flags, int[] mapping) {
        int i;
        for (i = 0; i < this.lineCount; ++i) {
            this.lines[i].flags &= 1;
        }

        if (flags != null) {
            if (flags.length > 0 && flags[0] == '\uffff') {
                for (i = 1; i < flags.length - 1; i += 2) {
                    int row = flags[i];
                    if (mapping != null) {
                        if (row >= mapping.length) {
                            break;
                        }

                        row = mapping[row];
                    }

                    if (row >= this.lineCount) {
                        break;
                    }

                    if ((this.lines[row].flags & 1) == 0) {
                        this.lines[row].flags |= flags[i + 1];
                    }
                }
            } else if (mapping == null || flags.length == mapping.length) {
                for (i = 0; i < flags.length; ++i) {
                    int row = i;
                    if (mapping != null) {
                        row = mapping[i];
                    }

                    if (row >= this.lineCount) {
                        break;
                    }

                    if ((this.lines[row].flags & 1) == 0) {
                        this.lines[row].flags |= flags[i];
                    }
                }
            }
        }

        if (this.updateFlagCounts()) {
            this.layoutGutter();
        }

        return true;
    }

    /**
     * Reloads the text from buffer and carries offsets, caret, gaps, flags and selection across
     * through buffer.positions.
     */
    public void applyMapping(ByteCharBuffer buffer) {
        int[] offsets = this.collectOffsets();
        int[] widths = this.collectWidths();

        for (int k = 0; k < offsets.length; ++k) {
            if (offsets[k] >= 0) {
                offsets[k] = buffer.positions[offsets[k]];
            }

            offsets[k] += widths[k];
        }

        int caretPos = this.lines[this.caretRow].position;
        int skipped = this.countSkippedLines();
        int indent = this.getIndentLength();
        if (caretPos >= 0) {
            caretPos = buffer.positions[caretPos];
        }

        int target = caretPos + skipped;
        // Redraw is turned off until every piece of state is restored, so intermediate states are
        // not painted.
        this.autoRedraw = false;
        int[] gaps = this.encodeGaps(false);
        int[] flags = this.encodeFlags(true, false);
        int firstSel = this.getFirstSelIndex();
        int lastSel = this.getLastSelIndex();
        int lastPosition = this.lines[this.lineCount - 1].position;
        EditRecord record = this.wrapText(buffer.bytes, buffer.chars, buffer.count, target, -indent - 1, 18);
        this.setText(buffer.bytes, buffer.chars, buffer.count, offsets, target, -indent - 1, false, false, false, false);
        this.restoreGaps(gaps, buffer.positions, false);
        this.applyFlags(flags, buffer.positions);
        this.setAnchorIndexes(firstSel, lastSel, buffer.positions);
        if (record != null) {
            // The edit entry is marked dirty when the last line's position changed.
            if (this.lines[this.lineCount - 1].position != lastPosition) {
                ((EntryData) record.entry).dirty = true;
            }

            this.recordEdit(0, 0, 0, 0, 8, 18, false, record);
        }

        this.autoRedraw = true;
        this.repaintIfReady();
    }

    public boolean hasSelection2() {
        // frozen keeps the selection reported briefly after it ends; see endPendingSelection.
        return this.flagCounts[1] > 0 || this.markStart >= 0 || this.markEnd >= 0 || this.frozen;
    }

    public void selectIndex(int index) {
        if (index >= 0 && this.showLineNumbers && this.altNumbering) {
            int row;
            // In the alternate numbering mode, index is the first row whose columnStart passes
            // index, clamped to the last row.
            for (row = 0; row < this.lineCount && this.lines[row].columnStart < index + 1; ++row) {
            }

            index = row;
            if (index >= this.lineCount) {
                index = this.lineCount - 1;
            }
        } else if (index >= 0) {
            index = this.lineAtPosition((double) index);
        }

        if (this.markStart != index) {
            int previous = this.markStart;
            boolean hadSelection = this.hasSelection2();
            // Clearing an active mark moves it into markEnd, leaving a pending selection.
            if (this.markStart >= 0 && index < 0) {
                this.markEnd = this.markStart;
            }

            if (index >= 0) {
                this.markEnd = -1;
                // The selected line is unfolded so it can be seen.
                this.consumeGaps(index, index);
            }

            this.markStart = index;
            if (hadSelection != this.hasSelection2()) {
                this.layoutGutter();
                this.refreshSegments();
            } else {
                if (previous >= 0) {
                    this.repaintRange(previous, previous, false);
                }

                if (this.markStart >= 0 && this.markStart != previous) {
                    this.repaintRange(index, index, false);
                }
            }
        }

        if (this.markStart >= 0) {
            this.setCaretOnSegment(index, this.activeMarker);
        }

    }

    public void endPendingSelection() {
        if (this.markEnd >= 0) {
            boolean hadSelection = this.hasSelection2();
            int previous = this.markEnd;
            this.markEnd = -1;
            this.frozen = false;
            if (hadSelection && !this.hasSelection2()) {
                // Keep the selection state briefly so the gutter does not flicker.
                this.frozen = true;
                if (this.highlighter == null) {
                    // The 250 ms delayed action later clears frozen.
                    this.highlighter = new CaretState(250, new DelayedAction(this));
                }

                this.highlighter.restart();
            }

            if (hadSelection != this.hasSelection2()) {
                this.layoutGutter();
                this.refreshSegments();
            } else {
                this.repaintRange(previous, previous, false);
            }

        }
    }

    private boolean updateFlagCounts() {
        for (int k = 0; k < 2; ++k) {
            this.previousCounts[k] = this.flagCounts[k];
        }

        for (int k = 0; k < 2; ++k) {
            this.flagCounts[k] = 0;
        }

        this.anchor = 0;

        for (int row = 0; row < this.lineCount; ++row) {
            if ((this.lines[row].flags & 6) != 0) {
                for (int k = 0; k < 2; ++k) {
                    // Only bits 2 and 4 are counted, through SHIFT_TABLE; anchor holds the total
                    // across both.
                    if ((this.lines[row].flags & SHIFT_TABLE[k]) != 0) {
                        this.flagCounts[k]++;
                        ++this.anchor;
                    }
                }
            }
        }

        // Report whether any count switched between zero and non-zero.
        for (int k = 0; k < 2; ++k) {
            // The second count is ignored while a mark is active, since hasSelection2 is already
            // true then.
            if ((k != 1 || this.markStart < 0 && this.markEnd < 0) && (this.previousCounts[k] == 0) != (this.flagCounts[k] == 0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies raw (row, flags) pairs, stopping at the first out-of-range row; unlike applyFlags it
     * can set bit 1 flags too.
     */
    public boolean applyFlagPairs(int[] pairs) {
        for (int row = 0; row < this.lineCount; ++row) {
            this.lines[row].flags &= 1;
        }

        if (pairs != null) {
            for (int i = 0; i < pairs.length - 1; i += 2) {
                int row = pairs[i];
                if (row < 0 || row >= this.lineCount) {
                    break;
                }

                this.lines[row].flags |= pairs[i + 1];
            }
        }

        if (this.updateFlagCounts()) {
            this.layoutGutter();
        }

        return true;
    }

}
