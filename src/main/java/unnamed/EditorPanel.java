package unnamed;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;

/**
 * Text editing panel that keeps the document as a list of lines, tracks the caret
 * and per-line flags, and paints itself through one or more editor views.
 */
public class EditorPanel extends JPanel
        implements TransferSource, StateListener, DropTargetListener {
    private static List sharedList;
    int margin = 5;
    SettingsStore settings;
    List editListeners;
    private List selectionListeners;
    private List rowListeners;
    private JSplitPane splitPane;
    private JComponent sidePanel;
    protected EditorView[] markers;
    protected int markerCount;
    int topLine;
    int lineHeight;
    int cellWidth;
    FontCache font;
    protected int caretCol;
    protected int caretRow;
    protected int anchorCol;
    private int dragRow;
    private int dragColumn;
    private int dragAnchor;
    boolean editable;
    boolean bordered;
    int mouseX;
    int mouseY;
    protected Line[] lines;
    int[] lineIndex;
    int lineCount;
    int rowCount;
    private int lineNumberLimit;
    private int rowNumberLimit;
    private int shownLineNumberLimit;
    int[] tabWidths;
    int[] tabOffsets;
    int maxLineWidth;
    private int flaggedCount;
    // index 0 counts lines carrying flag 2, index 1 counts lines carrying flag 4
    private int[] flagCounts = new int[2];
    int markStart = -1;
    int markEnd = -1;
    boolean caretVisible = true;
    private int[] dragStart = new int[2];
    private int[] dragEnd = new int[2];
    boolean ready;
    int tabWidth = 3;
    byte[] tabBytes;
    boolean useTabs;
    boolean dropActive;
    private static final int fastDigitLimit = 10;
    static Image buffer;
    static Graphics bufferGraphics;
    public static final int DEFAULT_MODE = 0;
    protected static String sharedText;
    int editCount;
    public static final int DEFAULT_LAYOUT = 0;
    public int hoverRow = -1;
    public int hoverColumn = -1;
    static char[] charBuffer;
    EditorView activeMarker;
    JPopupMenu popupMenu;
    private static int bufferWidth;
    private static int bufferHeight;
    private static double logBase;
    private int digitCount = -1;
    private boolean caretHidden;
    private EditorSupport support;
    private int pendingRow = -1;
    boolean showLineNumbers;
    boolean showRowNumbers;
    boolean altNumbering;
    int lineNumberWidth;
    int rowNumberWidth;
    protected boolean skipHidden;
    static double scale;

    public void removeSelectionListener(SelectionListener selectionListener) {
        if (selectionListeners == null) {
            return;
        }
        selectionListeners.remove(selectionListener);
    }

    public void addPageListener(RowListener rowListener) {
        if (rowListeners == null) {
            rowListeners = new ArrayList();
        }
        rowListeners.add(rowListener);
    }

    public void removePageListener(RowListener rowListener) {
        if (rowListeners == null) {
            return;
        }
        rowListeners.remove(rowListener);
    }

    public void setConfig(SettingsStore settingsStore) {
        settings = settingsStore;
    }

    public void setEditable(boolean value) {
        editable = value;
    }

    public JPopupMenu setPopupMenu(JPopupMenu jPopupMenu) {
        JPopupMenu oldMenu = popupMenu;

        popupMenu = jPopupMenu;
        return oldMenu;
    }

    public void toggleCurrentMark() {
        toggleLineMark(caretRow);
    }

    public void toggleLineMark(int line) {
        // Lines with flag 1 cannot be marked or blocked.
        if ((Line.flagsOf(lines[line]) & 1) == 0) {
            toggleLineFlag(line, 2, 65533, 0);
        }
    }

    public void toggleCurrentBlock() {
        toggleLineBlock(caretRow);
    }

    public void toggleLineBlock(int line) {
        if ((Line.flagsOf(lines[line]) & 1) == 0) {
            toggleLineFlag(line, 4, 65531, 1);
            boolean flag = (Line.flagsOf(lines[line]) & 4) != 0;

            if (!flag) {
                // Walks back over the earlier lines that carry flag 8 to see if any of them
                // already holds the block flag 4.
                for (int j = line - 1; j >= 0 && (Line.flagsOf(lines[j]) & 8) != 0; j--) {
                    if ((Line.flagsOf(lines[j]) & 4) != 0) {
                        flag = true;
                        break;
                    }
                }
            }

            // Moves past the lines that carry flag 8, ending on the first line after that run; the
            // event fires only if such a line exists.
            do {
                if (!flag && (Line.flagsOf(lines[line]) & 4) != 0) {
                    flag = true;
                }
                line++;
            } while (line < lineCount && (Line.flagsOf(lines[line - 1]) & 8) != 0);
            if (line < lineCount) {
                fireSegmentEvent(line, flag);
            }

            return;
        }
    }

    public void clearAllBlocks() {
        clearFlagAll(65531, 1);
        fireRefresh();
    }

    public List getMarkedLines() {
        List list = new ArrayList();

        for (int i = 0; i < lineCount; i++) {
            if ((Line.flagsOf(lines[i]) & 4) != 0) {
                list.add(Integer.valueOf(Line.numberOf(lines[i])));
            }
        }

        return list;
    }

    public List getMarkedRanges() {
        List list = new ArrayList();

        int i;

        for (i = 0; i < lineCount; i++) {
            if ((Line.flagsOf(lines[i]) & 4) != 0) {
                // The run of lines with flag 8 is skipped, and the line after that run is what the
                // list records.
                for (; i < lineCount && (Line.flagsOf(lines[i]) & 8) != 0; i++) {
                }

                if (i < lineCount) {
                    list.add(Integer.valueOf(Line.numberOf(lines[i])));
                }
            }
        }

        return list;
    }

    public boolean isFlagSet(int line, int mask) {
        return (Line.flagsOf(lines[line]) & mask) != 0;
    }

    public void setLineFlag(int line, int mask, boolean value) {
        if (value == isFlagSet(line, mask)) {
            return;
        }

        // Nothing changes while the caret line carries flag 1, whichever line was asked for.
        if ((Line.flagsOf(lines[caretRow]) & 1) != 0) {
            return;
        }


        if (mask == 2) {
            toggleLineFlag(line, 2, 65533, 0);
        } else if (mask == 4) {
            toggleLineFlag(line, 4, 65531, 1);
        }

    }

    private void toggleLineFlag(int line, int mask, int value, int group) {
        int i = flagCounts[group];

        if ((Line.flagsOf(lines[line]) & mask) != 0) {
            // When clearing, value is the complement mask (65533 clears bit 2, 65531 clears bit
            // 4), which Line.clearFlags is given.
            Line.clearFlags(lines[line], value);
            flagCounts[group]--;
            flaggedCount--;
        } else {
            Line.setFlags(lines[line], mask);
            flagCounts[group]++;
            flaggedCount++;
        }

        // A single updateSegment is enough only if the group had flags both before and after this
        // toggle, or a block group has a mark; otherwise the gutter is laid out again in full.
        if ((group == 1 && (markStart >= 0 || markEnd >= 0)) || (i != 0 && flagCounts[group]
                != 0)) {
            updateSegment(line);
        } else {
            layoutGutter();
            refreshSegments();
        }

    }

    public void clearAllMarks() {
        clearFlagAll(65533, 0);
    }

    public void clearFlagAll(int mask, int group) {
        if (flagCounts[group] == 0) {
            return;
        }

        int i = 0;

        for (int j = 0; j < lineCount; j++) {
            Line.clearFlags(lines[j], mask);
        }

        // i is still 0 here, so the group count is reset once every line has been cleared.
        flagCounts[group] = i;
        layoutGutter();
        refreshSegments();
    }

    public void gotoMark(boolean backward) {
        gotoFlagged(0, 2, backward);
    }

    public void gotoBlock(boolean backward) {
        gotoFlagged(1, 4, backward);
    }

    private void gotoFlagged(int group, int mark, boolean backward) {
        // With nothing flagged the view is only repainted and the caret stays put.
        if (flagCounts[group] == 0) {
            repaintOrDefer();
            return;
        }
        clearSelection();

        moveToFlagged(mark, backward);
        activeMarker.repaintCaret();
        fireCursorMoved();
    }

    private void moveToFlagged(int bitmask, boolean backward) {
        int i = caretRow;
        int mask = bitmask;

        // Scans in a circle from the caret, wrapping at both ends, and stops once it is back at
        // the start line.
        do {
            if ((Line.flagsOf(lines[i]) & mask) != 0 && i != caretRow) {
                // A line with no visible row, or one holding extra data, moves to a visible row by
                // way of skipHiddenRowsBack.
                if (Line.rowOf(lines[i]) < 0 || Line.extraOf(lines[i]) != null) {
                    i = skipHiddenRowsBack(i);
                }
                repaintCaretColumn(false);
                caretRow = i;
                // The column is clamped to the new line's length.
                if (caretCol > lines[i].length) {
                    caretCol = lines[i].length;
                }

                repaintCaretColumn(true);
                break;
            }
            if (backward) {
                i--;
                if (i < 0) {
                    i = lineCount - 1;
                }
            } else {
                i++;
                if (i >= lineCount) {
                    i = 0;
                }
            }
        } while (i != caretRow);

    }

    private void showPopup(int x, int y) {
        if (popupMenu == null || popupMenu.isVisible()) {
            return;
        }

        popupMenu.show(this, x, y);
    }

    /** Grows or shrinks the shared off-screen buffer to fit the current views. */
    final void updateBuffer() {
        int w = requiredBufferWidth();
        int h = requiredBufferHeight();


        // Reallocates when either side is too small, or when the needed area is half the current
        // area or less, so the buffer also shrinks.
        if (w > bufferWidth || h > bufferHeight || w * h <= bufferWidth * bufferHeight / 2) {
            // Sizes are kept at least 1 so the image is never created with a zero or negative
            // side.
            if (w <= 0) {
                w = 1;
            }

            if (h <= 0) {
                h = 1;
            }

            bufferWidth = w;
            bufferHeight = h;
            buffer = GraphicsUtil.createImage(bufferWidth, bufferHeight);
            // The previous Graphics is disposed before its replacement is fetched, so only one
            // stays open.
            if (bufferGraphics != null) {
                bufferGraphics.dispose();
            }

            bufferGraphics = buffer.getGraphics();
        }
    }


    public int getMaxViewWidth() {
        int i = 0;

        for (int j = 0; j < markerCount; j++) {
            if (markers[j].viewWidth > i) {
                i = markers[j].viewWidth;
            }
        }

        return i;
    }

    public int getLineHeight() {
        return lineHeight;
    }


    private void refreshLayout() {
        if (font == null) {
            updateFontMetrics();
        }
        recalcAllLineWidths();

        fireCursorMoved();
        fireAutoIndent();
    }

    public void setActive(boolean flag) {
        if (!ready) {
            return;
        }


        if (flag) {
            updateFontMetrics();
            for (int i = 0; i < markerCount; i++) {
                markers[i].setBackground(FontCache.getThemeColor(0));
            }

            updateBuffer();
        }
    }

    public void reset() {
        repaintIfReady();
    }

    protected void updateFontSize() {
        if (!updateFontMetrics()) {
            return;
        }
        updateBuffer();
        repaintIfReady();
    }

    final boolean updateFontMetrics() {
        int fontSizeValue;

        if (settings != null) {
            // Font size is the size setting times the zoom setting over ten, times scale, rounded;
            // e.g. 12 * 15 / 10 * 1.0 = 18.
            fontSizeValue = (int) ((settings.getInt(35) * settings.getInt(78)) /
                    10.0D * scale + 0.5D);
        } else {
            fontSizeValue = (int) ((SettingsStore.getGlobalStore().getInt(36) * SettingsStore.getGlobalStore().getInt(78)) /
                    10.0D * scale + 0.5D);
        }

        FontCache newFont = FontCache.acquire(fontSizeValue);

        if (font != null) {
            // An equal font means the metrics are unchanged, so no layout work is done and false
            // is returned.
            if (newFont.equals(font)) {
                return false;
            }
            // The old font is released only after a different one is acquired.
            font.release();
        }

        font = newFont;
        lineHeight = font.getCellHeight();
        // Margin is about a third of the line height, at least 4; e.g. a line height of 17 gives
        // 6.
        margin = (lineHeight + 1) / 3;
        if (margin < 4) {
            margin = 4;
        }

        cellWidth = font.getCellWidth();
        computeRowNumberWidth();
        computeNumberWidth();
        layoutGutter();

        for (int i = 0; i < markerCount; i++) {
            EditorView view = markers[i];
            int availableWidth = markers[i].viewWidth - margin - view.textBounds.x;

            view.textBounds.width = availableWidth;
            view.textBounds.y = margin;
            view.textBounds.height = view.viewHeight - margin - margin;
            // The text height is rounded down to whole lines; e.g. 100 pixels at a line height of
            // 17 gives 85.
            view.textBounds.height = view.textBounds.height / lineHeight *
                    lineHeight;
        }

        rebuildTabTables();
        recalcAllLineWidths();
        return true;
    }

    private boolean updateDigitWidth(int value) {
        lineNumberLimit = value;
        if (!showLineNumbers) {
            return false;
        }
        if (!altNumbering) {
            shownLineNumberLimit = value;
        }

        // Digit count is 1 plus floor(log(limit) / logBase); the width is recomputed only when
        // this count changes.
        int i = 1 + (int) (Math.log(shownLineNumberLimit) / logBase);

        if (digitCount == i) {
            return false;
        }
        digitCount = i;

        computeNumberWidth();
        layoutGutter();
        return true;
    }


    private void computeNumberWidth() {
        if (font == null || !showLineNumbers) {
            return;
        }

        int digits = 1 + (int) (Math.log(lineNumberLimit) / logBase);

        FontMetrics fontMetrics = getFontMetrics(font.getFont(0));

        fontMetrics.stringWidth(messages[34].substring(0, digits));

        int width;

        // Beyond 10 digits the width comes from a run of '0' characters instead of a prefix of
        // messages[34].
        if (digits > 10) {
            char[] array = new char[digits];
            Arrays.fill(array, '0');

            width = fontMetrics.charsWidth(array, 0, digits);
        } else {
            width = fontMetrics.stringWidth(messages[34].substring(0, digits));
        }

        lineNumberWidth = width + margin;
    }

    private void computeRowNumberWidth() {
        if (font == null) {
            return;
        }

        if (!showRowNumbers) {
            return;
        }

        int digits = 1;

        // A limit of 0 or below still gets one digit, since the log of zero cannot be taken.
        if (rowNumberLimit > 0) {
            digits += (int) (Math.log(rowNumberLimit) / logBase);
        }

        FontMetrics fontMetrics = getFontMetrics(font.getFont(0));
        int width;

        if (digits > 10) {
            char[] array = new char[digits];
            Arrays.fill(array, '0');

            width = fontMetrics.charsWidth(array, 0, digits);
        } else {
            width = fontMetrics.stringWidth(messages[34].substring(0, digits));
        }

        rowNumberWidth = width + margin;
    }


    public void rebuildTabTables() {
        if (settings != null) {
            readTabSize();
            useTabs = settings.getBoolean(7);
        } else {
            tabWidth = 8;
            useTabs = false;
        }

        // tabBytes holds tabWidth spaces, byte 32, for each tab.
        tabBytes = new byte[tabWidth];
        Arrays.fill(tabBytes, (byte) 32);
        if (font == null) {
            return;
        }
        if (tabWidths == null) {
            tabWidths = new int[FontCache.getStyleCount()];
            tabOffsets = new int[FontCache.getStyleCount()];
        }


        // 116 is 't'; its glyph width is the unit for tab stops in each style
        for (int i = 0; i < FontCache.getStyleCount(); i++) {
            int width = font.getGlyphWidth(0, (byte) 116, i);

            tabWidths[i] = width * tabWidth;
            tabOffsets[i] = width - 1;
        }

    }

    private void readTabSize() {
        tabWidth = settings.getInt(37);
        // Tab size is held within 2 to 20; a value of 1 or below becomes 2.
        if (tabWidth <= 1) {
            tabWidth = 2;
        } else if (tabWidth > 20) {
            tabWidth = 20;
        }

    }

    private boolean relayoutLine(int line) {
        return layoutLine(line, null);
    }


    protected boolean layoutLine(int index, Counter counter) {
        Line line = lines[index];
        int i = Line.stateOf(line);

        // A zero terminator is written at position length in both arrays, which depends on
        // setLineLength always leaving capacity above length.
        line.bytes[line.length] = 0;
        line.chars[line.length] = 0;

        int prevState = index > 0 ? Line.stateOf(lines[index - 1]) : 0;

        int newState = TokenCategory.tokenizeLine(settings, line.bytes, line
                .chars, 0, line.length, prevState, counter);

        Line.setState(line, newState);

        // True when the end state changed, which tells the caller that the following line must be
        // tokenized again.
        return i != Line.stateOf(line);
    }

    protected void repaintCaretColumn(boolean value) {
        setRepaintFrom(value, caretRow, caretCol);
    }


    protected void setRepaintFrom(boolean flag, int i, int j) {
        caretHidden = !flag;

        for (int k = 0; k < markerCount; k++) {
            EditorView.repaintFrom(markers[k], i, j);
        }

    }

    private void paintCursor(Graphics g, int x, int y, int w, int h) {
        if (!caretVisible || caretHidden) {
            return;
        }
        g.setColor(FontCache.getThemeColor(2));

        // The caret stroke is 1 pixel plus 1 for every 30 pixels of height.
        int borderWidth = h / 30 + 1;

        if (bordered) {
            g.fillRect(x + borderWidth, y + borderWidth, borderWidth,
                    h - borderWidth * 2);
            g.fillRect(x + w - borderWidth * 2, y + borderWidth, borderWidth,
                    h - borderWidth * 2);
            g.fillRect(x + borderWidth, y + borderWidth, w - borderWidth * 2,
                    borderWidth);
            g.fillRect(x + borderWidth, y + h - borderWidth * 2,
                    w - borderWidth * 2, borderWidth);
        } else {
            g.fillRect(x + borderWidth, y, borderWidth, h - borderWidth);
            g.fillRect(x + borderWidth, y + h - borderWidth * 2,
                    w - borderWidth, borderWidth);
        }

        // Lines with flag 1 or extra data also get a horizontal bar through the middle of the
        // caret.
        if ((Line.flagsOf(lines[caretRow]) & 1) != 0 ||
                Line.extraOf(lines[caretRow]) != null) {
            g.fillRect(x, y + h / 2 - borderWidth * 2, w, borderWidth * 2);
        }

        g.setColor(FontCache.getThemeColor(3));
        if (bordered) {
            g.fillRect(x, y, borderWidth, h);
            g.fillRect(x + w - borderWidth, y, borderWidth, h);
            g.fillRect(x, y, w, borderWidth);
            g.fillRect(x, y + h - borderWidth, w, borderWidth);
        } else {
            g.fillRect(x, y, borderWidth, h);
            g.fillRect(x, y + h - borderWidth, w, borderWidth);
        }

        if ((Line.flagsOf(lines[caretRow]) & 1) != 0 ||
                Line.extraOf(lines[caretRow]) != null) {
            g.fillRect(x + borderWidth * 2, y + h / 2, w - borderWidth * 2,
                    borderWidth * 2);
        }

    }


    private int getRowDistance(int i, int j) {
        return (Line.rowOf(lines[j]) - Line.rowOf(lines[i])) * lineHeight;
    }

    /** Returns how many lines away the line lies that is {@code j} visible rows from line {@code i}. */
    protected int getLineOffset(int i, int j) {
        // Works in visible row space: the row is clamped to 0..rowCount-1, then mapped back to a
        // line through lineIndex.
        j += Line.rowOf(lines[i]);

        if (j < 0) {
            j = 0;
        } else if (j >= rowCount) {
            j = rowCount - 1;
        }
        return lineIndex[j] - i;
    }


    protected void setLineLength(Line line, int i) {
        if (i < 0) {
            throw new Error(messages[35]);
        }

        // Capacity is reallocated when the new length reaches the array size or falls below a
        // quarter of it, so one slot always remains past the last character.
        if (i >= line.bytes.length || i * 4 < line.bytes.length) {
            int j;
            // New capacity is twice the length plus one, never below 11; e.g. length 7 gives 14,
            // under 10, so 11, and length 20 gives 41.
            if (i * 2 >= 10) {
                j = i * 2 + 1;
            } else {
                j = 11;
            }

            if (j != line.bytes.length) {
                byte[] abyte0 = new byte[j];
                char[] ac = new char[j];
                int k = j;

                // Only the overlapping prefix is copied, so shrinking keeps the first j entries
                // and growing keeps all of the old content.
                if (line.bytes.length < j) {
                    k = line.bytes.length;
                }

                System.arraycopy(line.bytes, 0, abyte0, 0, k);
                System.arraycopy(line.chars, 0, ac, 0, k);
                line.bytes = abyte0;
                line.chars = ac;
            }
        }

        line.length = i;
    }

    protected boolean moveLeft(boolean flag, boolean flag1) {
        Line line = lines[caretRow];

        // A caret placed just after a run of 0x80 characters skips the whole run; when the run
        // reaches column 0, the caret moves to the line before.
        if (!flag && caretCol > 0 &&
                (line.chars[caretCol] & 0x80) == 0 &&
                (line.chars[caretCol - 1] & 0x80) != 0) {
            int i;

            for (i = caretCol - 1; i >= 0 && (line.chars[i] & 0x80) != 0; i--) {
            }

            if (i == -1) {
                if (caretRow == 0) {
                    caretCol--;
                    anchorCol = caretCol;
                    return true;
                }
                caretCol = 0;
            }
        }

        if (caretCol > 0) {
            caretCol--;
            if (flag) {
                caretCol = findWordStart(line, caretCol);
            }

            anchorCol = caretCol;
            return true;
        }

        if (caretRow > 0) {
            // MAX_VALUE stands for end of line; moveUp clamps it to the length of the line above.
            caretCol = Integer.MAX_VALUE;
            anchorCol = caretCol;
            moveUp(false);
            anchorCol = caretCol;
            return true;
        }

        return false;
    }

    protected void moveRight(boolean flag) {
        Line line = lines[caretRow];

        if (caretCol < line.length && Line.extraOf(line) == null) {
            if (flag) {
                caretCol = findWordEnd(line, caretCol);
            }
            caretCol++;
            anchorCol = caretCol;
        } else if (caretRow < lineCount - 1) {
            caretCol = 0;
            anchorCol = caretCol;
            moveDown(false, false);
            anchorCol = caretCol;
            return;
        }
    }

    /** True when the line is empty or every character carries the 0x80 flag. */
    protected boolean isLineWrapped(int index) {
        int i = lines[index].length;

        if (i == 0) {
            return true;
        }

        for (i--; i >= 0; i--) {
            if ((lines[index].chars[i] & 0x80) == 0) {
                return false;
            }
        }
        return true;
    }

    protected void moveUp(boolean flag) {
        int i = caretRow;
        int j = caretCol;

        if (flag) {
            j--;

            if (j < 0 && i > 0) {
                i += getLineOffset(i, -1);
            }

            int k = i + getLineOffset(i, -1);
            boolean flag1 = isLineWrapped(i);

            // Paragraph move: keeps stepping up until a line that is not wrapped follows one that
            // is.
            while (i > 0) {
                boolean flag2 = isLineWrapped(k);

                if (!flag1 && flag2) {
                    break;
                }
                i = k;
                flag1 = flag2;
                k = i + getLineOffset(i, -1);
            }

            anchorCol = j = 0;
        } else if (i > 0) {
            i += getLineOffset(i, -1);
        }

        if (j > lines[i].length) {
            j = lines[i].length;
        }

        // The column follows anchorCol, the column to return to on vertical moves, clamped to the
        // target line.
        j = anchorCol < lines[i].length ? anchorCol : lines[i].length;

        Line line = lines[i];

        // When the column falls inside a run of 0x80 characters that starts at column 0, the caret
        // moves right to the first character outside it.
        if (!flag && (line.chars[j] & 0x80) != 0) {
            int k;

            for (k = j - 1; k >= 0 && (line.chars[k] & 0x80) != 0; k--) {
            }

            if (k == -1) {
                while ((line.chars[j] & 0x80) != 0) {
                    j++;
                }
            }
        }

        setCaretPosition(i, j);
    }

    protected void moveDown(boolean flag, boolean flag1) {
        int i = caretRow;
        int j = caretCol;
        int k = i + getLineOffset(i, 1);

        if (flag) {
            if (k < lineCount) {
                int l = i;

                i = k;

                boolean flag2 = isLineWrapped(l);

                while (true) {
                    boolean flag3 = isLineWrapped(i);

                    if (!flag3 && flag2) {
                        break;
                    }
                    int i1 = getLineOffset(i, 1);

                    if (i1 == 0) {
                        break;
                    }
                    flag2 = flag3;
                    i += i1;
                    anchorCol = 0;
                }
            }
        } else if (k < lineCount) {
            i = k;
            if (j > lines[i].length) {
                j = lines[i].length;
            }
        } else if (lines[i].length > 0 && flag1) {
            // caret is on the last line: append a new empty line
            setLineCount(lineCount + 1);
            lineIndex[rowCount] = lineCount;
            rowCount++;
            boolean flag4 = updateDigitWidth(lineNumberLimit + 1);
            int last = lineCount - 1;
            int j1 = lines[last].length;

            recordEdit(last, j1, last, j1, 0, 2, false,
                    null);
            i = last;
            updateRowLayout();
            if (flag4) {
                repaintAfterChange(true);
            }
        }

        Line line = lines[i];
        int k1 = anchorCol < line.length ? anchorCol : line.length;

        if (!flag && (line.chars[k1] & 0x80) != 0) {
            int l1;

            for (l1 = k1 - 1; l1 >= 0 && (line.chars[l1] & 0x80) != 0; l1--) {
            }

            if (l1 == -1) {
                while ((line.chars[k1] & 0x80) != 0) {
                    k1++;
                }
            }
        }

        setCaretPosition(i, k1);
    }

    private boolean deleteForward(int historyIdx) {
        int i = caretRow;
        int j = caretCol;
        int k = i;
        int l = j;

        if (Line.extraOf(lines[k]) != null) {
            return false;
        }

        if (l == lines[k].length) {
            if (k == lineCount - 1) {
                return false;
            }
            if (Line.extraOf(lines[k]) != null) {
                return false;
            }
            Line line = lines[k + 1];

            // Joining with a next line that begins with 0x80 characters also deletes that leading
            // run.
            if (line.length > 0 && (line.chars[0] & 0x80) != 0) {
                for (i++, j = 0; j <
                        line.length && (line.chars[j + 1] & 0x80) != 0;
                     j++) {
                }
            }
        }

        deleteText(k, l, i, j, 1, historyIdx);
        return true;
    }

    public int getCaretLine() {
        return Line.numberOf(lines[caretRow]);
    }

    private int countSkippedLines() {
        int i;

        // Counts the run of lines carrying flag 1 that ends at the caret row.
        for (i = caretRow; i >= 0 && (Line.flagsOf(lines[i]) & 1) != 0; i--) {
        }

        return caretRow - i;
    }

    private int getIndentLength() {
        Line line = lines[caretRow];

        int i;

        // Indent is the leading run of spaces, tabs and 0x80 characters before the caret; the
        // result is the caret column minus that run.
        for (i = 0; i <
                caretCol && ((line.chars[i] & 0x80) != 0 || line.bytes[i] == 32 ||
                line.bytes[i] == 9); i++) {
        }

        return caretCol - i;
    }


    private void recalcAllLineWidths() {
        maxLineWidth = -1;
        for (int i = 0; i < lineCount; i++) {
            recalcLineWidth(i, true);
        }
        for (int i = 0; i < markerCount; i++) {
            if (markers[i].viewWidth != -1) {
                EditorView.recalcWidth(markers[i]);
            }
        }
    }

    private void recalcLineWidth(int index, boolean flag) {
        if (font == null) {
            return;
        }
        if (index < 0 || index >= lineCount) {
            return;
        }


        Line line = lines[index];
        int i = 0;

        for (int k = 0; k < line.length; k++) {
            // With skipHidden set, characters flagged 0x800 take no width.
            if (skipHidden && (line.chars[k] & 0x800) != 0) {
                continue;
            }

            // Characters carrying 0x80 each take one fixed cell, whatever the byte is.
            if ((line.chars[k] & 0x80) != 0) {
                i += font.getCharCellWidth();
                continue;
            }

            int style = FontCache.getPaletteValue(line.chars[k] &
                    0x1f);
            int ch = line.bytes[k] & 0xff;

            // kind 2 is a tab: advance to the next tab stop
            if (font.getCharKind(ch, style) == 2) {
                // Advances to the next tab stop: with tabWidths 24 and tabOffsets 7, i = 10 gives
                // 10 + 24 - 17 % 24 + 7 = 24.
                i += tabWidths[style] -
                        (i + tabOffsets[style]) % tabWidths[style] +
                        tabOffsets[style];
            } else {
                i += font.getCharWidth(ch, style);
            }
        }

        // One extra cell is added to the width, which leaves room for the caret past the end of
        // the text.
        Line.setWidth(line, i + font.getCharCellWidth());
        if (flag && Line.widthOf(line) > maxLineWidth) {
            maxLineWidth = Line.widthOf(line);
        }

    }

    final void recalcMaxWidth() {
        int i = maxLineWidth;

        maxLineWidth = -1;
        for (int j = 0; j < lineCount; j++) {
            if (Line.widthOf(lines[j]) > maxLineWidth) {
                maxLineWidth = Line.widthOf(lines[j]);
            }
        }

        if (i != maxLineWidth) {
            updateHorizontalExtent();
        }
    }


    private void setLineCount(int i) {
        if (i < lineCount) {
            // Dropped lines are nulled before the arrays may shrink, so the old Line objects are
            // no longer held.
            for (int j = i; j < lineCount; j++) {
                lines[j] = null;
            }
        }

        int j = lines.length;

        // Grows when full, or shrinks when under a quarter full; the shrink needs at least 5 lines
        // so small documents are not resized again and again.
        if (i >= j || (i * 4 < j && i * 2 >= 10)) {
            int k = i * 2;
            // l is the number of entries to keep, the smaller of the new and old sizes.
            int l = k;

            if (lines.length < l) {
                l = lines.length;
            }

            Line[] aline = new Line[k];

            System.arraycopy(lines, 0, aline, 0, l);
            lines = aline;

            int[] ai = new int[k];


            System.arraycopy(lineIndex, 0, ai, 0, l);
            lineIndex = ai;
        }

        if (i > lineCount) {
            // Each new slot gets a fresh line from createLine, so lines[0..lineCount) never holds
            // null.
            for (j = lineCount; j < i; j++) {
                lines[j] = createLine();
            }

        }

        lineCount = i;
    }

    private void repaintAfterChange(boolean flag) {
        refreshSegments();
    }


    /** Re-tokenizes lines from {@code i} on until a line's state stops changing. */
    private int relayoutFrom(int i) {
        if (i >= lineCount) {
            return lineCount - 1;
        }

        int j;

        // Stops at the first line whose end state is unchanged, because later lines start from the
        // same state and tokenize the same way.
        for (j = i; j < lineCount && relayoutLine(j); j++) {
        }

        // The returned index is clamped to the last line, so it always names a real line.
        if (j == lineCount) {
            j--;
        }

        return j;
    }

    public void selectRange(int i, int j, int k, int l, boolean flag) {
        // A start on a hidden line moves forward to the first visible one at column 0, and an end
        // on a hidden line moves back to the end of the last visible one.
        if (Line.rowOf(lines[i]) < 0) {
            for (j = 0; i < lineCount && Line.rowOf(lines[i]) < 0; i++) {
            }

            if (i == lineCount) {
                clearSelection();
                return;
            }
        }

        if (Line.rowOf(lines[k]) < 0) {
            for (; k >= 0 && Line.rowOf(lines[k]) < 0; k--) {
            }

            if (k == -1) {
                clearSelection();
                return;
            }
            l = lines[k].length;
        }

        // Reversed or empty ranges clear the selection.
        if (i > k || (i == k && j > l)) {
            clearSelection();
            return;
        }

        updateSelection(i, j, k, l, true, flag);
        EditorView.notifyCaretMoved(activeMarker);
    }


    protected void extendSelection(int i, int j, int k, int l, boolean flag) {
        updateSelection(i, j, k, l, flag, true);
    }
}
