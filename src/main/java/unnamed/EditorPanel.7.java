package unnamed;

import java.awt.dnd.DropTargetListener;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditorPanel extends JPanel
        implements StateListener, TransferSource, DropTargetListener {

    private static List sharedList;

    EditorClient client;
    List items;
    private List secondaryItems;
    private JComponent attachedComponent;
    protected EditorView[] markers;
    protected int markerCount;
    int inWidth;
    int outHeight;
    /** Caret col */
    protected int caretCol;
    /** Caret row */
    protected int caretRow;
    /** Anchor line column, used by listeners that still read it */
    protected int anchorCol;
    private int lastLineNoWidth;
    private int lastRightPadding;
    private int lastDigitCount;
    boolean autoRedraw;
    int columnWidth;
    protected Line[] lines;               // line storage
    int[] lineIndex;        // maps logical line → physical slot
    /** Number of physical lines */
    int lineCount;
    int headIndex;
    private int columnLimit;
    protected int selStartLine;
    protected int selEndLine;
    protected boolean dirty;
    int anchorRow;
    protected int selStartCol;
    protected int selEndCol;
    int anchorLine;
    boolean dirty2;
    int[] rowMap;
    int markStart = -1;
    int markEnd = -1;
    protected boolean autoScroll = true;
    private static final int maxLines = 50000;
    private static final int DEFAULT_SPACING = 150;
    private EditRecord[][] history = new EditRecord[2][DEFAULT_SPACING];
    private int[] historyBytes = new int[2];
    private int[] historyHead = new int[2];
    private int[] historyTail = new int[2];
    boolean ready;
    boolean dirty4;
    private boolean locked;
    int tabSize = 3;
    boolean disabled;
    boolean wordWrap;
    public static final int MODE_NONE = 0;
    int mode;
    public static final int MODE_NONE2 = 0;
    public static final int ALIGN_CENTER = 1;
    EditorView activeMarker;
    private boolean caretMoved;
    int state2;
    private CaretState highlighter;

    public boolean findBytes(byte[] dat, int len, int flags) {
        boolean firstPass = true;
        boolean skipCurrent = false;
        int hiddenState = 0;

        // Nothing to find
        if (len <= 0)
            return false;

        // Regex search is handled by the string search.
        if ((flags & 0x200) != 0) {
            // A set 0x200 bit routes the whole search to the string search, which turns the bytes
            // into a String with the platform charset.
            return this.search(new String(dat, 0, len), flags);
        }

        int curRow = caretRow;
        int curCol = caretCol;

        // Start from the selection if there is one; skip it when it already
        // holds a match of the same length.
        if (selStartLine != -1) {
            curRow = selStartLine;
            curCol = selStartCol;
            // The current match is skipped only when the selection is kept (0x10 clear) and its
            // inclusive length equals the search length, so a repeated find moves on instead of
            // matching the same text again.
            if (((flags & 0x10) == 0)
                    && (len == rangeLength(selStartLine, selStartCol, selEndLine, selEndCol + 1)))
                skipCurrent = true;
        } else if ((flags & 1) != 0) {
            // Searching backwards with no selection also skips the caret cell, so the search does
            // not stop on the starting position.
            skipCurrent = true;
        }
        // If we want to drop the selection, then drop the selection.
        if ((flags & 0x10) != 0) {
            selStartLine = -1;
            dirty = false;
            anchorRow = -1;
            ClipboardUtil2.clearClipboardSource(this);
        }

        boolean wraps = wordWrap;
        int startRow = curRow;
        int startCol = curCol;
        boolean wrappedAround = false;
        // The loop ends one pass after the scan position comes back to its start, so every
        // position, the start included, is tried exactly once.
        while (!wrappedAround) {
            // If we are back to the beginning...
            if (!firstPass && (curRow == startRow) && (curCol == startCol)) {
                wrappedAround = true;
            }
            int endRow = curRow;
            int endCol = curCol;

            Line l = lines[endRow];
            int ptrCol = 0;

            if (!skipCurrent) {
                // We check each character.
                for (ptrCol = 0; ptrCol < len; ptrCol++) {
                    // Attribute checks (flags 2, 4, 8) apply only to real cells; the line-end
                    // position has no attrs entry.
                    if (((flags & 0xe) != 0) && (endCol < l.length)) {
                        char ch = l.attrs[endCol];
                        // With flag 2 set, bit 0x20 must be set on the first matched cell only and
                        // bit 0x40 on the last only; flags 4 and 8 require the low three bits of
                        // every cell to be 1 or 3.
                        if ((flags & 2) != 0 && ((ptrCol == 0) != ((ch & 0x20) != 0)
                                || (ptrCol == len - 1) != ((ch & 0x40) != 0))
                                || (flags & 4) != 0 && (ch & 7) != 1
                                || (flags & 8) != 0 && (ch & 7) != 3)
                            break;
                    }
                    if ((endCol == l.length) ?
                            // At the end of the line only a line break matches,
                            // and not on the last row.
                            (dat[ptrCol] != 10 || endRow == lineCount - 1)
                            :
                            // A gap must be matched with a space.
                            (((l.attrs[endCol] & 0x80) != 0) ?
                                    (dat[ptrCol] != 32)
                                    :
                                    ((l.text[endCol] != dat[ptrCol]) &&
                                            // We match any line break to a word wrap.
                                            (!wraps || (dat[ptrCol] != 10)) &&
                                            ((flags & 0x40) == 0 ||
                                                    Character.toLowerCase((char) (l.text[endCol] & 0xff)) !=
                                                            Character.toLowerCase((char) (dat[ptrCol] & 0xff))))))
                        break;
                    // The position is only advanced between bytes, so after a full match endCol
                    // and endRow point at the last matched cell, not past it.
                    if (ptrCol < len - 1) {
                        endCol++;
                        if ((endCol > l.length) ||
                                (wraps && (dat[ptrCol] == 10))) {
                            endRow++;
                            if (endRow >= lineCount)
                                break;
                            l = lines[endRow];
                            // In wrap mode the match continues on the next row at the starting
                            // column instead of column 0.
                            endCol = (wraps ? curCol : 0);
                            if (wraps && (endCol >= l.length))
                                break;
                        }
                    }
                }
            }

            skipCurrent = false;
            firstPass = false;
            // ptrCol reaches len only when no break happened, so a partial match never gets here.
            if (ptrCol == len) {
                columnWidth = 0;

                // Look for hidden rows inside the match.
                int i = curRow;
                // Rows that have a line index and no counter are visible; flag 0x20 treats every
                // row as visible.
                while (i <= endRow) {
                    if (Line.getLineIndex(lines[i]) >= 0 && Line.getCounter(lines[i]) == null
                            || (flags & 0x20) != 0) {
                        i++;
                        continue;
                    }
                    if (hiddenState != 0) {
                        hiddenState = 2;
                    } else if ((flags & 0x80) != 0) {
                        consumeGaps(curRow, endRow);
                        hiddenState = 0;
                    } else {
                        // Without 0x80 or 0x100 a match in a hidden row moves the caret to column
                        // 0 of the nearest earlier visible row and leaves nothing selected.
                        if ((flags & 0x100) == 0) {
                            int visibleRow = skipHiddenRowsBack(curRow);
                            repaintCaretColumn(false);
                            caretRow = visibleRow;
                            anchorCol = 0;
                            caretCol = 0;
                            clearSelection();
                            repaintCaretColumn(true);
                            activeMarker.repaintCaret();
                            fireCursorMoved();
                            return true;
                        }
                        // Flag 0x100 drops a match in hidden rows; hiddenState 2 makes the search
                        // go on from the next position.
                        hiddenState = 2;
                    }
                    break;
                }
                // We found a match, select it.
                if (hiddenState != 2) {
                    if (autoRedraw && autoScroll) {
                        repaintCaretColumn(false);
                        caretMoved = false;
                        caretRow = curRow;
                        caretCol = curCol;
                        anchorCol = caretCol;
                    }

                    extendSelection(curRow, curCol, endRow, endCol, false);

                    if (autoRedraw) {
                        EditorView.updateCaret(activeMarker);
                        if (wrappedAround) {
                            repaintOrDefer();
                        }
                    }

                    if ((flags & 0x10) == 0)
                        fireCursorMoved();
                    return true;
                }
                // hiddenState 1 marks that a hidden match was already seen, so a later hidden
                // match only sets it to 2 and is skipped.
                hiddenState = 1;
            }

            // Go forward.
            if ((flags & 1) == 0) {
                curCol++;
                if (curCol > lines[curRow].length) {
                    curRow++;
                    if (curRow >= lineCount) {
                        // With 0x10 set the forward search stops at the end of the text instead of
                        // wrapping to row 0.
                        if ((flags & 0x10) != 0) {
                            return false;
                        }
                        curRow = 0;
                    }
                    curCol = 0;
                    continue;
                }
            }

            // Go backwards.
            if ((flags & 1) != 0 && --curCol < 0) {
                if (--curRow < 0) curRow = lineCount - 1;
                curCol = lines[curRow].length;
            }
        }

        // Reached only after a full pass with no accepted match.
        repaintOrDefer();
        fireCursorMoved();

        // We can't find a match, so we punt..
        return false;
    }

    public boolean search(String term, int termFlags) {
        try {
            return searchRegex(term, termFlags);
        } catch (Throwable t) {
            // Any Throwable from the regex search, errors included, is shown in a dialog and
            // reported as no match, so callers only ever see false.
            CrashReporter.showErrorDialog(t, this, strings[20] + term +
                    strings[19] + Integer.toHexString(termFlags));
            return false;
        }
    }

    public boolean searchRegex(String query, int flags) {
        boolean useRegex = (flags & 0x400) != 0;

        int parserFlags = 0;
        if ((flags & 0x40) != 0) {
            parserFlags |= useRegex ? 1 : 1;
        }
        Object lastMatch = null;
        ParseNode rootNode;
        try {
            rootNode = useRegex ? ParserRegistry.parseWith(query, parserFlags)
                    : ParserRegistry.parseAt(query, parserFlags);
        } catch (ParseException e) {
            MessageDialog.showAlert(this, strings[1] + query + strings[0] + e.getMessage() + ")");
            return false;
        }

        ByteSequence caretBytes = getSourceBytes();
        String SearchText = new String(caretBytes.bytes, 0, caretBytes.length);
        // Offsets count one character per line break, matching the text from getSourceBytes only
        // when that text joins lines with a single '\n'.
        int searchStartOffset = offsetOf(caretRow, caretCol);
        int selectionEndOffset = -1;
        boolean hasSelection = false;
        if (selStartLine != -1) {
            searchStartOffset = offsetOf(selStartLine, selStartCol);
            if ((flags & 0x10) == 0) {
                // The stored selection end is inclusive, so one is added to compare it with the
                // exclusive end of a match.
                selectionEndOffset = offsetOf(selEndLine, selEndCol) + 1;
                hasSelection = true;
            }
        }
        if ((flags & 0x10) != 0) {
            selStartLine = -1;
            dirty = false;
            anchorRow = -1;
            ClipboardUtil2.clearClipboardSource(this);
        }

        SourceText input = new SourceText(SearchText, searchStartOffset, SearchText.length() - searchStartOffset);
        int SearchTextLength = SearchText.length() - searchStartOffset;
        MatchEngine engine;
        if (useRegex) {
            engine = new RegexMatchEngine();
        } else {
            engine = new PlainMatchEngine();
        }
        int matchEndOffset = 0;
        int matchLine = 0;
        int matchCol = 0;
        boolean wrapped = false;
        int searchOrigin = searchStartOffset;
        // The label lets the attribute and hidden-row checks reject a match and ask the engine for
        // the next one.
        sweep:
        while (true) {
            MatchResult match = null;
            try {
                // An empty remaining text is treated as no match without calling the engine.
                if (SearchTextLength > 0 && engine.find(input, rootNode)) {
                    match = engine.getMatch();
                }
            } catch (StackOverflowError soe) {
                MessageDialog.showAlert(this, strings[2]);
                return false;
            }

            // Nothing more after the start point: wrap around to the top.
            if (!wrapped && (match == null)) {
                // With 0x10 set the search does not wrap and fails at the end of the text.
                if ((flags & 0x10) != 0) {
                    return false;
                }
                int restartOffset = 0;
                input = new SourceText(SearchText, 0, SearchText.length());
                SearchTextLength = SearchText.length();
                wrapped = true;
                continue;
            }

            // Reached the end of the text.
            if (match == null) break;

            // Skip empty matches.
            if (match.length() == 0) continue;

            // Use the first participating capture group.
            int gc = match.groupCount();
            int matchStartOffset = -1;
            // With one group, group 0 (the whole match) is used; otherwise group 0 is skipped and
            // the first group that took part gives the range.
            for (int g = gc == 1 ? 0 : 1; g < gc; g++) {
                if (match.groupStart(g) >= 0) {
                    matchStartOffset = match.groupStart(g);
                    matchEndOffset = match.groupEnd(g);
                    break;
                }
            }
            // A match equal to the current selection is skipped, so a repeated find moves on to
            // the next one.
            if (matchStartOffset == -1 || matchStartOffset == searchStartOffset && hasSelection
                    && matchEndOffset == selectionEndOffset)
                continue;

            // After wrapping, a match at or past the original start has already been seen, so the
            // search fails.
            if (wrapped && matchStartOffset >= searchStartOffset) {
                if (autoRedraw) repaintOrDefer();
                return false;
            }

            // Convert the offsets into line/column positions.
            int sweepEndLine = 0;
            int sweepEndCol = 0;
            // Walks the text once to turn offsets into row and column; the end position is
            // exclusive, so sweepEndCol is one past the last matched column.
            for (int i = 0; i <= matchEndOffset; i++) {
                if (i == matchStartOffset) {
                    matchLine = sweepEndLine;
                    matchCol = sweepEndCol;
                }
                if (i == matchEndOffset) {
                    break;
                }
                if (SearchText.charAt(i) == '\n') {
                    sweepEndLine++;
                    sweepEndCol = 0;
                } else {
                    sweepEndCol++;
                }
            }
            columnWidth = 0;

            // Word-boundary / attribute filter.
            if ((flags & 0xe) != 0) {
                // The same first-cell, last-cell and cell-kind rules as in findBytes are checked
                // on every cell of the match.
                for (int ln = matchLine; ln <= sweepEndLine; ln++) {
                    for (int j = ln == matchLine ? matchCol : 0;
                         j < (ln == sweepEndLine ? sweepEndCol : lines[ln].length); j++) {
                        char ch = lines[ln].attrs[j];
                        if ((flags & 2) != 0 && ((ln == matchLine && j == matchCol) != ((ch & 0x20) != 0)
                                || (ln == sweepEndLine && j == sweepEndCol - 1) != ((ch & 0x40) != 0))
                                || (flags & 4) != 0 && (ch & 7) != 1 || (flags & 8) != 0 && (ch & 7) != 3) {
                            continue sweep;
                        }
                    }
                }
            }

            // Handle hidden rows inside the match.
            for (int i = matchLine; i <= sweepEndLine; i++) {
                // Same visibility rule as findBytes: no line index or a counter means hidden,
                // unless 0x20 is set.
                if ((Line.getLineIndex(lines[i]) < 0 || Line.getCounter(lines[i]) != null)
                        && (flags & 0x20) == 0) {
                    if ((flags & 0x80) != 0) {
                        consumeGaps(matchLine, sweepEndLine);
                    } else {
                        if ((flags & 0x100) != 0) {
                            continue sweep;
                        }
                        matchLine = skipHiddenRowsBack(matchLine);
                        matchCol = 0;
                        sweepEndLine = matchLine;
                        sweepEndCol = matchCol;
                    }
                }
            }

            // When matched, use the matched range as our new
            // selected text.
            if ((sweepEndLine <= matchLine) && (sweepEndCol <= matchCol)) {
                clearSelection();
                if (autoRedraw) repaintCaretColumn(false);
                setCaretPosition(matchLine, matchCol);
                if (autoRedraw) {
                    repaintCaretColumn(true);
                    activeMarker.repaintCaret();
                    fireCursorMoved();
                }

                selEndLine = matchLine;
                selStartLine = matchLine;
                selEndCol = matchCol;
                selStartCol = matchCol;
                dirty = true;
            } else {
                // The end column is made inclusive again before it is passed to extendSelection.
                extendSelection(matchLine, matchCol,
                        sweepEndLine, sweepEndCol - 1, true);

                if (autoRedraw) {
                    EditorView.updateCaret(activeMarker);
                }
            }

            if ((flags & 0x10) == 0)
                fireCursorMoved();

            return true;
        }

        if (autoRedraw) {
            repaintOrDefer();
        }

        return false;
    }

    /** Character offset of a row/column position in the whole text. */
    private int offsetOf(int row, int col) {
        int offset = 0;
        for (int i = 0; i < row; i++) {
            offset += lines[i].length + 1;
        }
        return offset + col;
    }

    public void refresh2() {
        updateAllLines();
    }

    private void updateAllLines() {
        for (int i = 0; i < lineCount; i++)
            relayoutLine(i);
    }

    public void changeCase2(boolean upper) {
        updateAllLines();
        for (int i = 0; i < lineCount; i++) {
            Line line = lines[i];
            for (int j = 0; j < line.length; j++) {
                if ((line.attrs[j] & 7) == 2) {
                    byte c = line.text[j];
                    // Only cells whose low three attribute bits equal 2 are changed, and the cases
                    // are swapped: upper=false turns lowercase into uppercase by subtracting 32,
                    // upper=true does the reverse.
                    if (!upper && ((c >= 97 && c <= 122) || ((c & 0xff) >= 224 && (c & 0xff) <= 254)))
                        line.text[j] = (byte) (c + 65 - 97);
                    else if (upper && ((c >= 65 && c <= 90) || ((c & 0xff) >= 192 && (c & 0xff) <= 222)))
                        line.text[j] = (byte) (c + 97 - 65);
                }
            }
        }
        repaintAfterChange(true);
    }

    /**
     * Force the editor into read-only mode.
     */
    public void lockEditing() {
        locked = true;
    }

    public void setWrapping(boolean wrap) {
        dirty2 = wrap;
    }

    public void repaintIfReady() {
        if (!ready) return;
        refreshSegments();
        refreshSegmentsA();
        refreshSegmentsB();
        fireCursorMoved();
    }

    public void repaintOrDefer() {
        // When not ready, the full repaint path (state2 10) is used instead of the partial one
        // (state2 1).
        if (!ready) {
            repaintNow();
        } else {
            state2 = 1;
            activeMarker.canvas.repaint();
        }
    }

    public void repaintNow() {
        state2 = 10;
        activeMarker.canvas.repaint();
    }

    /**
     * Return the index of the last line, stepping back over a trailing fold.
     */
    protected int getLastLineIndex() {
        int ln = (lineCount - 1);
        CounterUtil ct;
        // A negative count on the last line's counter is a backwards offset to the first line of a
        // trailing fold; for example, -4 on line 99 gives 95.
        if (((ct = Line.getCounter(lines[ln])) != null) &&
                (CounterUtil.getCount(ct) < 0))
            ln += CounterUtil.getCount(ct);

        return ln;
    }

    /**
     * Insert <pre>count</pre> new physical lines after
     * line index <pre>dat</pre> (0-based).
     */
    final boolean insertLines(int dat, int count) {
        // Zero lines is a no-op and reports no width change.
        if (count == 0) return false;

        // Increase size and header.
        setLineCount(lineCount + count);
        headIndex += count;
        boolean resized = updateDigitWidth(columnLimit + count);
        // Marks and marker top lines after the insertion point shift down by count so they keep
        // pointing at the same text.
        if (dat < markStart) markStart += count;
        if (dat < markEnd) markEnd += count;
        for (int i = 0; i < markerCount; i++) {
            if (dat < markers[i].topLine) markers[i].topLine += count;
        }

        // Move up the lines.
        for (int i = lineCount - 1;
             i > dat + count;
             i--) {
            Line line;
            line = lines[i];
            lines[i] = lines[i - count];
            lines[i - count] = line;
        }
        int addLine = -1;
        // Shifted visible lines get a logical index count higher and lineIndex is updated to their
        // new slot; addLine keeps the first such index to number the new lines before it.
        for (int i = dat + count + 1; i < lineCount; i++) {
            if (Line.getLineIndex(lines[i]) >= 0) {
                Line.addLineIndex(lines[i], count);
                if (addLine == -1)
                    addLine = Line.getLineIndex(lines[i]);
                lineIndex[Line.getLineIndex(lines[i])] = i;
            }
            Line.addStart(lines[i], count);
        }

        if (addLine == -1) addLine = headIndex;

        int addEnd;
        // The new lines take start values counting down from the next line's start, one higher
        // when that line has flag bit 1.
        if (dat + count + 1 < lineCount) {
            addEnd = Line.getStart(lines[dat + count + 1]);
            if ((Line.getFlags(lines[dat + count + 1]) & 1) != 0)
                addEnd++;
        } else
            addEnd = columnLimit;

        // The new lines are numbered backwards so they take the indices right before addLine.
        for (int i = dat + count; i > dat; i--) {
            Line.setLineIndex(lines[i], --addLine);
            lineIndex[addLine] = i;
            Line.setStart(lines[i], --addEnd);
        }

        return resized;
    }

    /**
     * Delete <pre>count</pre> lines AFTER
     * line index <pre>dat</pre> (0-based).
     */
    private boolean removeLines(int dat, int count, int newGaps) {
        boolean result = false;

        // Marks inside the removed range are clamped to dat, and the result reports that they
        // moved.
        if (dat < markStart) {
            markStart -= count;
            if (markStart < dat) {
                markStart = dat;
                result |= true;
            }
        }
        if (dat < markEnd) {
            markEnd -= count;
            if (markEnd < dat) {
                markEnd = dat;
                result |= true;
            }
        }

        int rmLines = 0;
        int change = newGaps;
        // Counts removed visible lines, for index renumbering, and removed lines without flag bit
        // 1, each of which lowers the start values after them.
        for (int i = 1; i <= count; i++) {
            if (Line.getLineIndex(lines[dat + i]) >= 0)
                rmLines++;
            setLineLength(lines[dat + i], 0);
            if ((Line.getFlags(lines[dat + i]) & 1) == 0)
                change++;
        }

        // Swaps the removed lines to the end, so their emptied Line objects stay in the array for
        // reuse.
        for (int i = dat + 1; i + count < lineCount; i++) {
            Line line;
            line = lines[i];
            lines[i] = lines[i + count];
            lines[i + count] = line;
        }
        int ml = columnLimit;
        int pl = columnLimit;
        // Keep the column limit across the resize.
        setLineCount(lineCount - count);
        columnLimit = pl;

        if (rmLines > 0) {
            for (int i = dat + 1; i < lineCount; i++) {
                if (Line.getLineIndex(lines[i]) >= 0) {
                    Line.subLineIndex(lines[i], rmLines);
                    lineIndex[Line.getLineIndex(lines[i])] = i;
                }
            }
            headIndex -= rmLines;
        }
        if (change > 0) {
            for (int i = dat + 1; i < lineCount; i++) {
                Line.subStart(lines[i], change);
            }
            ml -= change;
        }
        return result | updateDigitWidth(ml) | updateFlagCounts();
    }

    /**
     * Recompute physical indices and line starts in a full pass.
     */
    private boolean recomputeLineIndices() {
        for (int i = 0; i < lineCount; i++) {
            CounterUtil ct = Line.getCounter(lines[i]);
            // A fold that runs past the last line cannot be indexed, so all folds are expanded
            // before renumbering.
            if (ct != null && CounterUtil.getCount(ct) > 0 && i + CounterUtil.getCount(ct) >= lineCount) {
                expandFolds(true, true);
                break;
            }
        }
        int i = 0;
        int hSegs = 0;
        while (i < lineCount) {
            Line.setLineIndex(lines[i], hSegs);
            lineIndex[hSegs] = i;
            CounterUtil ct = Line.getCounter(lines[i]);
            i++;
            hSegs++;
            // Lines inside a fold get no index.
            if (ct != null && CounterUtil.getCount(ct) > 0) {
                int k = i + CounterUtil.getCount(ct);
                while (i < k) {
                    Line.setLineIndex(lines[i++], -1);
                }
            }
        }

        // Set header.
        headIndex = hSegs;

        int start = -1;
        // Start numbers go up on each line without flag bit 1, so a line with the bit shares its
        // start with the line before it.
        for (int j = 0; j < lineCount; j++) {
            if ((Line.getFlags(lines[j]) & 1) == 0)
                start++;
            Line.setStart(lines[j], start);
        }

        return updateDigitWidth(start + 1);
    }

    protected void setCaretPosition(int row, int col) {
        caretRow = row;
        caretCol = col;
        // A line with a counter only allows column 0 for the caret.
        if (Line.getCounter(lines[caretRow]) != null)
            caretCol = 0;
    }

    protected boolean moveCaret(int row, int col) {
        if (caretRow == row && caretCol == col)
            return false;
        caretRow = row;
        caretCol = col;
        return true;
    }

    private boolean isSpecialAt(int row, int col, int type) {
        Line line = lines[row];
        return line.length > col && (line.attrs[col] & 0x80) != 0
                && CellKinds.matches(line.text[col], (byte) type);
    }

    private static boolean isCjkPunctuation(char ch) {
        // When both 0x3000 bits are set the value never counts as a match.
        if ((ch & 0x3000) == 12288) {
            return false;
        }
        return (ch & 0xf000) != 0;
    }

    private static boolean isCjkSymbol(char ch) {
        if ((ch & 0x3000) == 12288) {
            return false;
        }
        return (ch & 0x5000) != 0;
    }

    /**
     * Indent/unindent the current multiline selection, or the block at the
     * caret when there is none.
     *
     * @param dir If true, indent forward, otherwise indent backwards.
     */
    public void indentSelection(boolean dir) {
        if (selStartLine != -1 && selStartLine != selEndLine) {
            int ss = selStartLine;
            int se = selEndLine;

            // Never true here, since the check above already requires different start and end
            // lines.
            if (ss == se) return;
            if (dir) formatRange(ss, se, 0, true);
            else collapseRange(ss, se, true, true, 12);
            advancePastWrap();
            clearSelection();
            repaintAfterChange(true);
            refreshSegmentsA();
            repaintRows(4);
            return;
        }
        selectWord(caretRow, caretCol, dir);
    }

    private void selectWord(int row, int col, boolean forward) {
        selectRange(row, col, forward, false);
    }

    private void selectRange(int dat, int col, boolean forward, boolean hidden) {
        Line line = lines[dat];

        // Looks two cells to the right of the caret and steps back until a cell has one of the
        // 0xf000 bits, scanning left from there for the block marker.
        col += 2;
        if (col > line.length) {
            // At the end of the line...
            col = line.length;
        } else if ((line.attrs[col] & 0x1000) == 0 || (line.attrs[col] & 0x2000) != 0)
            col--;
        while ((col >= 0) &&
                ((line.attrs[col] & 0xf000) == 0)) col--;
        if (col >= 0 && isCjkPunctuation(line.attrs[col])) {
            boolean dlr = (line.attrs[col] & 0xf000) == 36864;

            // Follows rows marked 0x1000 in this column downward, stopping at a row shorter than
            // the column.
            while (dat < lineCount - 1 && (lines[dat].attrs[col] & 0xf000) == 4096) {
                dat++;
                if (lines[dat].length < col) {
                    break;
                }
            }
            if ((lines[dat].attrs[col] & 0x8000) == 0) {
                return;
            }

            // Search upwards for the first row of the block.
            int sl;
            for (sl = dat; sl > 0 && lines[sl - 1].length > col && (lines[sl].attrs[col] & 0x1000) == 0
                    && (lines[sl - 1].attrs[col] & 0x8000) != 0
                    && (dlr || (lines[sl].attrs[col] & 0x4000) == 0); sl--) ;

            // Search downwards for the last row of the block.
            int el;
            for (el = dat; el < lineCount - 1 && lines[el + 1].length > col && (lines[el].attrs[col] & 0x2000) == 0
                    && (lines[el + 1].attrs[col] & 0x8000) != 0
                    && (dlr || el == dat || (lines[el].attrs[col] & 0x4000) == 0); el++) ;

            // False alarm
            if (el <= sl + 1) {
                return;
            }
            int foldSize = 0;
            boolean wouldFour = false;
            if (hidden) {
                if ((Line.getCounter(lines[sl + 1]) == null) ||
                        (CounterUtil.getCount(Line.getCounter(lines[sl + 1])) != (el - sl - 1))) {
                    int ps = 0;
                    int pe = 0;
                    int prev = sl;
                    boolean mismatch = false;
                    boolean found = false;
                    for (int k = sl + 1; k <= el; k++) {
                        // With hidden set, the existing folds must match the rows between
                        // separators exactly; only then is the block opened again instead of being
                        // folded.
                        if ((lines[k].attrs[col] & 0x6000) != 0) {
                            if (prev >= 0 && prev < k - ((lines[k].attrs[col] & 0x4000) != 0 ? 2 : 1)) {
                                if (Line.getCounter(lines[prev + 1]) == null) {
                                    mismatch = true;
                                    break;
                                }
                                int span = k - prev - ((lines[k].attrs[col] & 0x4000) != 0 ? 2 : 1);
                                found = true;
                                if (CounterUtil.getCount(Line.getCounter(lines[prev + 1])) != span) {
                                    mismatch = true;
                                    break;
                                }
                            }
                            prev = k;
                        }
                    }
                    wouldFour = found && !mismatch;
                } else {
                    wouldFour = true;
                }
            }
            boolean changed;
            if (wouldFour) {
                consumeGaps(sl, el);
                changed = true;
            } else if (forward) {
                formatRange(sl, el, col, false);
                changed = true;
            } else {
                // Backward folding collapses each run of rows between 0x4000 separators, and only
                // runs of more than one row.
                setMode(true, 0);
                sl++;
                changed = false;
                for (int i0 = sl; i0 <= el; i0++) {
                    if ((lines[i0].attrs[col] & 0x4000) != 0) {
                        if (i0 > sl + 1) {
                            collapseRange(sl, i0 - 1, false, true, 12);
                            changed = true;
                        }
                        sl = i0 + 1;
                    } else if (i0 == el && i0 > sl) {
                        collapseRange(sl, i0, false, true, 12);
                        changed = true;
                    }
                }
                setMode(false, 0);
            }
            if (changed) {
                advancePastWrap();
                recomputeLineIndices();
                clearSelection();
                repaintAfterChange(true);
                refreshSegmentsA();
                repaintRows(4);
            }
            return;
        }
    }

    public void indentAll(boolean dir) {
        int first = 0;
        int last = lineCount - 1;
        if (last <= first) {
            return;
        }
        clearSelection();
        if (dir) formatRange(first, last, 0, true);
        else collapseRange(first, last, true, true, 12);
        advancePastWrap();
        repaintAfterChange(true);
        refreshSegmentsA();
        repaintRows(4);
    }

    public void toggleFold(boolean all) {
        if (selStartLine != -1 && selStartLine != selEndLine) {
            consumeGaps(selStartLine, selEndLine);
            advancePastWrap();
            return;
        }
        foldRange(caretRow, true, true, lineCount - 1, all, 13);
    }

    private void formatRange(int first, int last, int minCol, boolean relayout) {
        int maxLength = 0;
        for (int i = first; i <= last; i++) {
            if (lines[i].length > maxLength) {
                maxLength = lines[i].length;
            }
        }
        setMode(true, 0);
        // Columns are handled from right to left so formatting a block at one column does not move
        // cells at columns not yet handled.
        for (int col = maxLength - 1; col >= minCol; col--) {
            for (int i = first; i <= last; i++) {
                Line line = lines[i];
                // Skip over folded lines.
                if (Line.getCounter(line) != null && CounterUtil.getCount(Line.getCounter(line)) > 0) {
                    // Folded lines are jumped over by their count so their hidden lines are not
                    // formatted.
                    i += CounterUtil.getCount(Line.getCounter(line));
                } else if (Line.getLineIndex(line) >= 0 && line.length > col && isCjkSymbol(line.attrs[col])
                        && Line.getCounter(lines[i + 1]) == null) {
                    i = formatBlock(i, col, first, last);
                }
            }
        }
        setMode(false, 0);
        if (relayout) {
            recomputeLineIndices();
        }
    }
}
