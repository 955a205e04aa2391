package unnamed;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditorPanel extends JPanel implements StateListener, TransferSource, DropTargetListener {
    private static List sharedList;
    CaretContext caret;
    List primaryListeners;
    private List secondaryListeners;
    private List extraListeners;
    private JComponent hostComponent;
    protected EditorView[] markers;
    protected int markerCount;
    int cellWidth;
    int cellHeight;
    protected int caretCol;
    protected int caretRow;
    protected int anchorCol;
    private int cachedNumberWidth;
    private int cachedRowWidth;
    private int cachedDigits;
    boolean autoRedraw;
    protected Line[] lines;
    int lineCount;
    int headIndex;
    protected int selStartLine;
    protected int selEndLine;
    protected boolean dirty;
    protected int selStartCol;
    protected int selEndCol;
    int savedRow;
    private int anchor;
    private int[] flagCounts = new int[2];
    int contentWidth;
    int markStart = -1;
    int markEnd = -1;
    boolean autoScroll2 = true;
    protected int pasteFlags;
    protected boolean caretVisible = true;
    protected boolean autoScroll3 = true;
    boolean modified2;
    int focusLine = -1;
    protected boolean focusable = true;
    private static final int DEFAULT_SPACING = 150;
    private EditRecord[][] history = new EditRecord[2][150];
    private int[] historyBytes = new int[2];
    private int[] historyHead = new int[2];
    private int[] historyTail = new int[2];
    private boolean locked;
    boolean autoScroll5;
    boolean wordWrap;
    private static final int MERGE_LIMIT = 10;
    public static final int MODE_NONE = 0;
    int flags;
    public static final int MODE_NONE2 = 0;
    private Saveable recorder;
    private static final int CLEAR_FLAG_MASK = 65531;
    EditorView activeMarker;
    private boolean caretMoved;
    private CaretState highlighter;

    private void applyEdit(int m, EditRecord e) {
        // Only edits from queue 0 that change text move the change counters. Types 3 and 4 only
        // restructure segments, and a compound edit counts only if its payload says so.
        boolean genuine = m == 0 && e.type != 3 && e.type != 4;
        if (genuine && e.type == 8) {
            genuine = ((EntryData) e.payload).countsAsChange;
        }
        if (genuine) {
            // The counters count down one per undone edit. If one goes below zero it wraps to a
            // large positive value, so it cannot read as "unchanged" by accident.
            if (--cachedRowWidth < 0) {
                cachedRowWidth = 1073741823;
            }
            boolean dirty = cachedDigits == 0;
            if (--cachedDigits < 0) {
                cachedDigits = 1073741823;
            }
            // The line event fires only when the dirty count crosses zero in either direction.
            if (dirty != (cachedDigits == 0)) {
                fireLineEvent(cachedDigits == 0 ? 0 : 1);
            }
            // The listener reset fires when the change count reaches zero, or when it just passed
            // it to -1, or while the panel is locked.
            if (--cachedNumberWidth == 0 || cachedNumberWidth == -1 || locked) {
                fireListenersReset();
                locked = false;
            }
        }
        if (autoRedraw && (caretRow != e.line || caretCol < e.column)) {
            repaintCaretColumn(false);
            caretMoved = false;
        }
        int oldtcaret = caretRow, oldhcaret = caretCol;
        caretRow = e.line;
        anchorCol = caretCol = e.column;
        int scrollFlags = 0;
        if (e.type == 0 || e.type == 2) {
            boolean autoScroll5 = autoRedraw;
            // A type 2 edit that stays on one line and ends inside that line turns off auto-redraw
            // during the delete and passes 128 on to the insert. The saved redraw flag is put back
            // right after.
            if (e.type == 2 && autoRedraw && e.line == e.endLine && e.endLine >= lineCount && e.endColumn < lines[e.endLine].length) {
                scrollFlags = 128;
                autoRedraw = false;
            }
            deleteText(e.line, e.column, e.endLine, e.endColumn, 1, e.source);
            autoRedraw = autoScroll5;
        }
        if ((e.type == 1 || e.type == 2) && e.text != null) {
            int sourceFlags = (e.type == 2) ? 8 : 16;
            int pasteDirection = (e.options & 1) != 0 ? 64 : 0;
            // Type 2 replaces text, so its insert is tagged 8. A plain type 1 insert is tagged 16.
            // Bit 1 of the options adds 64.
            insertTextWithFlags(e.text, e.attributes, e.length, caretRow, caretCol, sourceFlags | pasteDirection | scrollFlags | 1 | 4, e.source);
        }
        if (e.type == 5 || e.type == 7) {
            removeLines(e.line, e.column, e.source, (int[]) e.payload);
        }
        if (e.type == 6 || e.type == 7) {
            int sourceFlags = (e.type == 7) ? 8 : 16;
            insertLines(e.text, e.attributes, 0, e.length, e.line, e.column, sourceFlags, e.source);
        }
        if (e.type == 8) {
            // Compound edit: the packed ranges are read backwards, first to measure and check, then to apply
            if (recorder != null) {
                recorder.suspend();
            }
            boolean autoScroll5 = autoRedraw;
            autoRedraw = false;
            EntryData mf1 = (EntryData) e.payload;
            byte[] pastelAsBytes = mf1.data;
            byte[] paste = null;
            char[] pasteFlags = null;
            ChangeBuilder ff1 = new ChangeBuilder(null);
            int[] csflags = captureLineFlags(true);
            int msl = markStart, msc = markEnd;
            int[] lineTerminators = new int[lineCount + 1];
            int[] flagMarks = collectMarks(false, true);
            int modifiedLines = 0;
            // Pass 0 only measures: it sizes the undo buffer, records line shifts and checks for
            // protected text. Pass 1 deletes and inserts for real, so nothing changes if the check
            // fails.
            for (int q = 0; q < 2; ++q) {
                int opd = 0;
                int qe = e.endLine;
                while (qe > 0) {
                    --qe;
                    byte rb = pastelAsBytes[qe];
                    int scl;
                    int scc;
                    int ecl;
                    int ecc;
                    int rl;
                    int skipl;
                    // A zero tag byte marks a compact range whose counts fit in one byte and whose
                    // offsets fit in 16 bits; any other tag means six 32-bit fields. The tag is
                    // also passed on as flags to the insert below.
                    if (rb == 0) {
                        --qe;
                        // Ranges are packed from the end of the buffer toward the start, so each
                        // field is read by stepping the index down before or after the read.
                        scl = pastelAsBytes[qe] & 0xff;
                        scc = readInt16(pastelAsBytes, qe);
                        qe -= 2;
                        --qe;
                        ecl = pastelAsBytes[qe] & 0xff;
                        --qe;
                        ecc = pastelAsBytes[qe] & 0xff;
                        rl = readInt16(pastelAsBytes, qe);
                        qe -= 2;
                        skipl = readInt16(pastelAsBytes, qe);
                        qe -= 2;
                    } else {
                        scl = readInt32(pastelAsBytes, qe);
                        qe -= 4;
                        scc = readInt32(pastelAsBytes, qe);
                        qe -= 4;
                        ecl = readInt32(pastelAsBytes, qe);
                        qe -= 4;
                        ecc = readInt32(pastelAsBytes, qe);
                        qe -= 4;
                        rl = readInt32(pastelAsBytes, qe);
                        qe -= 4;
                        skipl = readInt32(pastelAsBytes, qe);
                        qe -= 4;
                    }
                    int dl = skipl, dc = ecc;
                    for (int i = 0; i < scl; ++i) {
                        if (e.text[scc + i] == 10) {
                            ++dl;
                            dc = 0;
                        } else {
                            ++dc;
                        }
                        // Text counts as protected when its attribute lacks bit 0x80 and it is
                        // above a space; finding any in pass 0 stops the whole compound edit
                        // before pass 1 touches the buffer.
                        if (q == 0 && (e.attributes[scc + i] & 0x80) == 0 && e.text[scc + i] > 32) {
                            modifiedLines = 1;
                        }
                    }
                    if (q == 0) {
                        // Each line the replaced range used to span is removed, and the lines the
                        // inserted text produces are added at the start line. The running sum
                        // below turns these deltas into new line indexes.
                        for (int i = rl; i > skipl; --i) {
                            --lineTerminators[i];
                        }
                        lineTerminators[skipl] += dl - skipl;
                    }
                    int ecdepth = 0;
                    ByteSequence mf2 = null;
                    if (ecc != ecl || skipl != rl) {
                        mf2 = extractRange(skipl, ecc, rl, ecl, 3, 0);
                        ecdepth = mf2.length;
                        if (q == 0) {
                            for (int i = 0; i < ecdepth; ++i) {
                                if ((mf2.attributes[i] & 0x80) == 0 && mf2.bytes[i] > 32) {
                                    modifiedLines = 2;
                                }
                            }
                        }
                    }
                    if (q == 0) {
                        ff1.measure(skipl, dl, ecc, dc, opd, ecdepth);
                        opd += ecdepth;
                    } else {
                        ff1.append(skipl, dl, ecc, dc, opd, ecdepth);
                        for (int i = 0; i < ecdepth; ++i) {
                            paste[opd] = mf2.bytes[i];
                            pasteFlags[opd++] = mf2.attributes[i];
                        }
                    }
                    if (q == 1) {
                        if (ecc != ecl || skipl != rl) {
                            deleteText(skipl, ecc, rl, ecl - 1, 0, e.source);
                        }
                        if (scl > 0) {
                            insertTextAt(e.text, e.attributes, scc, scl, skipl, ecc, rb | 1 | 4, e.source);
                        }
                    }
                }
                // On abort the undo and redo queues are both drained, since their records may now
                // point at positions that no longer match.
                if (modifiedLines > 0) {
                    MessageDialog.showAlert(this, messageTable[14] + modifiedLines + messageTable[12]
                            + ((m == 0) ? messageTable[13] : messageTable[11]) + messageTable[4] + messageTable[8] + messageTable[9]
                            + messageTable[5] + messageTable[10] + messageTable[7] + messageTable[6]);
                    clearQueues();
                    autoRedraw = autoScroll5;
                    if (recorder != null) {
                        recorder.resume();
                    }
                    return;
                }
                if (q == 0) {
                    // An empty measurement means there is nothing to apply, so pass 1 is skipped
                    // and the buffers are never allocated.
                    if (ff1.size() == 0) {
                        break;
                    }
                    paste = new byte[opd];
                    pasteFlags = new char[opd];
                    ff1.prepare();
                }
            }
            int adjustment = 0;
            // Prefix-sums the per-line deltas into an old-to-new line map. For example, deltas {0,
            // 2, -1} become {0, 3, 3}.
            for (int i = 0; i < lineTerminators.length; ++i) {
                adjustment += lineTerminators[i];
                lineTerminators[i] = i + adjustment;
            }
            applyLineState(mf1.lineFlags, null, false);
            applyFlags(flagMarks, lineTerminators);
            setAnchorIndexes(msl, msc, lineTerminators);
            caretRow = e.line;
            caretCol = e.column;
            anchorCol = caretCol;
            // The text removed in pass 1 is wrapped as a new type 8 record that holds the caret
            // from before this edit, so it can undo this undo.
            ChangeBuilder ff11 = ff1.build(paste);
            EditRecord ce = new EditRecord(null);
            ce.line = oldtcaret;
            ce.column = oldhcaret;
            ce.type = 8;
            ce.source = e.source;
            ce.text = paste;
            ce.attributes = pasteFlags;
            ce.endLine = ff11.length();
            EntryData ne = new EntryData(ff11.encode(), csflags);
            ne.countsAsChange = mf1.countsAsChange;
            ce.payload = ne;
            recordEdit(0, 0, 0, 0, 8, e.source, false, ce);
            autoRedraw = autoScroll5;
            repaintAfterChange(true);
            if (recorder != null) {
                recorder.resume();
            }
        }
        if (e.type == 3) {
            splitSegment(caretRow, false, true, lineCount - 1, false, e.source);
        }
        if (e.type == 4) {
            collapseRange(caretRow, e.endLine, true, true, e.source);
            if (autoRedraw) {
                repaintAfterChange(true);
                refreshSegmentsA();
            }
        }
    }

    private void clearQueues() {
        drainQueue(0);
        drainQueue(1);
        refreshHistoryState();
    }

    private void clearRedoQueue() {
        drainQueue(1);
        refreshHistoryState();
    }

    private void drainQueue(int flagMask) {
        while (historyHead[flagMask] != historyTail[flagMask]) {
            // Entries are replayed from tail to head around the fixed 150-slot ring until the
            // queue is empty.
            replayRecord(history[flagMask][historyTail[flagMask]], flagMask);
            historyTail[flagMask] = (historyTail[flagMask] + 1) % 150;
        }
        if (historyBytes[flagMask] != 0) {
            historyBytes[flagMask] = 0;
        }
    }

    public void clearHistory() {
        // The reset fires only if the change state was non-zero or the panel was locked. Clearing
        // an already clean editor notifies nobody.
        boolean counterOverflow = cachedNumberWidth != 0 || locked;
        clearQueues();
        cachedNumberWidth = 0;
        cachedRowWidth = 0;
        cachedDigits = 0;
        if (counterOverflow) {
            fireListenersReset();
            locked = false;
        }
    }

    public void resetCounters() {
        boolean counterOverflow = cachedNumberWidth != 0 || locked;
        cachedNumberWidth = 0;
        cachedRowWidth = 0;
        cachedDigits = 0;
        if (counterOverflow) {
            fireListenersReset();
            locked = false;
        }
    }

    public void clearMarkCount() {
        cachedRowWidth = 0;
    }

    public void clearDirtyCount() {
        cachedDigits = 0;
    }

    public void markAllChanged() {
        // This is the inverse of clearHistory: the reset fires when moving from zero changes to
        // one, because the "has changes" state flips.
        boolean counterOverflow = cachedNumberWidth == 0 || locked;
        clearQueues();
        cachedNumberWidth = 1;
        cachedRowWidth = 1;
        cachedDigits = 1;
        if (counterOverflow) {
            fireListenersReset();
            locked = false;
        }
    }

    public boolean hasChanges() {
        return cachedNumberWidth != 0;
    }

    public boolean hasMarks() {
        return cachedRowWidth != 0;
    }

    public boolean hasDirty() {
        return cachedDigits != 0;
    }

    // Puts the token and a space in front of the caret line or of each selected line
    public void insertText() {
        if (caret == null) {
            return;
        }
        String text = TokenCategory.resolve(caret.kind(), caret);
        if (text == null) {
            return;
        }
        byte[] paste = (text + " ").getBytes();
        int startLine;
        int startCol;
        int endLine;
        if (!hasAnyAnchor()) {
            startLine = endLine = caretRow;
            startCol = caretCol;
        } else {
            startLine = selStartLine;
            endLine = selEndLine;
            startCol = selStartCol;
            // The end line is shifted only when its low line bit is clear, which is the same test
            // the loop below uses to decide whether a line gets the token. The end column and
            // caret therefore move only if that line actually receives the text.
            boolean caretAtEnd = (Line._access$3300(lines[endLine]) & 1) == 0;
            if (caretAtEnd) {
                selEndCol = selEndCol + paste.length;
            }
            if (caretAtEnd && caretRow == endLine) {
                caretCol = (caretCol + paste.length);
                anchorCol = caretCol;
            }
        }
        setMode(true, 0);
        for (int i = startLine; i <= endLine; ++i) {
            Line line = lines[i];
            if ((Line._access$3300(line) & 1) == 0) {
                // Leading cells with attribute bit 0x80 are stepped over so the token lands after
                // them. Only the first line starts at the selection column; later lines start at
                // column 0.
                while (startCol < line.length && (line.attributes[startCol] & 0x80) != 0) {
                    ++startCol;
                }
                insertTextWithFlags(paste, null, paste.length, i, startCol, 20, 8);
            }
            startCol = 0;
        }
        setMode(false, 0);
    }

    // Removes the token, and one space after it, from the start of the caret line or of each selected line
    public void removeText() {
        if (caret == null) {
            return;
        }
        String text = TokenCategory.resolve(caret.kind(), caret);
        if (text == null) {
            return;
        }
        byte[] paste = text.getBytes();
        int startLine;
        int startCol;
        int endLine;
        if (!hasAnyAnchor()) {
            startLine = endLine = caretRow;
            startCol = caretCol;
        } else {
            startLine = selStartLine;
            endLine = selEndLine;
            startCol = selStartCol;
        }
        setMode(true, 0);
        for (int i = startLine; i <= endLine; ++i) {
            Line line = lines[i];
            while (startCol < line.length && (line.attributes[startCol] & 0x80) != 0) {
                ++startCol;
            }
            while (startCol < line.length && (line.text[startCol] == 32 || line.text[startCol] == 9)) {
                ++startCol;
            }
            // The match is only tried when the token start leaves at least one more cell on the
            // line.
            if (startCol < line.length - 1) {
                boolean matches = true;
                for (int c = 0; c < paste.length; ++c) {
                    if (line.text[startCol + c] != paste[c]) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    // moveBia is non-zero only on the last line of the range, so the caret and
                    // selection end are adjusted just once.
                    int newEndCol = (startCol + paste.length) - 1, moveBia = 0;
                    if (i == endLine) {
                        moveBia = 2;
                    }
                    if (newEndCol < line.length - 1 && line.text[newEndCol + 1] == 32) {
                        ++newEndCol;
                        if (i == endLine) {
                            ++moveBia;
                        }
                    }
                    if (moveBia != 0 && i == caretRow && caretCol > startCol) {
                        caretCol -= (paste.length + 1);
                        if (caretCol < startCol) {
                            caretCol = startCol;
                        }
                    }
                    if (moveBia != 0 && hasAnyAnchor() && i == selEndLine && selEndCol > startCol) {
                        // The selection end is pulled back by a fixed 3, while the caret is pulled
                        // back by the token length plus one; both are clamped at the token start.
                        selEndCol = selEndCol - 3;
                        if (selEndCol < startCol) {
                            selEndCol = startCol;
                        }
                    }
                    deleteText(i, startCol, i, newEndCol, 1, 9);
                }
            }
            startCol = 0;
        }
        setMode(false, 0);
        anchorCol = caretCol;
        fireCursorMoved();
    }

    public boolean replaceBytes(byte[] originalSearch, int originalSearchLength, byte[] newReplace, int newReplaceLength, int flags) {
        if (!hasAnyAnchor()) {
            return false;
        }
        replaceInRange(originalSearch, originalSearchLength, newReplace, newReplaceLength, flags, selStartLine, selStartCol, selEndLine, selEndCol, false);
        return true;
    }

    public void replaceAllBytes(byte[] originalSearch, int originalSearchLength, byte[] newReplace, int newReplaceLength, int flags) {
        replaceInRange(originalSearch, originalSearchLength, newReplace, newReplaceLength, flags, 0, 0, lineCount - 1, lines[lineCount - 1].length, true);
    }

    protected void replaceInRange(byte[] originalSearch, int originalSearchLength, byte[] newReplace, int newReplaceLength, int flags, int startSel, int startIndex, int endSel, int endIndex, boolean insertMode) {
        if (originalSearchLength == 0) {
            return;
        }
        boolean useOffsets = !insertMode && wordWrap;
        int maxExtraEOL = 0;
        int maxExtraChars = 0;
        int[] searchLinesWidth = null;
        int[] replaceLinesWidth = null;
        if (wordWrap) {
            maxExtraEOL = measureLine(originalSearch, originalSearchLength, null);
            // measureLine returns -1 only for an empty terminator array, which is not passed here.
            // A -1 result therefore aborts the operation without any edit.
            if (maxExtraEOL == -1) return;
            maxExtraChars = measureLine(newReplace, newReplaceLength, null) - maxExtraEOL;
            if (useOffsets) {
                int searchLines = countLines(originalSearch, originalSearchLength);
                int replaceLines = countLines(newReplace, newReplaceLength);
                int[] searchLinesLength = new int[searchLines];
                int[] replaceLinesLength = new int[replaceLines];
                measureLine(originalSearch, originalSearchLength, searchLinesLength);
                measureLine(newReplace, newReplaceLength, replaceLinesLength);
                //capturing lines' length difference (between original and new)
                searchLinesWidth = new int[Math.max(searchLines, replaceLines)];
                for (int i = searchLinesWidth.length - 1; i >= 0; --i) {
                    searchLinesWidth[i] = ((i < replaceLines) ? replaceLinesLength[i] : 0);
                    searchLinesWidth[i] -= (i < searchLines) ? searchLinesLength[i] : 0;
                }
                //end column limit for each line of the range
                replaceLinesWidth = new int[endSel - startSel + 1];
                for (int i = replaceLinesWidth.length - 1; i >= 0; --i) {
                    replaceLinesWidth[i] = endIndex;
                }
                searchLinesLength = null;
                replaceLinesLength = null;
            }
        }
        boolean hasEol = false;
        for (int i = 0; i < originalSearchLength; ++i) {
            if (originalSearch[i] == 10) {
                hasEol = true;
                break;
            }
        }
        if (!hasEol) {
            for (int i = 0; i < newReplaceLength; ++i) {
                if (newReplace[i] == 10) {
                    hasEol = true;
                    break;
                }
            }
        }
        // If the search or replacement spans lines, or flag 0x200 is set, gaps in the range are
        // consumed first so the line positions stay consistent.
        if (hasEol || (flags & 0x200) != 0) {
            consumeGaps(startSel, endSel);
        }
        setMode(true, 0);
        int editSelLine = startSel;
        int editSelCol = startIndex;
        long wordWrapEOLFixyUpy = 0L;
        autoRedraw = false;
        while (true) {
            selStartCol = editSelCol;
            selStartLine = editSelLine;
            find(originalSearch, 0x30 | flags & 0x64e);
            editSelLine = selStartLine;
            int foundCol = selStartCol;
            // The loop stops when no match is left, or the match ends past the last line of the
            // range, or, without column limits, it ends past the final column.
            if (editSelLine == -1 || selEndLine > endSel
                    || (!useOffsets && selEndLine == endSel && selEndCol > endIndex)) {
                break;
            }
            int adjustedEndLine = selEndLine;
            int adjustedEndCol = selEndCol + 1;
            if (adjustedEndCol > lines[adjustedEndLine].length) {
                ++adjustedEndLine;
                adjustedEndCol = 0;
            }
            // When wrapping with column limits, a match that ends beyond the current limit for its
            // line is skipped but still advanced over.
            boolean ignoredEdit = useOffsets && adjustedEndCol - 1 > replaceLinesWidth[editSelLine - startSel];
            if (!ignoredEdit) {
                if (!dirty) {
                    deleteSelection(7);
                }
                wordWrapEOLFixyUpy =
                        insertTextWithFlags(newReplace, null, newReplaceLength, editSelLine, foundCol, (dirty ? 16 : 8) | 4 | (wordWrap ? 64 : 0), 7);
            }
            if (useOffsets && !ignoredEdit) {
                for (int i = 0; i < searchLinesWidth.length && (editSelLine - startSel) + i < replaceLinesWidth.length; ++i) {
                    replaceLinesWidth[(editSelLine - startSel) + i] += searchLinesWidth[i];
                }
            }
            if (!wordWrap) {
                // the insert returns the position after the new text: line in the high half, column in the low bits
                editSelLine = (int) (wordWrapEOLFixyUpy >> 32);
                editSelCol = (int) (wordWrapEOLFixyUpy & 0xffffL);
                // The range end follows the line shift of the replacement. Its column moves as
                // well when the new text now ends on the last line.
                endSel += editSelLine - adjustedEndLine;
                if (endSel == editSelLine) {
                    endIndex += editSelCol - adjustedEndCol;
                }
                continue;
            }
            // In wrapped mode the search resumes one cell past the match start, widened by the
            // width change of a replacement that was applied.
            editSelCol = foundCol + ((ignoredEdit ? 0 : maxExtraChars) + 1);
            if (editSelCol < lines[editSelLine].length && (!useOffsets || editSelCol <= replaceLinesWidth[editSelLine - startSel])) {
                continue;
            }
            if (++editSelLine > endSel) {
                break;
            }
            editSelCol = useOffsets ? startIndex : 0;
        }
        clearSelection();
        autoRedraw = true;
        for (int i = 0; i < markerCount; ++i) {
            if (markers[i].line >= lineCount) {
                markers[i].line = 0;
            }
        }
        // A negative value from _access$2100 is treated as a hidden row: the caret moves back to a
        // visible row and to column 0.
        if (Line._access$2100(lines[caretRow]) < 0) {
            caretRow = skipHiddenRowsBack(caretRow);
            anchorCol = 0;
            caretCol = 0;
            activeMarker.refresh();
        }
        setMode(false, 0);
        updateAllLines();
        repaintAfterChange(true);
        refreshSegmentsA();
        refreshSegmentsB();
        fireCursorMoved();
    }

    private int measureLine(byte[] paste, int pasteLength, int[] lineTerminators) {
        if (lineTerminators != null && lineTerminators.length == 0) {
            return 0;
        }
        int ltc = 0;
        int length = 0;
        int maxLength = -1;
        // Runs one step past the end so the last line is closed without a trailing newline. A
        // trailing newline does not count as an extra empty line.
        for (int i = 0; i < pasteLength + 1; ++i) {
            if (i == pasteLength || paste[i] == 10) {
                if (maxLength == -1) {
                    if (lineTerminators == null) {
                        // With no array, only the first line's length is returned. For example,
                        // "ab\ncde" gives 2.
                        return length;
                    }
                    maxLength = length;
                }
                if (lineTerminators != null) {
                    lineTerminators[ltc] = length;
                }
                if (i >= pasteLength - 1) {
                    return maxLength;
                }
                ++ltc;
                length = 0;
            } else {
                ++length;
            }
        }
        return maxLength;
    }

    private int countLines(byte[] paste, int pasteLength) {
        // Empty input and a single newline both count as zero lines. A trailing newline is not
        // counted because the loop stops one short of the end.
        if (pasteLength == 0 || pasteLength == 1 && paste[0] == 10) {
            return 0;
        }
        int lines = 1;
        for (int i = 0; i < pasteLength - 1; ++i) {
            if (paste[i] == 10) {
                ++lines;
            }
        }
        return lines;
    }

    public void insertBytes(byte[] paste, int length, int input) {
        if (length == 0) {
            return;
        }
        selStartCol = 0;
        selStartLine = 0;
        boolean firstSegment = true;
        autoRedraw = false;
        while (true) {
            find(paste, 0x30 | input & 0x64e);
            if (selStartLine == -1) {
                break;
            }
            if (firstSegment) {
                caretRow = selStartLine;
                caretCol = selStartCol;
                firstSegment = false;
            }
            if ((input & 0x200) != 0) {
                // With flag 0x200 the mark length is the match span counted in cells, each line
                // end counting as one.
                length = offsetOf(selStartLine, selStartCol, selEndLine, selEndCol + 1);
            }
            if (!dirty) {
                int insertLine = selStartLine;
                int insertCol = selStartCol;
                for (int i = 0; i < length; ++i) {
                    if (!wordWrap || paste[i] != 10) {
                        // Bit 0x400 marks each cell of the match. In wrapped mode a newline in the
                        // search moves to the next line at the match column instead of marking a
                        // cell.
                        lines[insertLine].attributes[insertCol] |= 0x400;
                    }
                    ++insertCol;
                    if (insertCol > lines[insertLine].length || wordWrap && paste[i] == 10) {
                        insertCol = wordWrap ? selStartCol : 0;
                        ++insertLine;
                    }
                }
            }
            if ((input & 0x200) != 0) {
                selStartCol = selEndCol;
                selStartLine = selEndLine;
            }
            if (++selStartCol <= lines[selStartLine].length - (wordWrap ? 1 : 0)) {
                continue;
            }
            if (++selStartLine >= lineCount) {
                break;
            }
            selStartCol = 0;
        }
        clearSelection();
        if (Line._access$2100(lines[caretRow]) < 0) {
            caretRow = skipHiddenRowsBack(caretRow);
            caretCol = (anchorCol = 0);
        }
        activeMarker.refresh();
        autoRedraw = true;
        refreshSegments();
        fireCursorMoved();
    }

    int offsetOf(int lineA, int colA, int lineB, int colB) {
        if (lineA == lineB) {
            return colB - colA;
        }
        // Each whole line counts its length plus one for the line end. For example, from (0,2) to
        // (2,1) over lines of lengths 5 and 3 gives 4 + 4 + 1 = 9.
        int offset = lines[lineA].length + 1 - colA;
        for (int y = lineA + 1; y < lineB; ++y) {
            offset += lines[y].length + 1;
        }
        return offset + colB;
    }

    public void pasteFromClipboard(boolean lineMode) {
        EncodedPayload pf1 = getPendingPaste();
        if (pf1 != null) {
            if (pf1.attributes != null) {
                int index = 0;
                for (int i = 0; i < pf1.length; ++i) {
                    // Attribute '\b' entries are dropped, and any cell with bit 0x80 becomes a
                    // space whose attribute has that bit cleared. The array is compacted in place.
                    if (pf1.attributes[i] == '\b')
                        continue;
                    if ((pf1.attributes[i] & 0x80) != 0) {
                        pf1.bytes[index] = 32;
                        pf1.attributes[index] = (char) (pf1.attributes[i] - 128);
                    } else {
                        pf1.bytes[index] = pf1.bytes[i];
                        pf1.attributes[index] = pf1.attributes[i];
                    }
                    ++index;
                }
                pf1.length = index;
            }
            int pasteFlags = (lineMode) ? 1 : 0;
            findBytes(pf1.bytes, pf1.length, 0x80 | pasteFlags);
        } else {
            String clipboardText = ClipboardUtil2.getClipboardText();
            if (clipboardText == null) {
                return;
            }
            int pasteFlags = (lineMode) ? 1 : 0;
            find(CharMapper.toBytes(clipboardText), 0x80 | pasteFlags);
        }
    }

    public boolean find(byte[] search, int flags) {
        return findBytes(search, search.length, flags);
    }
}
