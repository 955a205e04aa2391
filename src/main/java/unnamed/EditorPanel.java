package unnamed;

import flgl.gui_util.GBLPanel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.io.Reader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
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
    List items;
    private List listeners;
    private List extras;
    private JSplitPane splitPane;
    private JComponent component;
    protected EditorView[] markers;
    protected int markerCount;
    int topLine;
    int lineHeight;
    int cellWidth;
    FontCache font;
    protected int caretCol;
    protected int caretRow;
    protected int anchorCol;
    private int changeCount;
    private int editCount;
    private int unsavedCount;
    boolean editable;
    boolean bordered;
    int columnWidth;
    int indentOffset;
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
    private int pendingRow = -1;
    boolean showLineNumbers;
    boolean showRowNumbers;
    boolean altNumbering;
    int lineNumberWidth;
    int rowNumberWidth;
    protected boolean skipHidden;
    static double scale;
	int anchorLine;
	boolean autoRedraw;
	protected int selStartLine;
	protected int selEndLine;
	protected boolean dirty;
	int anchorRow;
	protected int selStartCol;
	protected int selEndCol;
	int anchorColumn;
	protected int pasteFlags;
	protected static Toolkit toolkit;
	boolean autoScroll5;
	boolean wordWrap;
	private static final int CLEAR_FLAG_MASK = 65531;
	private boolean caretMoved;
	protected int defaultStyle;
	private int scanLine;
	protected Counter lookupResult = new Counter();
	private static EncodedPayload emptyText;
	private static String[] mimePrefixes;
	private CaretState highlighter;
	private static NumberFormat numberFormat;
	int baseline;
	int activeType;
	int contentWidth;
	int focusLine = -1;
	private int[] historyHead = new int[2];
	boolean layoutPending;
	private int wrapMode = EditorPanel.defaultTabSize;
	boolean autoScroll;
	public final static int MODE_NONE = 0;
	protected static String clipboardText;
	int flags;
	private final static int DEFAULT_TAB_SIZE = 8;
	int extraColumns = 0;
	int[] dragOffsets = new int[2];

  private static final int MERGE_LIMIT = 10;

  public static final int MODE_NONE2 = 0;

  private static final int DEFAULT_SPACING = 150;

  private int savedRow;

  private boolean locked;

  boolean pendingRepaint;
    int fillerColumns;
    boolean autoScroll2;
    int[] oldSegmentLengths;
    int[] segmentLines;
    protected int firstVisibleLine;
    int horizontalOffset;
    private static final int STACK_COUNT = 2;
    private static final int HISTORY_SIZE = 150;
    private EditRecord[][] history = new EditRecord[STACK_COUNT][HISTORY_SIZE];
    private int[] historyBytes = new int[STACK_COUNT];
    private int[] historyTail = new int[STACK_COUNT];
    boolean layoutDirty;
    byte[] lineBuffer;
    boolean caretDirty;
    private static final int DEFAULT_STEP = 10;
    int topIndex;
    public static final int NONE = 0;
    private int savedTopLine;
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
    boolean lineMapEnabled;
    boolean lineMapValid;
    private int anchor;
    protected boolean autoScroll3 = true;
    boolean modified2;
    protected boolean focusable = true;
    private Saveable recorder;
    boolean dirty2;
    int[] rowMap;
    private static final int maxLines = 50000;
    boolean dirty4;
    boolean disabled;
    public static final int ALIGN_CENTER = 1;
    int state2;

    public static final int MODE_ONE = 1;

    public static final int MODE_MULTI = 2;

    static final int[] SHIFT_TABLE;

    protected static String lineSeparator;

    private int cachedNumberWidth;

    protected int selectionMode;

    private int[] previousCounts = new int[2];

    private int[] edgeBuffer = new int[5];

    int scrollMargin = 3;

    int keyModifiers;

    boolean mouseDown;

    boolean frozen;
	protected static final int ROW_STEP = 2;
	private static final int MAX_ITEMS = 100;
	static byte[] hexBuffer;
	private static final int PAD = 4;
	public static final int MODE_ALT = 1;
	public static final int MODE_BLOCK = 2;
	protected static int defaultTabSize;
	public static final int MODE_SINGLE = 1;
	private int dragIndex = -1;
	private int lastCaretColumn = -1;
	boolean disposed;
	JInternalFrame frame;
	private static byte[] spaceBytes;
	int[] leftMargins = new int[2];
	int[] panelWidthsCopy = new int[2];
	int[] panelOffsetsCopy = new int[2];

    public void addSelectionListener(CaretListener selectionListener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(selectionListener);
    }

    public void removeSelectionListener(CaretListener selectionListener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(selectionListener);
    }

    public void addPageListener(RowListener rowListener) {
        if (extras == null) {
            extras = new ArrayList();
        }
        extras.add(rowListener);
    }

    public void removePageListener(RowListener rowListener) {
        if (extras == null) {
            return;
        }
        extras.remove(rowListener);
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
        int w = getMaxViewWidth();
        int h = getLineHeight();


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


    void refreshLayout() {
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

        fontMetrics.stringWidth(messages[34].substring(0, Math.min(digits, messages[34].length())));

        int width;

        // Beyond 10 digits the width comes from a run of '0' characters instead of a prefix of
        // messages[34].
        if (digits > 10) {
            char[] array = new char[digits];
            Arrays.fill(array, '0');

            width = fontMetrics.charsWidth(array, 0, digits);
        } else {
            width = fontMetrics.stringWidth(messages[34].substring(0, Math.min(digits, messages[34].length())));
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
            width = fontMetrics.stringWidth(messages[34].substring(0, Math.min(digits, messages[34].length())));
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

    void paintCursor(Graphics g, int x, int y, int w, int h) {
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
            revalidateViews();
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

    boolean deleteForward(int historyIdx) {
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
            revalidateViews();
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
        for (int i = 0; i < markerCount; i++) {
            markers[i].repaintAll();
        }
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

	/**
	 * Applies a new selection given as two corner positions in any order, with both end columns
	 * inclusive. It moves the caret when autoRedraw is set, repaints only the cells whose selected
	 * state changed, and notifies listeners. When wordWrap is set, the selection is treated as a
	 * rectangle: rows and columns are ordered separately and repainted with refreshBlockRange.
	 */
	protected void updateSelection(final int row1, final int col1, final int row2, final int col2, final boolean setAnchor, final boolean fire)
	{
		boolean swappedRows = false;
		boolean swappedCols = false;
		final int oldStartLine = this.selStartLine;
		final int oldEndLine = this.selEndLine;
		final int oldStartCol = this.selStartCol;
		final int oldEndCol = this.selEndCol;
		final int oldCaretRow = this.caretRow;
		final int oldCaretCol = this.caretCol;
		int currentRow1 = row1;
		int currentCol1 = col1;
		int currentRow2 = row2;
		int currentCol2 = col2;
		// The corners are normalised so that row1/col1 is the start. In stream mode a reversed
		// pair on one row also counts; with wordWrap only the columns are compared.
		if (currentRow1 > currentRow2 || ((this.wordWrap || currentRow1 == currentRow2) && currentCol1 > currentCol2))
		{
			if (currentRow1 > currentRow2)
			{
				swappedRows = true;
				final int tmp = currentRow1;
				currentRow1 = currentRow2;
				currentRow2 = tmp;
			}
			if (!this.wordWrap || currentCol1 > currentCol2)
			{
				swappedCols = true;
				final int tmp = currentCol1;
				currentCol1 = currentCol2;
				currentCol2 = tmp;
				// After a swap the old start becomes an inclusive end, so it steps back one cell.
				// From column 0 it moves to the end of the previous row, and at row 0 it stays at
				// (0, 0).
				if (--currentCol2 < 0)
				{
					currentCol2 = 0;
					if (--currentRow2 < 0)
					{
						currentRow2 = 0;
					}
					else
					{
						currentCol2 = this.lines[currentRow2].length;
					}
				}
			}
		}
		// True when exactly one axis was swapped in rectangle mode. The word and boundary searches
		// below then read the opposite corner's row.
		final boolean adjusted = this.wordWrap && swappedCols != swappedRows;
		final Line startLine = this.lines[currentRow1];
		final Line endLine = this.lines[currentRow2];
		if (this.columnWidth == 0 && this.wordWrap && ((!swappedRows && currentCol2 == endLine.length) || (swappedRows && currentCol2 == startLine.length)))
		{
			// 1073741823 is 2^30-1. It acts as an open-ended end column when the end sits exactly
			// at a line end, so the selection reaches to the end of every row.
			currentCol2 = 1073741823;
		}
		if (this.columnWidth == 1)
		{
			currentCol2 = this.findWordEnd(adjusted ? startLine : endLine, currentCol2);
			currentCol1 = this.findWordStart(adjusted ? endLine : startLine, currentCol1);
		}
		else if (this.columnWidth == 10)
		{
			if (!adjusted)
			{
				currentCol2 = this.findNextBoundary(currentRow2, currentCol2, this.wordWrap);
				// findNextBoundary and findPreviousBoundary return only a column and leave the row
				// they stopped on in scanLine. That row must be read right after each call, before
				// the next search overwrites it.
				currentRow2 = this.scanLine;
				currentCol1 = this.findPreviousBoundary(currentRow1, currentCol1, this.wordWrap);
				currentRow1 = this.scanLine;
			}
			else
			{
				currentCol1 = this.findPreviousBoundary(currentRow2, currentCol1, true);
				currentCol2 = this.findNextBoundary(currentRow1, currentCol2, true);
			}
		}
		else if (this.columnWidth == 2)
		{
			currentCol1 = 0;
			currentCol2 = endLine.length;
			// A line with wrapInfo that is not hidden extends the selection over the rows counted
			// by wrapInfo. The end column then moves to the last of those rows.
			if (endLine.entry != null && endLine.index >= 0)
			{
				currentRow2 += endLine.entry.countRows();
				currentCol2 = this.lines[currentRow2].length;
			}
		}
		else if (this.columnWidth == 3)
		{
			currentCol1 = 0;
			currentRow1 = 0;
			currentRow2 = this.lineCount - 1;
			if (this.wordWrap)
			{
				currentCol2 = 1073741823;
			}
			else
			{
				currentCol2 = this.lines[currentRow2].length;
			}
			this.indentOffset += 4;
		}
		else if (this.columnWidth > 10)
		{
			// Widen the selection to the enclosing bracket pairs, the mode value giving the nesting depth
			int depth = this.columnWidth - 10;
			boolean first = true;
			while (true)
			{
				final char ch = (currentCol1 < 0) ? (char)128 : this.lines[currentRow1].chars[currentCol1];
				final int kind = ch & '\u001f';
				if ((ch & '\u0080') == 0x0 && kind != 1 && kind != 3)
				{
					final byte b = this.lines[currentRow1].bytes[currentCol1];
					if (b == 40 || b == 123 || b == 91)
					{
						// The backward scan stops when depth reaches 0. For example, mode 12
						// starts at depth 2 and stops at the second unmatched opener.
						if (--depth == 0)
						{
							break;
						}
					}
					else if ((b == 41 || b == 125 || b == 93) && !first)
					{
						++depth;
					}
				}
				first = false;
				if (--currentCol1 < 0)
				{
					if (currentRow1 == 0)
					{
						currentCol1 = 0;
						break;
					}
					--currentRow1;
					currentCol1 = this.lines[currentRow1].length - 1;
				}
			}
			depth = this.columnWidth - 10;
			first = true;
			while (true)
			{
				final char ch = (currentCol2 >= this.lines[currentRow2].length) ? (char)128 : this.lines[currentRow2].chars[currentCol2];
				final int kind = ch & '\u001f';
				if ((ch & '\u0080') == 0x0 && kind != 1 && kind != 3)
				{
					final byte b = this.lines[currentRow2].bytes[currentCol2];
					if (b == 41 || b == 125 || b == 93)
					{
						if (--depth <= 0)
						{
							break;
						}
					}
					else if ((b == 40 || b == 123 || b == 91) && !first)
					{
						++depth;
					}
				}
				first = false;
				if (++currentCol2 >= this.lines[currentRow2].length)
				{
					// On the last line the scan stops on its final cell instead of running past
					// the end.
					if (currentRow2 == this.lineCount - 1)
					{
						--currentCol2;
						break;
					}
					++currentRow2;
					currentCol2 = 0;
				}
			}
			if (this.wordWrap && currentCol2 < currentCol1)
			{
				final int tmp = currentCol2;
				currentCol2 = currentCol1;
				currentCol1 = tmp;
			}
		}
		// Mode 2 can move the end past the last row, so it is clamped to the last cell of the
		// document.
		if (currentRow2 >= this.lineCount)
		{
			currentRow2 = this.lineCount - 1;
			currentCol2 = this.lines[currentRow2].length - 1;
		}
		// In stream mode the position just past the final cell is not selectable, so the end
		// column steps back one.
		if (!this.wordWrap && currentRow2 == this.lineCount - 1 && currentCol2 == this.lines[currentRow2].length)
		{
			--currentCol2;
		}
		// An unchanged selection returns here before any caret move, repaint or event.
		if (currentCol2 == this.selEndCol && currentCol1 == this.selStartCol && currentRow2 == this.selEndLine && currentRow1 == this.selStartLine)
		{
			return;
		}
		boolean moved = false;
		if (this.autoRedraw)
		{
			int row3;
			int col3;
			// Unless columns were swapped, the caret goes one cell after the inclusive end,
			// wrapping to column 0 of the next row. On the last row it stays on the end cell. If
			// that cell is on a hidden row, the caret backs up to the nearest row not marked -1,
			// at column 0.
			if (!swappedCols)
			{
				row3 = currentRow2;
				col3 = currentCol2;
				if (this.wordWrap && swappedRows)
				{
					row3 = currentRow1;
				}
				if (++col3 > this.lines[row3].length)
				{
					if (row3 < this.lineCount - 1)
					{
						++row3;
						col3 = 0;
					}
					else
					{
						--col3;
					}
				}
				if (this.lines[row3].index == -1)
				{
					row3 = this.skipHiddenRowsBack(row3);
					col3 = 0;
				}
			}
			else
			{
				row3 = currentRow1;
				col3 = currentCol1;
				if (this.wordWrap && !swappedRows)
				{
					row3 = currentRow2;
				}
			}
			moved = this.moveCaret(row3, col3);
			if (moved)
			{
				// The caret column is clamped to the line length after moveCaret.
				if (this.caretCol > this.lines[this.caretRow].length)
				{
					this.caretCol = this.lines[this.caretRow].length;
				}
				this.fireCursorMoved();
			}
		}
		if (setAnchor)
		{
			this.anchorRow = currentRow1;
			this.anchorColumn = currentCol1;
		}
		this.selStartLine = currentRow1;
		this.selStartCol = currentCol1;
		this.selEndLine = currentRow2;
		this.selEndCol = currentCol2;
		this.dirty = false;
		final int newStartLine = this.selStartLine;
		final int newEndLine = this.selEndLine;
		// When only the caret moved, the old and new caret cells alone are repainted.
		if (oldStartLine != -1 && oldStartLine == newStartLine && oldEndLine == newEndLine && oldStartCol == currentCol1 && oldEndCol == currentCol2)
		{
			if (moved)
			{
				this.setRepaintFrom(false, oldCaretRow, oldCaretCol);
				this.repaintCaretColumn(true);
			}
			return;
		}
		int changeFlags = 0;
		if (!this.wordWrap)
		{
			// If the old and new stream ranges overlap, only the strips at each end that gained or
			// lost selection are repainted. Otherwise both whole ranges are repainted.
			if (oldStartLine != -1 && newStartLine != -1 && newEndLine >= oldStartLine && (newEndLine != oldStartLine || currentCol2 >= oldStartCol)
					&& oldEndLine >= newStartLine && (oldEndLine != newStartLine || oldEndCol >= currentCol1))
			{
				if (newStartLine < oldStartLine || (newStartLine == oldStartLine && currentCol1 < oldStartCol))
				{
					changeFlags |= this.refreshRangeFlags(newStartLine, currentCol1, oldStartLine, oldStartCol - 1, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				}
				else if (oldStartLine < newStartLine || (oldStartLine == newStartLine && oldStartCol < currentCol1))
				{
					changeFlags |= this.refreshRangeFlags(oldStartLine, oldStartCol, newStartLine, currentCol1 - 1, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				}
				if (newEndLine > oldEndLine || (newEndLine == oldEndLine && currentCol2 > oldEndCol))
				{
					changeFlags |= this.refreshRangeFlags(oldEndLine, oldEndCol + 1, newEndLine, currentCol2, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				}
				else if (oldEndLine > newEndLine || (oldEndLine == newEndLine && oldEndCol > currentCol2))
				{
					changeFlags |= this.refreshRangeFlags(newEndLine, currentCol2 + 1, oldEndLine, oldEndCol, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				}
			}
			else
			{
				if (newStartLine >= 0)
				{
					changeFlags |= this.refreshRangeFlags(newStartLine, currentCol1, newEndLine, currentCol2, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				}
				if (oldStartLine >= 0)
				{
					changeFlags |= this.refreshRangeFlags(oldStartLine, oldStartCol, oldEndLine, oldEndCol, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				}
			}
		}
		else if (oldStartLine != -1 && newStartLine != -1 && newEndLine >= oldStartLine && oldEndLine >= newStartLine)
		{
			if (newStartLine < oldStartLine)
			{
				changeFlags |= this.refreshBlockRange(newStartLine, currentCol1, oldStartLine - 1, currentCol2, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
			}
			else if (oldStartLine < newStartLine)
			{
				changeFlags |= this.refreshBlockRange(oldStartLine, oldStartCol, newStartLine - 1, oldEndCol, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
			}
			if (newEndLine > oldEndLine)
			{
				changeFlags |= this.refreshBlockRange(oldEndLine + 1, currentCol1, newEndLine, currentCol2, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
			}
			else if (oldEndLine > newEndLine)
			{
				changeFlags |= this.refreshBlockRange(newEndLine + 1, oldStartCol, oldEndLine, oldEndCol, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
			}
			final int start = Math.max(newStartLine, oldStartLine);
			final int end = Math.min(newEndLine, oldEndLine);
			if (currentCol2 < oldStartCol || currentCol1 > oldEndCol)
			{
				changeFlags |= this.refreshBlockRange(start, currentCol1, end, currentCol2, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				changeFlags |= this.refreshBlockRange(start, oldStartCol, end, oldEndCol, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
			}
			else
			{
				if (currentCol1 < oldStartCol)
				{
					changeFlags |= this.refreshBlockRange(start, currentCol1, end, oldStartCol - 1, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				}
				else if (oldStartCol < currentCol1)
				{
					changeFlags |= this.refreshBlockRange(start, oldStartCol, end, currentCol1 - 1, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				}
				if (currentCol2 > oldEndCol)
				{
					changeFlags |= this.refreshBlockRange(start, oldEndCol + 1, end, currentCol2, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				}
				else if (oldEndCol > currentCol2)
				{
					changeFlags |= this.refreshBlockRange(start, currentCol2 + 1, end, oldEndCol, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
				}
			}
		}
		else
		{
			if (newStartLine >= 0)
			{
				changeFlags |= this.refreshBlockRange(newStartLine, currentCol1, newEndLine, currentCol2, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
			}
			if (oldStartLine >= 0)
			{
				changeFlags |= this.refreshBlockRange(oldStartLine, oldStartCol, oldEndLine, oldEndCol, oldCaretRow, oldCaretCol, this.caretRow, this.caretCol);
			}
		}
		// refreshRangeFlags and refreshBlockRange report in bit 1 and bit 2 whether the old or new
		// caret cell was already repainted, so those cells are not painted twice.
		if (moved)
		{
			if ((changeFlags & 0x1) == 0x0)
			{
				this.setRepaintFrom(false, oldCaretRow, oldCaretCol);
			}
			if ((changeFlags & 0x2) == 0x0)
			{
				this.repaintCaretColumn(true);
			}
			else
			{
				this.caretMoved = false;
			}
		}
		if (this.autoRedraw)
		{
		}
		this.fireSelectionChanged();
		if (fire)
		{
			this.fireRangeEvent(this.selStartLine, this.selStartCol, this.selEndLine, this.selEndCol);
		}
	}

	// Repaints a stream range; bit 1 is set if the old caret, bit 2 if the new caret lies inside it
	private int refreshRangeFlags(int startLine, int startCol, int endLine, int endCol, final int aRow, final int aCol, final int bRow, final int bCol)
	{
		int flags = 0;
		if ((aRow > startLine || (aRow == startLine && aCol >= startCol)) && (aRow < endLine || (aRow == endLine && aCol <= endCol)))
		{
			flags |= 0x1;
		}
		if ((bRow > startLine || (bRow == startLine && bCol >= startCol)) && (bRow < endLine || (bRow == endLine && bCol <= endCol)))
		{
			flags |= 0x2;
		}
		final int startMax = (this.lines[startLine].entry != null) ? this.lines[startLine].limit : this.lines[startLine].length;
		if (startCol > startMax)
		{
			++startLine;
			startCol = 0;
		}
		if (endCol < 0 && endLine > 0)
		{
			--endLine;
			endCol = ((this.lines[endLine].entry != null) ? this.lines[endLine].limit : this.lines[endLine].length);
		}
		for (int i = startLine; i <= endLine; ++i)
		{
			if (this.lines[i].index != -1)
			{
				int fromCol = 0;
				int toCol = (this.lines[i].entry != null) ? this.lines[i].limit : this.lines[i].length;
				if (i == startLine)
				{
					fromCol = startCol;
				}
				if (i == endLine)
				{
					toCol = endCol;
				}
				this.repaintRowSpan(i, fromCol, toCol);
			}
		}
		return flags;
	}

	// Repaints a rectangular range; bit 1 is set if the old caret, bit 2 if the new caret lies inside it
	private int refreshBlockRange(final int startLine, final int startCol, final int endLine, final int endCol, final int aRow, final int aCol, final int bRow, final int bCol)
	{
		int flags = 0;
		if (aRow >= startLine && aRow <= endLine && aCol >= startCol && aCol <= endCol)
		{
			flags |= 0x1;
		}
		if (bRow >= startLine && bRow <= endLine && bCol >= startCol && bCol <= endCol)
		{
			flags |= 0x2;
		}
		for (int y = startLine; y <= endLine; ++y)
		{
			final int maxCol = (this.lines[y].entry != null) ? this.lines[y].limit : this.lines[y].length;
			if (startCol <= maxCol && this.lines[y].index != -1)
			{
				this.repaintRowSpan(y, startCol, endCol);
			}
		}
		return flags;
	}

	protected void fireSelectionChanged()
	{
		ClipboardUtil2.setClipboardSource(this);
	}

	public Transferable getTransferable()
	{
		return this.buildClipboardData(false);
	}

	private EncodedTextSelection buildClipboardData(final boolean wholeIfNone)
	{
		// Returns null unless both the data with flag 64 and the plain text exist. The flag 76
		// data is optional and included only when present.
		final ByteSequence byteSequence = this.getSelectionData(64, wholeIfNone);
		final String selectedText = this.getSelectedText(this.defaultStyle, wholeIfNone);
		if (byteSequence == null || selectedText == null)
		{
			return null;
		}
		final ByteSequence byteSequence2 = this.getSelectionData(76, wholeIfNone);
		if (byteSequence2 != null)
		{
			return new EncodedTextSelection(byteSequence.bytes, byteSequence.chars, byteSequence.length, byteSequence2.bytes, byteSequence2.chars, byteSequence2.length, selectedText);
		}
		return new EncodedTextSelection(byteSequence.bytes, byteSequence.chars, byteSequence.length, selectedText);
	}

	/**
	 * The anchor is taken from the selection end farther from (row2, col2); comparing doubled
	 * values avoids division. For example, with a selection from column 2 to 8 and col2 = 6, 12 >=
	 * 10, so the anchor is column 2. A one-cell selection keeps the clicked edge. The stored
	 * anchor column of an end is one past the inclusive end.
	 */
	private void extendSelectionTo(int row2, int col2, final boolean backOffLine)
	{
		int selectionAnchorRow;
		int selectionAnchorColumn;
		if (this.selStartLine == -1)
		{
			selectionAnchorRow = this.caretRow;
			selectionAnchorColumn = this.caretCol;
		}
		else if (this.selStartLine == this.selEndLine && row2 == this.selStartLine)
		{
			selectionAnchorRow = row2;
			if (this.selEndCol - this.selStartCol == 1 && (col2 == this.selStartCol || col2 == this.selEndCol))
			{
				selectionAnchorColumn = ((col2 == this.selStartCol) ? this.selStartCol : (this.selEndCol + 1));
			}
			else if (col2 * 2 >= this.selEndCol + this.selStartCol)
			{
				selectionAnchorColumn = this.selStartCol;
			}
			else
			{
				selectionAnchorColumn = this.selEndCol + 1;
			}
		}
		else if (row2 * 2 >= this.selEndLine + this.selStartLine)
		{
			selectionAnchorRow = this.selStartLine;
			selectionAnchorColumn = this.selStartCol;
		}
		else
		{
			selectionAnchorRow = this.selEndLine;
			selectionAnchorColumn = this.selEndCol + 1;
		}
		this.anchorRow = selectionAnchorRow;
		this.anchorColumn = selectionAnchorColumn;
		if (row2 > this.anchorRow && backOffLine && row2 > 0)
		{
			--row2;
			col2 = this.lines[row2].length;
		}
		// On a line with wrapInfo the target snaps to a whole unit. Moving forward, it goes to the
		// end of the following hidden rows; moving backward, it goes to column 0.
		if (this.lines[row2].entry != null)
		{
			if (row2 > this.anchorRow || (row2 == this.anchorRow && col2 >= this.anchorColumn))
			{
				while (row2 + 1 < this.lineCount && this.lines[row2 + 1].index < 0)
				{
					++row2;
				}
				col2 = this.lines[row2].length;
			}
			else
			{
				col2 = 0;
			}
		}
		this.extendSelection(this.anchorRow, this.anchorColumn, row2, col2, false);
	}

	void expandSelectionToCaret(final boolean allowEmpty)
	{
		if (this.anchorRow == -1)
		{
			this.anchorRow = this.caretRow;
			this.anchorColumn = this.caretCol;
		}
		int row = this.caretRow;
		int col = this.caretCol;
		final int anchorRow = this.anchorRow;
		int anchorColumn = this.anchorColumn;
		// The caret sits after the last selected cell, so the inclusive end is one cell before it,
		// stepping back over a line break if needed.
		if ((this.wordWrap && col > anchorColumn) || (!this.wordWrap && (row > anchorRow || (row == anchorRow && col > anchorColumn))))
		{
			if (--col < 0)
			{
				if (--row < 0)
				{
					row = 0;
				}
				else
				{
					col = this.lines[row].length;
				}
			}
		}
		// When allowEmpty is false, a caret on the anchor still selects one cell, provided the
		// anchor is not at the line end.
		if (!allowEmpty && row == anchorRow && col == anchorColumn && anchorColumn < this.lines[anchorRow].length)
		{
			++anchorColumn;
		}
		this.extendSelection(anchorRow, anchorColumn, row, col, false);
	}

	protected void clearSelection()
	{
		if (this.selStartLine == -1)
		{
			return;
		}
		final int oldStartLine = this.selStartLine;
		final int oldEndLine = this.selEndLine;
		final int oldStartCol = this.selStartCol;
		final int oldEndCol = this.selEndCol;
		// selStartLine -1 marks no selection; the other bounds are left stale. Listeners get -1
		// for every coordinate.
		this.selStartLine = -1;
		this.dirty = false;
		this.anchorRow = -1;
		ClipboardUtil2.clearClipboardSource(this);
		if (this.autoRedraw)
		{
			if (this.wordWrap)
			{
				this.refreshBlockRange(oldStartLine, oldStartCol, oldEndLine, oldEndCol, 0, 0, 0, 0);
			}
			else
			{
				this.refreshRangeFlags(oldStartLine, oldStartCol, oldEndLine, oldEndCol, 0, 0, 0, 0);
			}
		}
		this.fireRangeEvent(-1, -1, -1, -1);
	}

	private int findNextBoundary(int line, int col, final boolean stayOnLine)
	{
		// Walks forward until a char with bit 0x40 ends the run. Stepping onto a char with bit
		// 0x20 returns the previous cell instead. The run does not cross a line when stayOnLine is
		// set or on the last line.
		Line current = this.lines[line];
		while ((current.chars[col] & '@') == 0x0)
		{
			final int prevLine = line;
			final int prevCol = col;
			++col;
			if (col > current.length)
			{
				if (stayOnLine || line >= this.lineCount - 1)
				{
					--col;
					break;
				}
				current = this.lines[++line];
				col = 0;
			}
			if ((current.chars[col] & ' ') != 0x0)
			{
				line = prevLine;
				col = prevCol;
				final Line restoredLine = this.lines[line];
				break;
			}
		}
		this.scanLine = line;
		return col;
	}

	private int findPreviousBoundary(int line, int col, final boolean stayOnLine)
	{
		// Mirror of findNextBoundary: walks back until bit 0x20, stops before a cell with bit
		// 0x40, and stores the row reached in scanLine.
		Line current = this.lines[line];
		while ((current.chars[col] & ' ') == 0x0)
		{
			final int prevLine = line;
			final int prevCol = col;
			if (--col < 0)
			{
				if (stayOnLine || line == 0)
				{
					col = 0;
					break;
				}
				current = this.lines[--line];
				col = current.length;
			}
			if ((current.chars[col] & '@') != 0x0)
			{
				line = prevLine;
				col = prevCol;
				final Line restoredLine = this.lines[line];
				break;
			}
		}
		this.scanLine = line;
		return col;
	}

	private int skipHiddenRowsBack(int row)
	{
		while (row > 0 && this.lines[row].index == -1)
		{
			--row;
		}
		return row;
	}

	private int adjustEndRow(final int from, int to)
	{
		boolean flag = false;
		for (int y = from; y <= to; ++y)
		{
			flag = this.relayoutLine(y);
		}
		if (flag)
		{
			to = this.relayoutFrom(to + 1);
		}
		return to;
	}

	protected void repaintLine(final int line, int startCol, final boolean extraColumn)
	{
		final boolean relaid = this.layoutLine(line, this.lookupResult);
		final int endCol = (this.lines[line].entry != null) ? this.lines[line].limit : this.lines[line].length;
		if (this.lookupResult.value < startCol && this.lookupResult.value >= 0)
		{
			startCol = this.lookupResult.value;
		}
		// The span covers one cell past the line end, plus one more when extraColumn is set. If
		// layout moved later rows, every view repaints down to the next soft line.
		this.repaintRowSpan(line, startCol, endCol + 1 + (extraColumn ? 1 : 0));
		if (relaid && line + 1 < this.lineCount)
		{
			final int rangeEnd = this.skipHiddenRowsBack(this.relayoutFrom(line + 1));
			for (int i = 0; i < this.markerCount; ++i)
			{
				this.markers[i].repaintLines(line + 1, rangeEnd, false);
			}
		}
	}

	protected void repaintRange(final int from, final int to, final boolean relayout)
	{
		if (to < from)
		{
			return;
		}
		int rangeEnd = to;
		if (relayout)
		{
			boolean dirty = false;
			for (int y = from; y <= to; ++y)
			{
				dirty = this.relayoutLine(y);
			}
			if (dirty)
			{
				rangeEnd = this.skipHiddenRowsBack(this.relayoutFrom(to + 1));
			}
		}
		for (int i = 0; i < this.markerCount; ++i)
		{
			this.markers[i].repaintLines(from, rangeEnd, false);
		}
	}

	protected void repaintRowSpan(final int line, final int startCol, final int endCol)
	{
		for (int i = 0; i < this.markerCount; ++i)
		{
			this.markers[i].repaintSpan(line, startCol, endCol, false);
		}
	}

	public void cutSelection()
	{
		if (this.copySelection())
		{
			this.deleteSelection();
		}
	}

	public boolean copyLineOrSelection()
	{
		final EncodedTextSelection encodedTextSelection = this.buildClipboardData(true);
		if (encodedTextSelection == null)
		{
			return false;
		}
		ClipboardUtil.setClipboardContents(EditorPanel.toolkit.getSystemClipboard(), encodedTextSelection, encodedTextSelection, true, this);
		return true;
	}

	public boolean copySelection()
	{
		final EncodedTextSelection encodedTextSelection = this.buildClipboardData(false);
		if (encodedTextSelection == null)
		{
			return false;
		}
		ClipboardUtil.setClipboardContents(EditorPanel.toolkit.getSystemClipboard(), encodedTextSelection, encodedTextSelection, true, this);
		return true;
	}

	protected String getSelectedText(final int flags, final boolean wholeIfNone)
	{
		ByteSequence layoutLines;
		if (!this.hasSelection())
		{
			if (!wholeIfNone)
			{
				return null;
			}
			layoutLines = this.layoutLines(0, 0, this.lineCount - 1, this.lines[this.lineCount - 1].length, flags, 0);
		}
		else
		{
			final int blockFlag = this.wordWrap ? 32 : 0;
			// selEndCol is inclusive, hence +1. Flag 32 is added in rectangle mode. With no
			// selection and wholeIfNone set, the whole document is used.
			layoutLines = this.layoutLines(this.selStartLine, this.selStartCol, this.selEndLine, this.selEndCol + 1, flags | blockFlag, 0);
		}
		return bytesToString(layoutLines.bytes, 0, layoutLines.length);
	}

	protected ByteSequence getSelectionData(final int flags, final boolean wholeIfNone)
	{
		// Bits 1 and 2 are always set for the data form.
		final int allFlags = flags | 0x3;
		if (!this.hasSelection())
		{
			if (!wholeIfNone)
			{
				return null;
			}
			return this.layoutLines(0, 0, this.lineCount - 1, this.lines[this.lineCount - 1].length, allFlags, 0);
		}
		else
		{
			final int blockFlag = this.wordWrap ? 32 : 0;
			return this.layoutLines(this.selStartLine, this.selStartCol, this.selEndLine, this.selEndCol + 1, allFlags | blockFlag, 0);
		}
	}

	public void paste()
	{
		this.pasteFromClipboard(EditorPanel.toolkit.getSystemClipboard());
	}

	public void pasteFromClipboard(final Clipboard clipboard)
	{
		if (clipboard == null)
		{
			return;
		}
		final int startLine = this.selStartLine;
		final int startCol = this.selStartCol;
		final int endLine = this.selEndLine;
		final int endCol = this.selEndCol;
		// The selection is deleted before the clipboard is read, and whether it was selects insert flag 8
		// or 16. In rectangle mode the paste starts at the top-left corner of the old selection.
		final boolean replaced = this.deleteSelection();
		// Pasting is refused while the caret row has wrapInfo.
		if (this.lines[this.caretRow].entry != null)
		{
			return;
		}
		final Transferable clipboardContents = ClipboardUtil.getClipboardContents(clipboard, this, true, this);
		if (clipboardContents == null)
		{
			return;
		}
		if (replaced && this.wordWrap)
		{
			this.caretRow = Math.min(startLine, endLine);
			this.anchorCol = (this.caretCol = Math.min(startCol, endCol));
		}
		this.insertTransferable(clipboardContents, 0, replaced);
	}

	public void pasteAs()
	{
		final Clipboard systemClipboard = EditorPanel.toolkit.getSystemClipboard();
		if (systemClipboard == null)
		{
			MessageDialog.showAlert(this, EditorPanel.messages[36]);
			return;
		}
		this.showPasteDialog(systemClipboard);
	}

	public void showPasteDialog(final Clipboard clipboard)
	{
		final boolean replaced = this.deleteSelection();
		if (this.lines[this.caretRow].entry != null)
		{
			MessageDialog.showAlert(this, EditorPanel.messages[26]);
			return;
		}
		final Transferable clipboardContents = ClipboardUtil.getClipboardContents(clipboard, this, true, this);
		if (clipboardContents == null)
		{
			return;
		}
		final boolean dataFlavorSupported = clipboardContents.isDataFlavorSupported(EncodedTextSelection.objectFlavor);
		final boolean hasTextFlavor = this.readTextFlavor(clipboardContents, true) != null;
		final boolean hasReadableFlavor = this.readFromTransferable(clipboardContents, true) != null;
		if (!dataFlavorSupported && !hasTextFlavor && !hasReadableFlavor)
		{
			MessageDialog.showAlert(this, EditorPanel.messages[30]);
			return;
		}
		int visibleRowCount = 3;
		final AutoPositionDialog autoPositionDialog = AutoPositionDialog.createFor(this, true);
		autoPositionDialog.setTitle(EditorPanel.messages[32]);
		final GBLPanel gblPanel = new GBLPanel();
		autoPositionDialog.getContentPane().add(gblPanel);
		gblPanel.addLabel(EditorPanel.messages[31], 1547);
		final DefaultListModel defaultListModel = new DefaultListModel();
		final JList list = new FileList(defaultListModel);
		// The list shows exactly one row per offered flavor, in the same order as the entries
		// added below.
		list.setVisibleRowCount((dataFlavorSupported ? 1 : 0) + (hasTextFlavor ? 1 : 0) + (hasReadableFlavor ? 1 : 0));
		gblPanel.add(new JScrollPane(list), 31);
		gblPanel.addButtonPanel(EditorPanel.messages[25], EditorPanel.messages[29], 514, new PasteChoiceListener(this, list, clipboardContents, replaced, autoPositionDialog));
		gblPanel.finish();
		if (dataFlavorSupported)
		{
			defaultListModel.addElement(EditorPanel.messages[24]);
		}
		if (hasTextFlavor)
		{
			defaultListModel.addElement(EditorPanel.messages[27]);
		}
		if (hasReadableFlavor)
		{
			defaultListModel.addElement(EditorPanel.messages[28]);
		}
		autoPositionDialog.pack();
		autoPositionDialog.setLocationRelativeTo(this);
		autoPositionDialog.setVisible(true);
		autoPositionDialog.dispose();
	}

	boolean insertTransferable(final Transferable transferable, final int mode, final boolean replaced)
	{
		final EncodedPayload extractText = this.extractText(transferable, mode);
		if (extractText == null)
		{
			return false;
		}
		// A caret line with lineFlags bit 1 accepts a paste only at column 0 and only text ending
		// in byte 10, a newline. Empty text is refused.
		if ((this.lines[this.caretRow].mask & 0x1) != 0x0 && (this.caretCol > 0 || extractText.count == 0 || extractText.bytes[extractText.count - 1] != 10))
		{
			return false;
		}
		int insertFlags = (replaced ? 8 : 16) | 0x1 | this.pasteFlags;
		if (this.wordWrap)
		{
			insertFlags |= 0x40;
		}
		this.encodeLines(extractText.bytes, extractText.chars, extractText.count, this.caretRow, this.caretCol, insertFlags, 6);
		this.fireCursorMoved();
		return true;
	}

	// Mode 0 picks the best available flavor; 1, 2 and 3 force one flavor
	private EncodedPayload extractText(final Transferable transferable, final int mode)
	{
		transferable.getTransferDataFlavors();
		if (mode == 0 || mode == 1)
		{
			try
			{
				return (EncodedPayload)transferable.getTransferData(EncodedTextSelection.objectFlavor);
			}
			catch (Exception ex)
			{
			}
		}
		if (mode == 0 || mode == 2)
		{
			final EncodedPayload textFlavor = this.readTextFlavor(transferable, false);
			if (textFlavor != null)
			{
				boolean hasHighChars = false;
				if (mode == 0 && textFlavor.chars != null)
				{
					final char[] chars = textFlavor.chars;
					final int length = chars.length;
					int i = 0;
					while (i < length)
					{
						if ((chars[i] & '\u0080') != 0x0)
						{
							hasHighChars = true;
							break;
						}
						else
						{
							++i;
						}
					}
				}
				if (mode != 0 || hasHighChars)
				{
					return textFlavor;
				}
				final EncodedPayload readFromTransferable = this.readFromTransferable(transferable, false);
				return (readFromTransferable != null) ? readFromTransferable : textFlavor;
			}
		}
		if (mode == 0 || mode == 3)
		{
			final EncodedPayload readFromTransferable2 = this.readFromTransferable(transferable, false);
			return (readFromTransferable2 != null) ? readFromTransferable2 : null;
		}
		return null;
	}

	private EncodedPayload readTextFlavor(final Transferable transferable, final boolean probeOnly)
	{
		final DataFlavor[] transferDataFlavors = transferable.getTransferDataFlavors();
		// mimePrefixes is searched in order, so earlier prefixes win. A flavor whose reader cannot
		// be opened moves on to the next prefix.
		for (final String prefix : EditorPanel.mimePrefixes)
		{
			DataFlavor flavor = null;
			for (final DataFlavor candidate : transferDataFlavors)
			{
				if (candidate.getMimeType().startsWith(prefix))
				{
					flavor = candidate;
					break;
				}
			}
			if (flavor != null)
			{
				Object o = null;
				Reader reader;
				try
				{
					reader = flavor.getReaderForText(transferable);
				}
				catch (UnsupportedFlavorException ex)
				{
					continue;
				}
				catch (IOException ex2)
				{
					continue;
				}
				// A probe returns the shared emptyText only as a non-null marker, and callers test
				// just for null. The reader is closed either way.
				if (probeOnly)
				{
					FileIo.closeReader(reader);
					return EditorPanel.emptyText;
				}
				final EncodedPayload payload = readPayload(reader);
				FileIo.closeReader(reader);
				return payload;
			}
		}
		return null;
	}

	/**
	 *  Reads text of the first supported clipboard mime type. Returns a shared
	 *  empty payload when only checking.
	 */
	private EncodedPayload readFromTransferable(Transferable source, boolean onlyCheck) {
		DataFlavor[] flavors = source.getTransferDataFlavors();
		for (String mime : mimePrefixes) {
			DataFlavor match = null;
			for (DataFlavor f : flavors) {
				if (f.getMimeType().startsWith(mime)) {
					match = f;
					break;
				}
			}
			if (match == null)
				continue;
			try {
				Reader r = match.getReaderForText(source);
				if (onlyCheck) {
					FileIo.closeReader(r);
					return emptyText;
				}
				EncodedPayload p = readPayload(r);
				FileIo.closeReader(r);
				return p;
			} catch (Exception ex) {
			}
		}
		return null;
	}

	/**
	 *  Normalizes line endings, drops characters marked as deleted and inserts
	 *  the text.
	 */
	private long encodeLines(byte[] bytes, char[] attrs, int length, int startRow, int startColumn, int flags, int mode) {
		if (length == 0)
			return 0;
		int top = 0;
		if (attrs != null) {
			for (int i = 0; i < length; i++) {
				if (attrs[i] == (char) 8) {
					top = 1;
					break;
				}
			}
		}
		int lineFeed = 0;			// unix lines
		int newLine = 0;			// DOS lines
		int carriageReturn = 0;		// mac lines
		for (int i = 0; i < length; i++) {
			if (bytes[i] == '\n' || bytes[i] == '\r') {
				if (bytes[i] == '\n') {
					lineFeed++;
				} else if (bytes[i] == '\r') {
					if (i + 1 < length && bytes[i + 1] == '\n') {
						newLine++;
						i++;
					} else
						carriageReturn++;
				}
			}
		}
		int suggestedLineEnding = 0;
		int tempLength = length;
		// DOS endings are chosen only when CRLF pairs outnumber bare LFs more than ninefold and
		// bare CRs; e.g. 10 CRLF with 1 LF qualifies, with 2 LF it does not. A trailing lone CR is
		// then dropped from the copy.
		if (lineFeed * 9 < newLine && carriageReturn < newLine + 0 && newLine > 0) {
			suggestedLineEnding = 1;
			if (bytes[tempLength - 1] == '\r')
				tempLength--;
		} else if (lineFeed == 0 && carriageReturn > 0 && newLine == 0)
			suggestedLineEnding = 2;
		byte[] inputBytes = bytes;
		char[] inputAttrs = null;
		int needsConversion = 0;
		// Conversion runs only when the detected ending equals the configured wrapMode; mode 0
		// never converts.
		if ((wrapMode != 0) && (suggestedLineEnding == wrapMode))
			needsConversion = 1;
		if (top != 0 || needsConversion != 0)
			if (attrs != null)
				inputAttrs = new char[tempLength];
		// Bytes are copied to a new array only when something can shrink; a Mac-only conversion
		// rewrites CR to LF in the caller's array in place.
		if (top != 0 || (needsConversion != 0) && (suggestedLineEnding == 1))
			inputBytes = new byte[tempLength];
		if (top != 0 || needsConversion != 0) {
			int count = 0;
			for (int i = 0; i < tempLength; i++) {
				// Characters whose attribute is backspace are treated as deleted and left out of
				// the copy.
				if (top != 0 && attrs[i] == '\b')
					continue;
				inputBytes[count] = bytes[i];
				if (inputAttrs != null)
					inputAttrs[count] = attrs[i];
				if (bytes[i] == '\r' && needsConversion != 0) {
					// For DOS text the CR of a CRLF pair is skipped, so only the LF survives.
					if (suggestedLineEnding == 1 && i < tempLength - 1 && bytes[i + 1] == '\n')
						continue;
					if (suggestedLineEnding == 2)
						inputBytes[count] = '\n';
				}
				count++;
			}
			tempLength = count;
		}
		// Flag 4 is always added to the caller's flags for the insertion.
		return insertBytes(inputBytes, (inputAttrs == null) ? attrs : inputAttrs, tempLength, startRow, startColumn, flags | 4, mode);
	}

	public void insertBytes(byte[] bytes, int length) {
		boolean replaced = deleteSelection();
		if (length == 0)
			return;
		// Hidden lines (flag 1) only accept text inserted at column 0 that ends in a newline, so
		// the inserted text never joins a hidden line.
		if (((lines[caretRow].mask & 1) != 0)
				&& (caretCol > 0 || length == 0 || bytes[length - 1] != '\n'))
			return;
		insertBytes(bytes, null, length, caretRow, caretCol, ((replaced) ? 8 : 16) | 1 | 4 | (wordWrap ? 64 : 0), 6);
		fireCursorMoved();
	}

	private void insertBytesBefore(byte[] bytes, int length) {
		boolean replaced = deleteSelection();
		if (length == 0)
			return;
		if (((lines[caretRow].mask & 1) != 0)
				&& (caretCol > 0 || length == 0 || bytes[length - 1] != '\n'))
			return;
		encodeLines(bytes, null, length, caretRow, caretCol, ((replaced) ? 8 : 16) | 1, 6);
		fireCursorMoved();
	}

	/**
	 *  Deletes the current selection.
	 *
	 *@return    true when a selection was deleted, false otherwise
	 */
	public boolean deleteSelection() {
		return deleteSelection(5);
	}

	/**
	 *  Convenience method to delete current selection.
	 *
	 *@return    false when there is no selection or nothing was deleted
	 */
	protected boolean deleteSelection(int options) {
		if (!hasSelection())
			return false;
		// In column-block mode the old caret column is erased first while the caret still sits
		// inside the block.
		if (wordWrap && autoRedraw && caretRow <= selEndLine) {
			repaintCaretColumn(false);
			caretMoved = false;
		}
		int row = selStartLine;
		int col = selStartCol;
		if (!wordWrap) {
			caretRow = selStartLine;
			anchorCol = caretCol = selStartCol;
		}
		// The selection is cleared before deleting so repaints triggered by the deletion do not
		// draw a stale highlight.
		selStartLine = -1;
		dirty = false;
		ClipboardUtil2.clearClipboardSource(this);
		anchorRow = -1;
		if (!deleteText(row, col, selEndLine, selEndCol, 1 | ((wordWrap) ? 6 : 0), options)) {
			fireCursorMoved();
			return false;
		}
		fireCursorMoved();
		return true;
	}

	/**
	 *  Adds mark to currently selected text.
	 *
	 *@return true when text was marked
	 */
	public boolean markSelection() {
		if (!hasSelection())
			return false;
		// A one-line selection whose end precedes its start is treated as empty.
		if (selStartLine == selEndLine && selEndCol < selStartCol)		/* empty selection */
			return false;
		int row = selStartLine;
		int col = selStartCol;
		Line line = lines[row];
		while (true) {
			if (col <= line.length)
				line.chars[col] |= 0x400;
			col++;
			if (row == selEndLine && col >= selEndCol) {
				if (col == selEndCol)
					line.chars[col] |= 0x400;
				break;
			}
			// In column-block mode each row is marked only between selStartCol and selEndCol;
			// otherwise marking runs to the line end and continues at column 0.
			if (wordWrap) {
				if (col > line.length || col > selEndCol) {
					col = selStartCol;
					row++;
					if (row > selEndLine)
						break;
					line = lines[row];
				}
			} else if (col > line.length) {
				col = 0;
				row++;
				if (row > selEndLine)
					break;
				line = lines[row];
			}
			if (row == selEndLine && col == selEndCol) {
				line.chars[col] |= 0x400;
				break;
			}
		}
		clearSelection();
		return true;
	}

	/**
	 *  Marks text in given lines.
	 *
	 *@param  lines  lines to mark
	 */
	public void markLines(java.util.List lines) {
		java.util.List mapped = linesIn(lines);
		for (int i = 0; i < mapped.size(); i++) {
			int row = ((Integer) mapped.get(i)).intValue();
			Line line = this.lines[row];
			for (int j = 0; j < line.length; j++)
				line.chars[j] |= 0x400;
		}
	}

	public void clearMarks() {
		for (int row = 0; row < lineCount; row++) {
			Line line = lines[row];
			for (int col = 0; col < line.length; col++)
				line.chars[col] &= 0xfbff;
		}
		refreshSegments();
	}

	/**
	 *  Moves editing cursor to next possible character marked by mark option.
	 *
	 * @param backwards
	 *            search direction
	 */
	public void moveToMarker(boolean backwards) {
		boolean autoScrollChanged = seekMarker(backwards);
		activeMarker.repaintCaret();
		fireCursorMoved();
		if (!autoScrollChanged)
			repaintOrDefer();
		if (!ready)
			focusLine = caretRow;
	}

	/**
	 *  Moves caret to line marked with given mark.
	 *
	 *@param  lines  Marks to go to
	 *@param  backwards     Search direction
	 */
	public void moveToLine(java.util.List lines, boolean backwards) {
		clearSelection();
		int startRow = caretRow;
		int found = (backwards) ? -1 : lineCount;
		int wrapLine = (backwards) ? -1 : lineCount;
		java.util.List mapped = linesIn(lines);
		for (int i = 0; i < mapped.size(); i++) {
			int row = ((Integer) mapped.get(i)).intValue();
			if ((!backwards && row < found && row > startRow) ||
					(backwards && row > found && row < startRow)) {
				found = row;
			}
			if ((!backwards && row < wrapLine) ||
					(backwards && row > wrapLine)) {
				wrapLine = row;
			}
		}
		// When no match lies beyond the caret, the search wraps to the first (or last) marked line
		// overall.
		if (found < 0 || found >= lineCount)
			found = wrapLine;
		if (found < 0 || found >= lineCount)
			return;
		// Rows are passed one-based here and the whole line is selected up to Integer.MAX_VALUE.
		updateSelection(found + 1, 0, found + 1, Integer.MAX_VALUE, false, true, false, 0L);
	}

	/**
	 *  Scans text for marked position and moves editing cursor to first
	 *  matching position.
	 *
	 *@param  backwards  Move cursor backwards
	 *@return            position was found and the cursor moved
	 */
	private boolean seekMarker(boolean backwards) {
		// If the caret already sits on a marked character, that run is skipped so the search finds
		// the next separate run.
		boolean inside = (lines[caretRow].chars[caretCol] & 0x400) != 0;
		int row = caretRow;
		int col = caretCol;
		Line line = lines[row];
		if (backwards)
			while (true) {
				if ((line.chars[col] & 0x400) != 0) {
					if (!inside)
						break;
				} else
					inside = false;
				col--;
				if (col < 0) {
					row--;
					if (row < 0)
						row = lineCount - 1;
					line = lines[row];
					col = line.length;
				}
				// The scan wraps around the document; returning to the caret position means no
				// other marker exists.
				if (row == caretRow && col == caretCol)
					return false;
			}
		else {
			// first skip lines without a line number or with wrapped content
			while (line.index == -1 || line.entry != null) {
				row++;
				if (row >= lineCount)
					row = 0;
				line = lines[row];
				if (row == caretRow)
					break;
			}
			if (row != caretRow)
				col = 0;
			while (true) {
				if ((line.chars[col] & 0x400) != 0) {
					if (!inside)
						break;
				} else
					inside = false;
				col++;
				if (col > line.length) {
					col = 0;
					row++;
					if (row >= lineCount)
						row = 0;
					line = lines[row];
				}
				if (row == caretRow && col == caretCol)
					return false;
			}
		}
		// A hit on a hidden or wrapped line is moved back to the nearest visible row at column 0.
		if (lines[row].index < 0 || lines[row].entry != null) {
			row = skipHiddenRowsBack(row);
			col = 0;
		}
		repaintCaretColumn(false);
		caretRow = row;
		caretCol = col;
		anchorCol = col;
		repaintCaretColumn(true);
		return true;
	}

	/**
	 *  Reads all text or only part of it into a byte array. Lines are
	 *  terminated with different newline sequences depending on the mode
	 *  parameter.
	 *
	 * @param startRow
	 *            start position
	 * @param startColumn
	 *            start position
	 * @param endRow
	 *            end position
	 * @param endColumn
	 *            end position
	 * @param options
	 *            mode flags
	 * @param mode
	 *            newline sequence mode
	 *@return              byte sequence containing text
	 */
	protected ByteSequence layoutLines(int startRow, int startColumn, int endRow, int endColumn, int options, int mode) {
		int index = 0;
		byte[] bytes = null;
		char[] attrs = null;
		boolean includeHidden = ((options & 1) != 0);
		boolean includeAttrs = ((options & 2) != 0);
		boolean spacesToTabs = ((options & 4) != 0);
		boolean onlyWraps = ((options & 8) != 0);
		boolean nonSpace = ((options & 0x10) != 0);
		boolean truncLine = ((options & 0x20) != 0);
		boolean convNum = ((options & 0x40) != 0);
		// Two passes over the same rows: phase 0 only counts output bytes to size the arrays,
		// phase 1 writes them. Any branch that bumps index must do so identically in both phases
		// or phase 1 overruns or leaves gaps.
		boolean trunc = ((options & 0x80) != 0);
		int newlineLength = (mode == 1) ? 2 : 1;
		boolean fixedSpace = false;
		if (settings != null)
			fixedSpace = TokenCategory.isMatchable(settings.getTabIndex());
		int intDigits = 0;
		if (convNum && showLineNumbers) {
			// Field width for line numbers is the digit count of columnLimit plus one, e.g. a
			// limit of 1000 with logBase ln 10 gives 1 + 3 = 4 digits, written into a 5-wide
			// field.
			intDigits = 1 + (int)(Math.log(lineNumberLimit) / logBase);
		}
		boolean hasUnnumbered = false;
		for (int phase = 0; phase < 2; phase++) {
			index = 0;
			for (int row = startRow; row <= endRow; row++) {
				Line line = lines[row];
				if (line.index == -1)
					hasUnnumbered = true;
				if (((line.mask & 1) != 0) && !includeHidden)
					continue;
				if (onlyWraps && (lines[row].index == -1))
					continue;
				boolean escaped = false;
				// A line counts as escaped when the previous line ends in a backslash that is not
				// an attribute-0x80 character; escaped lines then drop 0x80 characters instead of
				// turning them into spaces.
				if ((fixedSpace) && (row > 0) && ((row != startRow) || (startColumn == 0))) {
					int lastChar= lines[row - 1].length - 1;
					if((lastChar >= 0) && ((lines[row - 1].chars[lastChar] & 0x80) == 0))
						escaped = (lines[row - 1].bytes[lastChar] == '\\');
				}
				boolean dosBreak = false;
				if (onlyWraps && ((line.mask & 1) != 0) && ((row < (lineCount - 1)) && (lines[row + 1].entry != null)))
					dosBreak = true;
				boolean fromWrapped = false;
				byte[] lineBytes;
				char[] lineAttrs;
				int lineLength;
				if (!onlyWraps || (line.entry == null)) {
					lineLength = line.length;
					lineAttrs = line.chars;
					lineBytes = line.bytes;
				} else {
					lineLength = line.length;
					lineAttrs = line.chars;
					lineBytes = line.bytes;
					fromWrapped = true;
				}
				boolean addNewline = row < endRow;
				int end = 0;
				if (truncLine)
					end = Math.min(lineLength, endColumn);
				else {
					end = (row == endRow) ? endColumn : lineLength;
					// An end column past the line length means the range runs to the end of the
					// line, so its newline is included even on the last row.
					if (end > lineLength) {
						end = lineLength;
						addNewline = true;
					}
				}
				int start = 0;
				if ((row == startRow || truncLine)) {
					if (start < startColumn)
						start = startColumn;
				}
				if (convNum && (start == 0) && ((row < endRow) || (end > 0) || row == lineCount - 1)) {
					if (showLineNumbers) {
						if (phase == 1) {
							int lineNo = line.start + 1;
							if (altNumbering)
								lineNo = line.value;
							writeLineNumber(bytes, attrs, index, ((line.mask & 1) != 0) ? -1 : lineNo, intDigits + 1);
						}
						index += intDigits + 1;
					}
					if (showRowNumbers) {
						if(phase == 1) {
							int lineNo = line.value + 1;
							if(lineNo == 0) // set zero to export as no line
								lineNo = -1;
							writeLineNumber(bytes, attrs, index, ((line.mask & 1) != 0) ? -1 : lineNo, 5);
						}
						index += 5;
					}
				}
				int column = start;
				for (int col = start; col < end; col++) {
					if (!includeAttrs && ((lineAttrs[col] & 0x80) != 0)) {
						if (escaped || nonSpace)
							continue;
						if (phase == 1)
							bytes[index] = ' ';
						index++;
						column++;
						continue;
					}
					if (skipHidden && !trunc && (lineAttrs[col] & 0x800) != 0) {
						escaped = false;
						continue;
					}
					if (includeAttrs && (phase == 1))
						attrs[index] = lineAttrs[col];
					if (phase == 1) {
						// Byte 207 replaces characters carrying attribute 0x100 only on hidden
						// lines followed by a wrapped line, and only when the live bytes are used.
						if (!fromWrapped && dosBreak && ((lineAttrs[col] & 0x100) != 0))
							bytes[index] = (byte) 207;		/* line wrap */
						else
							bytes[index] = lineBytes[col];
					}
					index++;
					escaped = false;
					if (spacesToTabs && (lineBytes[col] == '\t')) {
						if (phase == 1)
							bytes[index - 1] = ' ';
						// Pads to the next tab stop: with tabWidth 3 and column 4, the tab itself
						// fills one slot and 3 - 1 - 1 = 1 more space is added, reaching column 6.
						int spaces = tabWidth - 1 - (column % tabWidth);
						column += spaces;
						for (int i = 0; i < spaces; i++) {
							if (phase == 1) {
								if (includeAttrs)
									attrs[index] = attrs[index - 1];
								bytes[index] = ' ';
							}
							index++;
						}
					}
					column++;
				}
				if (addNewline) {
					if (mode == 2 || mode == 1) {
						if (phase == 1) {
							if (includeAttrs)
								attrs[index] = 0;
							bytes[index] = 13;
						}
						index++;
					}
					if (mode == 0 || mode == 1) {
						if (phase == 1) {
							if (includeAttrs)
								attrs[index] = 0;
							bytes[index] = 10;
						}
						index++;
					}
				}
			}
			if (phase == 0) {
				// One extra byte holds a trailing 0 terminator; the returned length excludes it.
				bytes = new byte[index + 1];
				if (includeAttrs)
					attrs = new char[index + 1];
			} else
				bytes[index] = 0;
		}
		ByteSequence p = new ByteSequence(this);
		p.bytes = bytes;
		p.chars = attrs;
		p.length = index;
		p.marked = hasUnnumbered;
		return p;
	}

	/**
	 *  Writes a right-aligned line number into a blank field; zero is written
	 *  as dashes and negative numbers leave the field blank.
	 */
	private void writeLineNumber(byte[] bytes, char[] attrs, int index, int lineNumber, int intDigits) {
		for (int i = 0; i < intDigits; i++) {
			bytes[index + i] = ' ';
			if (attrs != null)
				attrs[index + i] = '\b';
		}
		// Digits are right-aligned ending one slot before the field end, leaving a trailing blank
		// as separator; the field is also tagged with backspace attributes so re-insertion drops
		// it.
		int pos = index + intDigits - 2;
		if(lineNumber == 0) {
			bytes[pos - 1] = '-';
			bytes[pos] = '-';
		}
		while (lineNumber > 0 && pos >= index) {
			int digit = lineNumber % 10;
			bytes[pos--] = (byte) ('0' + digit);
			lineNumber /= 10;
		}
	}

	/**
	 *  Deletes the text between the given positions.
	 */
	protected boolean deleteText(int startRow, int startColumn, int endRow, int endColumn, int options, int mode) {
		endPendingSelection();
		boolean onRight = (options & 4) != 0;
		if (startRow >= lineCount)
			return false;
		if (endRow >= lineCount) {
			endRow = lineCount - 1;
			if (!onRight)
				endColumn = lines[endRow].length - 1;
		}
		if (startRow == endRow && endColumn < startColumn)
			return false;
		if ((options & 1) != 0)
			recordEdit(startRow, startColumn, endRow,
					endColumn, 1, mode, onRight, null);
		// endColumn is inclusive on entry and exclusive from here; past the end of a line it rolls
		// to column 0 of the next row, so the newline is removed too.
		endColumn++;
		if (!onRight && endColumn > lines[endRow].length) {
			endRow++;
			endColumn = 0;
		}
		boolean match = false;
		if (!onRight && (options & 2) != 0 && (caretRow > startRow || (caretRow == startRow && caretCol > startColumn))) {
			match = true;
			repaintCaretColumn(false);
			// A caret inside the removed range moves to its start; one after it shifts left on the
			// end row and up by the number of removed rows.
			if (caretRow < endRow || (caretRow == endRow && caretCol <= endColumn)) {
				caretRow = startRow;
				caretCol = startColumn;
			} else {
				if (caretRow == endRow) {
					if (startColumn != endColumn)
						caretCol -= endColumn;
					else
						caretCol -= endColumn - startColumn;
				}
				caretRow -= endRow - startRow;
			}
		}
		if (!onRight && startRow != endRow) {
			Line startLine = lines[startRow];
			Line endLine = lines[endRow];
			// When the trailing unnumbered last line is merged away, its wrapped content is
			// discarded instead of carried to the start line.
			boolean lastLine = (endRow == lineCount - 1 && lines[endRow].index == -1);
			if (lastLine)
				startLine.entry = null;
			else
				startLine.entry = endLine.entry;
			endLine.entry = null;
			int newLen = endLine.length - endColumn;
			setLineLength(startLine, startColumn + newLen);
			for (int i = 0; i < newLen; i++) {
				startLine.bytes[startColumn + i] = endLine.bytes[endColumn + i];
				startLine.chars[startColumn + i] = endLine.chars[endColumn + i];
			}
			int lineDelta = 0;
			// Merging text onto a hidden line makes it visible; lineDelta tracks how the visible
			// row count changes so removeLines can renumber.
			if (newLen > 0 && (startLine.mask & 1) != 0) {
				startLine.mask &= 65534;
				lineDelta--;
				startLine.start++;
			}
			if ((endLine.mask & 1) != 0 && startColumn == 0 && endColumn == 0) {
				startLine.mask |= 1;
				lineDelta++;
				startLine.start--;
			}
			if (startLine.length == 0 && (startLine.mask & 1) != 0) {
				startLine.mask &= 65534;
				startLine.start++;
				lineDelta--;
			}
			int offset = lines[startRow].index - lines[endRow].index;
			boolean activeOut = false;
			for (int i = startRow + 1; i < endRow; i++)
				if (lines[i].kind == activeType) {
					activeOut = true;
					break;
				}
			int lineCount = endRow - startRow;
			lines[startRow].mark = lines[endRow].mark;
			boolean structural = removeLines(startRow, lineCount, lineDelta);
			int altDelta = skipHiddenRowsBack(adjustEndRow(startRow, startRow));
			if (structural)
				layoutGutter();
			for (int i = 0; i < markerCount; i++) {
				EditorView marker = markers[i];
				if (marker.topLine >= endRow) {
					marker.topLine -= lineCount;
					if (structural)
						marker.repaintAll();
					else if (marker.topLine == startRow)
						marker.repaintSpan(startRow, altDelta, false);
					continue;
				} else if (marker.topLine > startRow && marker.topLine < endRow) {
					marker.topLine = skipHiddenRowsBack(startRow);
					marker.repaintAll();
					continue;
				}
				if (structural)
					marker.repaintAll();
				else {
					/* scroll remaining lines up */
					if (autoRedraw) {
						int bottom = marker.lineToY(startRow) + lineHeight;
						// Scroll distance is the number difference between the start and end lines
						// times lineHeight; on the last line the region starts at the view bottom.
						int top = bottom - offset * lineHeight;
						if (lastLine)
							top = marker.viewHeight;
						int length = marker.viewHeight - bottom;
						marker.scrollRegion(0, top, marker.viewWidth, length, 0, bottom - top, false);
						if(isSecondGutterSlotShown())
							marker.scrollRegion(dragOffsets[0], top, contentWidth, length, 0, bottom - top, true);
					}
					marker.repaintSpan(startRow, altDelta, false);
				}
			}
			recalcLineWidth(startRow, true);
			if (activeOut && lines[startRow].kind != activeType)
				recalcMaxWidth();
			if ((showLineNumbers || showRowNumbers) && lineCount > 0)
				updateSegmentsFrom(startRow);
			fireRefresh();
			if (match) {
				repaintCaretColumn(false);
				repaintCaretColumn(true);
			} else
				repaintCaretColumn(true);
			return true;
		}
		/* remove text from a single line or a column block */
		boolean activeOut = false;
		boolean isEmpty = false;
		for (int i = startRow; i <= endRow; i++) {
			Line line = lines[i];
			int len = endColumn - startColumn;
			if (line.length < endColumn)
				len = line.length - startColumn;
			if (len > 0) {
				activeOut |= line.kind == activeType;
				// Shifts the tail left by len; in column mode shorter rows lose only what exists
				// past startColumn.
				for (int j = startColumn; j + len < line.length; j++) {
					line.bytes[j] = line.bytes[j + len];
					line.chars[j] = line.chars[j + len];
				}
				setLineLength(line, line.length - len);
				if (onRight && (options & 2) != 0 && i == caretRow && caretCol > startColumn) {
					caretCol -= len;
					if (caretCol < 0)
						caretCol = 0;
				}
				if (line.length == 0 && (line.mask & 1) != 0) {
					line.mask &= 65534;
					isEmpty = true;
				}
				recalcLineWidth(startRow, false);
			}
		}
		boolean firstRepaint = true;
		if (isEmpty) {
			if (recomputeLineIndices()) {
				firstRepaint = false;
				repaintAfterChange(true);
			} else {
				if (showLineNumbers || showRowNumbers) {
					updateSegmentsFrom(startRow);
				}
			}
		}
		if (firstRepaint)
			if (startRow == endRow)
				repaintLine(startRow, startColumn, true);
			else {
				if (onRight) {			/* check if have wrapped lines to adjust */
					for (int i = startRow; i <= endRow; i++)
						if (lines[i].entry != null)
							if (lines[i].entry.length > 0) {
								rebuildLineBytes(i);
							}
					endRow = skipHiddenRowsBack(endRow);
				}
				repaintRange(startRow, endRow, true);
			}
		if (activeOut)
			recalcMaxWidth();
		if (match) {
			repaintCaretColumn(false);
			repaintCaretColumn(true);
		} else
			repaintCaretColumn(true);
		return true;
	}

	/**
	 *  Formats contents of all text lines.
	 *
	 *@return    byte sequence
	 */
	public ByteSequence layoutAll() {
		// These wrappers require at least one line, since they read lines[lineCount - 1].
		return layoutLines(0, 0, lineCount - 1, lines[lineCount - 1].length, 0, 0);
	}

	protected ByteSequence layoutWrapped(boolean includeAttrs) {
		return layoutLines(0, 0, lineCount - 1, lines[lineCount - 1].length, (includeAttrs) ? 3 : 0, 0);
	}

	public ByteSequence layoutWithTabs(int newlineMode) {
		return layoutLines(0, 0, lineCount - 1, lines[lineCount - 1].length, 0, newlineMode);
	}

	public ByteSequence layoutPlain() {
		return layoutLines(0, 0, lineCount - 1, lines[lineCount - 1].length, 1, 0);
	}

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
    setTabSize(spec.margin);

    setText(
        bytes, chars, length, spec.fontFamily, spec.width, spec.height,
        mark, scroll, true, true);

    if (spec.fontSize != null) {
      restoreGaps(
          spec.fontSize, null, true);
    }
    applyFlagPairs(spec.fontStyle);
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
          editBuilder.measureEntry(saveRowCounter, rowCounter, selectionColumnBase,
              selectionColumnLimit, rowWritten, selectionChunkLength);
        } else {
          editBuilder.writeEntry(saveRowCounter, rowCounter, selectionColumnBase,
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
        if (editBuilder.getCount() == 0) {
          break;
        }

        encodedBuffer = new byte[rowWritten];
        charBuffer = new char[rowWritten];
        editBuilder.allocate();
      }
    }

    if (editBuilder.getCount() > 0) {
      EditRecord record = new EditRecord();

      record.line = caretRow;
      record.column = caretCol;
      record.type = 8;
      record.label = cursor;

      record.text = encodedBuffer;
      record.attributes = charBuffer;
      record.endLine = editBuilder.getSize();

      record.payload = new EntryData(editBuilder.getBuffer(), encodeGaps(true));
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

    setLineCount(lineTotal);

    if (clear) {
      clearSegments(false, true);
    }

    // Display order starts as the identity mapping, entry i showing line i.
    rowCount = lineCount;

    for (int i = 0; i < rowCount; i++) {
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
        line.mask |= 1;
      }
      else {
        line.mask &= 65534;
      }
      row++;
    }

    // Text ending in a line break leaves one more line than the loop filled; it is made empty
    // here.
    if (row == lineTotal - 1) {
      setLineLength(lines[row], 0);
      lines[row].mask &= 65534;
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
      if (line.entry != null) {
        caretCol = 0;
      }
    }

    anchorCol = caretCol;

    selStartLine = -1;
    dirty = false;
    anchorRow = -1;

    ClipboardUtil2.clearClipboardSource(this);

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
        repaintAfterChange(true);

        fireAutoIndent();

        fireCursorMoved();
      }

      break;
    }
    if(reset){
      clearQueues();

      fireListenersReset();

      locked = false;

      // savedEditCounter is set one past editCounter, so the two counters differ after a reset.
      editCount = changeCount + 1;
      fireLineEvent(3);
      fireCursorMoved();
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
    endPendingSelection();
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
            if (isSecondGutterSlotShown()) {
              view.copyArea(dragOffsets[0], top, contentWidth, remaining, 0, newTop - top, true);
            }
          }
        }
      }
    }

    int rowCount = lineNumberLimit + newLines;
    // insertLines may change displayRowCount; the old value is restored, and the new total is
    // checked later through rowCount.
    int savedRows = lineNumberLimit;
    insertLines(startRow, newLines);
    lineNumberLimit = savedRows;

    int markMoved = 0;
    // With option 4, the marker and the flag-1 state move to the line that now holds the original
    // tail. The flag moves only when the insertion is at column 0.
    if (newLines > 0 && (options & 4) != 0) {
      lines[startRow + newLines].entry = lines[startRow].entry;
      lines[startRow].entry = null;
      if ((lines[startRow].mask & 1) != 0 && startCol == 0) {
        lines[startRow].mask &= 65534;
        lines[startRow + newLines].mask |= 1;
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
      recalcLineWidth(r, true);
    }

    int caretMoved = 0;
    if ((options & 1) != 0) {
      caretMoved = 1;
      repaintCaretColumn(false);
      caretRow = lineRow - 1;
      caretCol = endCol;
    } else if ((options & 2) != 0 && (caretRow >= row && newLines > 0 || caretRow == row && lastLineLength > 0)) {
      repaintCaretColumn(false);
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
    fireCursorMoved();
    fireAutoIndent();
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
        line.start++;
      }
      line.start -= markedCount;
      for (int k = 0; k < line.length; k++) {
        if ((line.chars[k] & 0x0080) == 0) {
          bits = 0;
          break;
        }
        bits |= line.chars[k];
      }
      // A line that newly gains flag 1 takes one less row offset. Every later line is shifted by
      // the running count, and the total row count drops by the same amount.
      if ((bits & 0x0080) != 0 && (bits & 0x0300) != 0 && (line.mask & 1) == 0) {
        line.mask |= 1;
        markedCount++;
        line.start--;
      }
    }
    if (markedCount > 0) {
      for (int r = firstRow + newLines + 1; r < lineCount; r++) {
        lines[r].start -= markedCount;
      }
      rowCount -= markedCount;
    }

    if (updateDigitWidth(rowCount)) {
      revalidateView(false);
      repaintAfterChange(true);
    } else {
      if (newLines == 0) {
        repaintLine(firstRow, firstCol, (options & 0x80) != 0);
      } else {
        repaintRange(firstRow, firstRow + newLines, true);
      }
      if (caretMoved != 0) {
        revalidateView(false);
        repaintCaretColumn(true);
      } else {
        revalidateView(true);
      }
      if ((showLineNumbers || showRowNumbers) && newLines > 0) {
        updateSegmentsFrom(firstRow);
      }
    }
    // Bits 0x18 request an undo record; bit 8 picks kind 2, otherwise kind 0.
    if ((options & 0x18) != 0) {
      recordEdit(firstRow, firstCol, lastRow, undoEndCol, (options & 8) != 0 ? 2 : 0, mode, false, null);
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
      if (lines[r].entry != null && lines[r].entry.length > 0) {
        rebuildLineBytes(r);
      }
    }
    if (relayout) {
      revalidateView(false);
      repaintAfterChange(true);
    } else {
      repaintRange(startRow, relayoutFrom(startRow + lineTotal - 1), true);
      revalidateView(true);
    }
    if ((options & 0x18) != 0) {
      // Undo kind 7 or 5 is recorded with the widths array, so the rectangle can be rebuilt later.
      recordEdit(startRow, startCol, startRow, startCol, (options & 8) != 0 ? 7 : 5, mode, false, widths);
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
    recordEdit(row, col, row, col, 6, mode, false, widths);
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
    repaintRange(row, relayoutFrom(row + count - 1), true);
    // 挿入時に追加した行を取り除く
    int added = widths[count];
    if (added > 0) {
      updateSegmentsFrom(lineCount - added);
      if (removeLines(lineCount - 1 - added, added, 0)) {
        layoutGutter();
      }
      recomputeLineIndices();
      revalidateView(true);
    }
  }

    // Moves the wrapped characters (attribute bit 0x80) and hidden lines out of the text
    // and records them as one edit so the change can be undone.
    public void rewrap()
    {
        int l1 = 0;
        ChangeBuilder ws = new ChangeBuilder();
        int storedFlags[] = encodeGaps(true);
        int storedRow = caretRow;
        int storedCol = caretCol;
        // Maps each old line index to its index after hidden lines are removed. Entries for hidden
        // lines are left at 0.
        int newIndices[] = new int[lineCount];
        int next = 0;
        for(int j = 0; j < lineCount; j++)
        {
            if((lines[j].mask & 1) != 0)
            {
                if(lines[j].entry != null)
                    clearSegments(false, true);
            } else
            {
                newIndices[j] = next++;
            }
        }

        for(int j = 0; j < lineCount; j++)
        {
            // Marker offsets are relative to their own line, so they are re-expressed using the
            // new indices of both ends.
            for(CounterUtil d = lines[j].entry; d != null; d = d.next)
                d.offset = newIndices[j + d.offset] - newIndices[j];

        }
        if(markStart >= 0)
            markStart = newIndices[markStart];
        if(markEnd >= 0)
            markEnd = newIndices[markEnd];
        clearSelection();
        if((caretRow = lines[caretRow].index) < 0)
            caretRow = 0;
        // View top lines are saved as logical indexes before the line array is compacted; a
        // negative index falls back to line 0.
        int storedViewLines[] = new int[markerCount];
        for(int i = 0; i < markerCount; i++)
            if((storedViewLines[i] = lines[markers[i].topLine].index) < 0)
                storedViewLines[i] = 0;

        boolean tabsAsSpaces2 = false;
        if(settings != null)
            tabsAsSpaces2 = TokenCategory.isMatchable(settings.getTabIndex());
        // First pass: count the characters that will be moved out
        for(int j = 0; j < lineCount; j++)
        {
            Line l = lines[j];
            if((l.mask & 1) == 0)
            {
                int i1 = 0;
                int j1;
                // After a line ending in an unwrapped backslash, the leading wrapped characters
                // are recorded as a separate range at column 0.
                if(tabsAsSpaces2 && j > 0 && (j1 = lines[j - 1].length - 1) >= 0 && (lines[j - 1].chars[j1] & 0x80) == 0 && lines[j - 1].bytes[j1] == '\\')
                    for(; i1 < l.length && (l.chars[i1] & 0x80) != 0; i1++);
                if(i1 > 0)
                {
                    ws.measureEntry(j, j, 0, 0, l1, i1);
                    l1 += i1;
                }
                int k1 = -1;
                int i2;
                for(i2 = i1; i2 < l.length; i2++)
                    if((l.chars[i2] & 0x80) != 0)
                    {
                        if(k1 < 0)
                            k1 = i2;
                        l1++;
                    } else
                    if(k1 >= 0)
                    {
                        ws.measureEntry(j, j, k1 - i1, i2 - i1, l1 - (i2 - k1), i2 - k1);
                        k1 = -1;
                    }

                if(k1 >= 0)
                    ws.measureEntry(j, j, k1 - i1, i2 - i1, l1 - (i2 - k1), i2 - k1);
            } else
            {
                // A hidden line is removed whole. It takes length + 1 slots, the extra one for its
                // newline.
                ws.measureEntry(j, j, 0, 0, l1, l.length + 1);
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
            if((l.mask & 1) == 0)
            {
                int k1 = 0;
                int j1;
                if(tabsAsSpaces2 && j > 0 && (j1 = lines[j - 1].length - 1) >= 0 && (lines[j - 1].chars[j1] & 0x80) == 0 && lines[j - 1].bytes[j1] == '\\')
                    for(; k1 < l.length && (l.chars[k1] & 0x80) != 0; k1++);
                if(k1 > 0)
                {
                    ws.writeEntry(j, j, 0, 0, i, k1);
                    for(int l2 = 0; l2 < k1; l2++)
                    {
                        ac[i] = l.chars[l2];
                        ab[i] = l.bytes[l2];
                        i++;
                    }

                    for(int i3 = 0; i3 < l.length - k1; i3++)
                    {
                        l.bytes[i3] = l.bytes[i3 + k1];
                        l.chars[i3] = l.chars[i3 + k1];
                    }

                    setLineLength(l, l.length - k1);
                    if(j == caretRow && (caretCol -= k1) < 0)
                        caretCol = 0;
                }
                int i1 = -1;
                int i2;
                for(i2 = 0; i2 < l.length; i2++)
                    if((l.chars[i2] & 0x80) != 0)
                    {
                        if(i1 < 0)
                            i1 = i2;
                        ac[i] = l.chars[i2];
                        ab[i] = l.bytes[i2];
                        i++;
                        // The wrap bit is cleared in place and the character is blanked to a
                        // space, so the line keeps its length and its column positions.
                        l.chars[i2] -= 128;
                        l.bytes[i2] = 32;
                    } else
                    if(i1 >= 0)
                    {
                        ws.writeEntry(j, j, i1, i2, i - (i2 - i1), i2 - i1);
                        i1 = -1;
                    }

                if(i1 >= 0)
                    ws.writeEntry(j, j, i1, i2, i - (i2 - i1), i2 - i1);
                continue;
            }
            ws.writeEntry(j, j, 0, 0, i, l.length + 1);
            for(int k2 = 0; k2 < l.length; k2++)
            {
                ac[i] = l.chars[k2];
                ab[i] = l.bytes[k2];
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

        setLineCount(lineCount - k);
        for(int j = 0; j < lineCount; j++)
        {
            Line l = lines[j];
            for(int i1 = 0; i1 < l.length; i1++)
                l.chars[i1] &= 0xfff;
        }

        // The caret is clamped again because lines were removed and shortened.
        if(caretRow >= lineCount)
            caretRow = lineCount - 1;
        if(caretCol > lines[caretRow].length)
            caretCol = lines[caretRow].length;
        for(int j = 0; j < markerCount; j++)
            markers[j].topLine = storedViewLines[j];

        recomputeLineIndices();
        recalcAllLineWidths();
        updateAllLines();
        // Undo is recorded only if something was actually moved out; the position saved is the
        // caret position from before the rewrap.
        if(ws.getCount() > 0)
        {
            EditRecord newItem = new EditRecord();
            newItem.line = storedRow;
            newItem.column = storedCol;
            newItem.type = 8;
            newItem.label = 19;
            newItem.text = ab;
            newItem.attributes = ac;
            newItem.endLine = ws.getCount();
            newItem.payload = new EntryData(ws.getBuffer(), storedFlags);
            recordEdit(0, 0, 0, 0, 8, 19, false, newItem);
        }
        anchorCol = caretCol;
        fireCursorMoved();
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
            savedRow = caretRow;
            savedColumn = caretCol;
            savedTopLine = activeMarker.topLine;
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
                for(i = 0; i < lineCount && lines[i].start < row1 + 1; i++);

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
        if(flag && endRow > 0 && k1 > 0 && TokenCategory.isMatchable(settings.getTabIndex()))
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
            selectRange(k1, col1, endRow, col2, true);
        } else
        {
            selectRange(k1, 0, k1, lines[k1].length, true);
        }
        activeMarker.revealSelection();
    }

    final void restoreState()
    {
        clearSelection();
        repaintCaretColumn(false);
        caretRow = savedRow;
        caretCol = savedColumn;
        selecting = false;
        setCaretLine(savedTopLine, true);
        repaintCaretColumn(true);
    }

    // Number of wrapped characters leading a line that continues one ending in a backslash
    private int continuationIndent(int i)
    {
        int i1 = i - 1;
        int j = lines[i1].length;
        if(j > 0 && lines[i1].bytes[j - 1] == 92)
        {
            Line line = lines[i];
            int skipped = 0;
            int k;
            for(k = 0; k < line.length && (line.chars[k] & 0x80) != 0; k++);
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
        int i = caretCol;
        Line line = lines[caretRow];
        // Returns false unless every character from column 0 through the caret is wrapped. Only
        // then is the caret moved past the following wrapped run.
        for(; i >= 0; i--)
            if((line.chars[i] & 0x80) == 0)
                return false;

        int k;
        for(k = caretCol; k < line.length && (line.chars[k] & 0x80) != 0; k++);
        boolean flag = caretCol != k;
        caretCol = k;
        return flag;
    }

    public void setCaretLine(int i, boolean flag)
    {
        if(--i < 0)
            i = 0;
        if(flag)
            i = lineAtPosition(i);
        clearSelection();
        caretRow = i;
        caretCol = 0;
        anchorCol = caretCol;
        activeMarker.ensureCaretVisible();
        fireCursorMoved();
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
                && ((lines[j].mask & 1) == 0 ? --i >= 0 && (i != 0 || fraction != 0) : i != 0 || --fraction != 0); j++);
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
            if(lines[i].index < nextRow)
                continue;
            result.add(Integer.valueOf(i));
            for(; lines[i].index >= nextRow; nextRow = ((Integer)selection.get(nextPos)).intValue() - 1)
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
            s = messages[33] + s;
        return s;
    }

    private void setMode(boolean flag1, int i)
    {
        mode = flag1 ? 4 : 0;
    }

    public void setHistoryEnabled(boolean flag)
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
            drainQueue(1);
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
            int pos = (historyHead[stack] + 150 - 1) % 150;
            EditRecord data = history[stack][pos];
            if(historyHead[stack] != historyTail[stack] && data.endLine == -1 && data.payload == null)
            {
                if(data.line == i && data.column == j)
                {
                    data.type = i1;
                    data.label = saveFlags;
                    data.flags |= appendLast ? 2 : 0;
                    data.endLine = k;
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
            incLineCount = ((EntryData)((EditRecord)obj).payload).dirty;
        if(incLineCount)
        {
            editCount++;
            int previousUnsaved = unsavedCount;
            unsavedCount++;
            // Listeners hear about the modified state only when unsavedCount crosses zero in
            // either direction, not on every edit.
            if((previousUnsaved == 0) != (unsavedCount == 0))
                fireLineEvent(unsavedCount == 0 ? 0 : 1);
            changeCount++;
            if(changeCount == 0 || changeCount == 1 || locked)
            {
                compactHistory();
                locked = false;
            }
        }
        EditRecord result;
        if(i1 == 8)
        {
            result = (EditRecord)obj;
        } else
        if(mode != 8 && history[stack][historyHead[stack]] != null)
        {
            result = history[stack][historyHead[stack]];
        } else
        {
            result = new EditRecord();
        }
        if(mode != 8)
        {
            history[stack][historyHead[stack]] = result;
        } else
        {
            // Grouped edits are chained onto the last entry
            int s1 = (historyHead[stack] + 150 - 1) % 150;
            result.next = history[stack][s1];
            history[stack][s1] = result;
        }
        if(i1 != 8)
        {
            result.type = i1;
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
            result.size += result.text.length * 3 + ((EntryData)result.payload).getSize();
        } else
        if(i1 != 1 && i1 != 6)
        {
            result.line = i;
            result.endLine = k;
            result.column = j;
            result.endColumn = l;
            result.text = null;
            result.attributes = null;
        } else
        {
            result.line = i;
            result.endLine = -1;
            result.column = j;
            ByteSequence aml;
            if(i1 == 1)
            {
                // l + 1 makes the end column inclusive when the removed text is captured.
                aml = layoutLines(i, j, k, l + 1, (appendLast ? 0x20 : 0) | 1 | 2, 0);
            } else
            {
                aml = copyBlock(i, j, (int[])obj);
                result.payload = null;
            }
            result.text = aml.bytes;
            result.attributes = aml.chars;
            result.length = aml.length;
            result.size += aml.length * 3;
        }
        pushEdit(result, stack, savedMode != 8);
        for(int k1 = 0; k1 < markerCount; k1++)
            markers[k1].updateHistoryBar();

    }

    private void pushEdit(EditRecord entry, int k, boolean append)
    {
        if(append)
        {
            // The ring holds 150 slots. When advancing top reaches bottom, the oldest entry is
            // overwritten, so at most 149 entries are live and top == bottom always means empty.
            historyHead[k] = (historyHead[k] + 1) % 150;
            if(historyHead[k] == historyTail[k])
            {
                discardEdit(history[k][historyTail[k]], k);
                historyTail[k] = (historyTail[k] + 1) % 150;
            }
        }
        if(entry.size > 0)
        {
            // Oldest entries are dropped while the stack holds more than 50000 size units. The
            // loop stops when only the newest entry is left, so one large edit is never thrown
            // away. No trimming happens while edits are being grouped.
            while(mode == 0 && historyBytes[k] > 50000 && (historyHead[k] + 150 - 1) % 150 != historyTail[k])
            {
                discardEdit(history[k][historyTail[k]], k);
                historyTail[k] = (historyTail[k] + 1) % 150;
            }
            historyBytes[k] += entry.size;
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
            int i = historyTail[k];
            int j = -1;
            for(; i != historyHead[k]; i = (i + 1) % 150)
            {
                EditRecord result = history[k][i];
                if(result.type == 3 || result.type == 4)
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
                historyHead[k] = j;
        }

        fireHistoryTimers();
    }

    private void discardEdit(EditRecord entry, int k)
    {
        // Sizes are subtracted for every record in the chain, but only the head's buffers and link
        // are cleared.
        for(EditRecord s = entry; s != null; s = s.next)
        {
            historyBytes[k] -= s.size;
        }

        entry.text = null;
        entry.attributes = null;
        entry.payload = null;
        entry.next = null;
    }

    private void fireHistoryTimers()
    {
        if(items == null)
            return;
        int ai[] = {0, 0};
        int ai1[] = {0, 0};
        for(int k = 0; k < 2; k++)
            if(historyHead[k] != historyTail[k])
            {
                ai[k] |= 1;
                EditRecord s = history[k][(historyHead[k] + 150 - 1) % 150];
                if((s.flags & 0xc) != 0)
                    ai[k] |= 2;
                ai1[k] = s.label;
            }

        for(int l = 0; l < items.size(); l++)
        {
            ((ValueListener)items.get(l)).setRegion(ai1[0], ai[0], ai1[1], ai[1]);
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
        if(historyHead[k] == historyTail[k])
            return;
        clearSelection();
        // Pop before reading: historyTop always points one past the newest entry, so the entry to
        // replay sits one slot below it, wrapping from 0 to 149.
        historyHead[k] = (historyHead[k] + 150 - 1) % 150;
        EditRecord entry = history[k][historyHead[k]];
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
            updateAllLines();
            repaintAfterChange(true);
            fireCursorMoved();
            fireAutoIndent();
        }
        // The replayed entry's sizes are taken off this stack's total and its buffers released;
        // the slot itself stays in the array for reuse.
        discardEdit(entry, k);
        activeMarker.ensureCaretVisible();
        fireCursorMoved();
        fireHistoryTimers();
    }

    private void applyEdit(int m, EditRecord e) {
        // Only edits from queue 0 that change text move the change counters. Types 3 and 4 only
        // restructure segments, and a compound edit counts only if its payload says so.
        boolean genuine = m == 0 && e.type != 3 && e.type != 4;
        if (genuine && e.type == 8) {
            genuine = ((EntryData) e.payload).dirty;
        }
        if (genuine) {
            // The counters count down one per undone edit. If one goes below zero it wraps to a
            // large positive value, so it cannot read as "unchanged" by accident.
            if (--editCount < 0) {
                editCount = 1073741823;
            }
            boolean dirty = unsavedCount == 0;
            if (--unsavedCount < 0) {
                unsavedCount = 1073741823;
            }
            // The line event fires only when the dirty count crosses zero in either direction.
            if (dirty != (unsavedCount == 0)) {
                fireLineEvent(unsavedCount == 0 ? 0 : 1);
            }
            // The listener reset fires when the change count reaches zero, or when it just passed
            // it to -1, or while the panel is locked.
            if (--changeCount == 0 || changeCount == -1 || locked) {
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
            int pasteDirection = (e.flags & 1) != 0 ? 64 : 0;
            // Type 2 replaces text, so its insert is tagged 8. A plain type 1 insert is tagged 16.
            // Bit 1 of the options adds 64.
            insertBytes(e.text, e.attributes, e.length, caretRow, caretCol, sourceFlags | pasteDirection | scrollFlags | 1 | 4, e.source);
        }
        if (e.type == 5 || e.type == 7) {
            deleteBlock(e.line, e.column, e.source, (int[]) e.payload);
        }
        if (e.type == 6 || e.type == 7) {
            int sourceFlags = (e.type == 7) ? 8 : 16;
            insertBlock(e.text, e.attributes, 0, e.length, e.line, e.column, sourceFlags, e.source);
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
            int[] csflags = encodeGaps(true);
            int msl = markStart, msc = markEnd;
            int[] lineTerminators = new int[lineCount + 1];
            int[] flagMarks = encodeFlags(false, true);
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
                        scc = readShort(pastelAsBytes, qe);
                        qe -= 2;
                        --qe;
                        ecl = pastelAsBytes[qe] & 0xff;
                        --qe;
                        ecc = pastelAsBytes[qe] & 0xff;
                        rl = readShort(pastelAsBytes, qe);
                        qe -= 2;
                        skipl = readShort(pastelAsBytes, qe);
                        qe -= 2;
                    } else {
                        scl = readInt(pastelAsBytes, qe);
                        qe -= 4;
                        scc = readInt(pastelAsBytes, qe);
                        qe -= 4;
                        ecl = readInt(pastelAsBytes, qe);
                        qe -= 4;
                        ecc = readInt(pastelAsBytes, qe);
                        qe -= 4;
                        rl = readInt(pastelAsBytes, qe);
                        qe -= 4;
                        skipl = readInt(pastelAsBytes, qe);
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
                        mf2 = layoutLines(skipl, ecc, rl, ecl, 3, 0);
                        ecdepth = mf2.length;
                        if (q == 0) {
                            for (int i = 0; i < ecdepth; ++i) {
                                if ((mf2.chars[i] & 0x80) == 0 && mf2.bytes[i] > 32) {
                                    modifiedLines = 2;
                                }
                            }
                        }
                    }
                    if (q == 0) {
                        ff1.measureEntry(skipl, dl, ecc, dc, opd, ecdepth);
                        opd += ecdepth;
                    } else {
                        ff1.writeEntry(skipl, dl, ecc, dc, opd, ecdepth);
                        for (int i = 0; i < ecdepth; ++i) {
                            paste[opd] = mf2.bytes[i];
                            pasteFlags[opd++] = mf2.chars[i];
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
                    MessageDialog.showAlert(this, messages[14] + modifiedLines + messages[12]
                            + ((m == 0) ? messages[13] : messages[11]) + messages[4] + messages[8] + messages[9]
                            + messages[5] + messages[10] + messages[7] + messages[6]);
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
                    if (ff1.getCount() == 0) {
                        break;
                    }
                    paste = new byte[opd];
                    pasteFlags = new char[opd];
                    ff1.allocate();
                }
            }
            int adjustment = 0;
            // Prefix-sums the per-line deltas into an old-to-new line map. For example, deltas {0,
            // 2, -1} become {0, 3, 3}.
            for (int i = 0; i < lineTerminators.length; ++i) {
                adjustment += lineTerminators[i];
                lineTerminators[i] = i + adjustment;
            }
            restoreGaps(mf1.offsets, null, false);
            applyFlags(flagMarks, lineTerminators);
            setAnchorIndexes(msl, msc, lineTerminators);
            caretRow = e.line;
            caretCol = e.column;
            anchorCol = caretCol;
            // The text removed in pass 1 is wrapped as a new type 8 record that holds the caret
            // from before this edit, so it can undo this undo.
            ChangeBuilder ff11 = ff1.build(paste);
            EditRecord ce = new EditRecord();
            ce.line = oldtcaret;
            ce.column = oldhcaret;
            ce.type = 8;
            ce.source = e.source;
            ce.text = paste;
            ce.attributes = pasteFlags;
            ce.endLine = ff11.getSize();
            EntryData ne = new EntryData(ff11.getBuffer(), csflags);
            ne.dirty = mf1.dirty;
            ce.payload = ne;
            recordEdit(0, 0, 0, 0, 8, e.source, false, ce);
            autoRedraw = autoScroll5;
            repaintAfterChange(true);
            if (recorder != null) {
                recorder.resume();
            }
        }
        if (e.type == 3) {
            expandAt(caretRow, false, true, lineCount - 1, false, e.source);
        }
        if (e.type == 4) {
            collapseRange(caretRow, e.endLine, true, true, e.source);
            if (autoRedraw) {
                repaintAfterChange(true);
                fireCursorMoved();
            }
        }
    }

    private void clearQueues() {
        drainQueue(0);
        drainQueue(1);
        fireHistoryTimers();
    }

    private void clearRedoQueue() {
        drainQueue(1);
        fireHistoryTimers();
    }

    private void drainQueue(int flagMask) {
        while (historyHead[flagMask] != historyTail[flagMask]) {
            // Entries are replayed from tail to head around the fixed 150-slot ring until the
            // queue is empty.
            discardEdit(history[flagMask][historyTail[flagMask]], flagMask);
            historyTail[flagMask] = (historyTail[flagMask] + 1) % 150;
        }
        if (historyBytes[flagMask] != 0) {
            historyBytes[flagMask] = 0;
        }
    }

    public void clearHistory() {
        // The reset fires only if the change state was non-zero or the panel was locked. Clearing
        // an already clean editor notifies nobody.
        boolean counterOverflow = changeCount != 0 || locked;
        clearQueues();
        changeCount = 0;
        editCount = 0;
        unsavedCount = 0;
        if (counterOverflow) {
            fireListenersReset();
            locked = false;
        }
    }

    public void resetCounters() {
        boolean counterOverflow = changeCount != 0 || locked;
        changeCount = 0;
        editCount = 0;
        unsavedCount = 0;
        if (counterOverflow) {
            fireListenersReset();
            locked = false;
        }
    }

    public void clearMarkCount() {
        editCount = 0;
    }

    public void clearDirtyCount() {
        unsavedCount = 0;
    }

    public void markAllChanged() {
        // This is the inverse of clearHistory: the reset fires when moving from zero changes to
        // one, because the "has changes" state flips.
        boolean counterOverflow = changeCount == 0 || locked;
        clearQueues();
        changeCount = 1;
        editCount = 1;
        unsavedCount = 1;
        if (counterOverflow) {
            fireListenersReset();
            locked = false;
        }
    }

    public boolean hasChanges() {
        return changeCount != 0;
    }

    public boolean hasMarks() {
        return editCount != 0;
    }

    public boolean hasDirty() {
        return unsavedCount != 0;
    }

    // Puts the token and a space in front of the caret line or of each selected line
    public void insertText() {
        if (settings == null) {
            return;
        }
        String text = TokenCategory.resolve(settings.getTabIndex(), settings);
        if (text == null) {
            return;
        }
        byte[] paste = (text + " ").getBytes();
        int startLine;
        int startCol;
        int endLine;
        if (!hasSelection()) {
            startLine = endLine = caretRow;
            startCol = caretCol;
        } else {
            startLine = selStartLine;
            endLine = selEndLine;
            startCol = selStartCol;
            // The end line is shifted only when its low line bit is clear, which is the same test
            // the loop below uses to decide whether a line gets the token. The end column and
            // caret therefore move only if that line actually receives the text.
            boolean caretAtEnd = (Line.getFlags(lines[endLine]) & 1) == 0;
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
            if ((Line.getFlags(line) & 1) == 0) {
                // Leading cells with attribute bit 0x80 are stepped over so the token lands after
                // them. Only the first line starts at the selection column; later lines start at
                // column 0.
                while (startCol < line.length && (line.chars[startCol] & 0x80) != 0) {
                    ++startCol;
                }
                insertBytes(paste, null, paste.length, i, startCol, 20, 8);
            }
            startCol = 0;
        }
        setMode(false, 0);
    }

    // Removes the token, and one space after it, from the start of the caret line or of each selected line
    public void removeText() {
        if (settings == null) {
            return;
        }
        String text = TokenCategory.resolve(settings.getTabIndex(), settings);
        if (text == null) {
            return;
        }
        byte[] paste = text.getBytes();
        int startLine;
        int startCol;
        int endLine;
        if (!hasSelection()) {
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
            while (startCol < line.length && (line.chars[startCol] & 0x80) != 0) {
                ++startCol;
            }
            while (startCol < line.length && (line.bytes[startCol] == 32 || line.bytes[startCol] == 9)) {
                ++startCol;
            }
            // The match is only tried when the token start leaves at least one more cell on the
            // line.
            if (startCol < line.length - 1) {
                boolean matches = true;
                for (int c = 0; c < paste.length; ++c) {
                    if (line.bytes[startCol + c] != paste[c]) {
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
                    if (newEndCol < line.length - 1 && line.bytes[newEndCol + 1] == 32) {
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
                    if (moveBia != 0 && isSecondGutterSlotShown() && i == selEndLine && selEndCol > startCol) {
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
        if (!hasSelection()) {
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
                        insertBytes(newReplace, null, newReplaceLength, editSelLine, foundCol, (dirty ? 16 : 8) | 4 | (wordWrap ? 64 : 0), 7);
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
            if (markers[i].topLine >= lineCount) {
                markers[i].topLine = 0;
            }
        }
        // A negative line index is treated as a hidden row: the caret moves back to a
        // visible row and to column 0.
        if (Line.getLineIndex(lines[caretRow]) < 0) {
            caretRow = skipHiddenRowsBack(caretRow);
            anchorCol = 0;
            caretCol = 0;
            activeMarker.refresh();
        }
        setMode(false, 0);
        updateAllLines();
        repaintAfterChange(true);
        fireCursorMoved();
        fireAutoIndent();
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
                        lines[insertLine].chars[insertCol] |= 0x400;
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
        if (Line.getLineIndex(lines[caretRow]) < 0) {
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
            if (pf1.chars != null) {
                int index = 0;
                for (int i = 0; i < pf1.count; ++i) {
                    // Attribute '\b' entries are dropped, and any cell with bit 0x80 becomes a
                    // space whose attribute has that bit cleared. The array is compacted in place.
                    if (pf1.chars[i] == '\b')
                        continue;
                    if ((pf1.chars[i] & 0x80) != 0) {
                        pf1.bytes[index] = 32;
                        pf1.chars[index] = (char) (pf1.chars[i] - 128);
                    } else {
                        pf1.bytes[index] = pf1.bytes[i];
                        pf1.chars[index] = pf1.chars[i];
                    }
                    ++index;
                }
                pf1.count = index;
            }
            int pasteFlags = (lineMode) ? 1 : 0;
            findBytes(pf1.bytes, pf1.count, 0x80 | pasteFlags);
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
                    && (len == offsetOf(selStartLine, selStartCol, selEndLine, selEndCol + 1)))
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
                        char ch = l.chars[endCol];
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
                            (((l.chars[endCol] & 0x80) != 0) ?
                                    (dat[ptrCol] != 32)
                                    :
                                    ((l.bytes[endCol] != dat[ptrCol]) &&
                                            // We match any line break to a word wrap.
                                            (!wraps || (dat[ptrCol] != 10)) &&
                                            ((flags & 0x40) == 0 ||
                                                    Character.toLowerCase((char) (l.bytes[endCol] & 0xff)) !=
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
            CrashReporter.showErrorDialog(t, this, messages[20] + term +
                    messages[19] + Integer.toHexString(termFlags));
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
            MessageDialog.showAlert(this, messages[1] + query + messages[0] + e.getMessage() + ")");
            return false;
        }

        ByteSequence caretBytes = layoutAll();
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
            engine = new TextMatcher();
        } else {
            engine = new DefaultMatchEngine();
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
                MessageDialog.showAlert(this, messages[2]);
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
                if (match.start(g) >= 0) {
                    matchStartOffset = match.start(g);
                    matchEndOffset = match.end(g);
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
                        char ch = lines[ln].chars[j];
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

    public void relayoutAllLines() {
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
                if ((line.chars[j] & 7) == 2) {
                    byte c = line.bytes[j];
                    // Only cells whose low three attribute bits equal 2 are changed, and the cases
                    // are swapped: upper=false turns lowercase into uppercase by subtracting 32,
                    // upper=true does the reverse.
                    if (!upper && ((c >= 97 && c <= 122) || ((c & 0xff) >= 224 && (c & 0xff) <= 254)))
                        line.bytes[j] = (byte) (c + 65 - 97);
                    else if (upper && ((c >= 65 && c <= 90) || ((c & 0xff) >= 192 && (c & 0xff) <= 222)))
                        line.bytes[j] = (byte) (c + 97 - 65);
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
        repaintAfterChange(true);
        fireCursorMoved();
        fireAutoIndent();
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
        rowCount += count;
        boolean resized = updateDigitWidth(lineNumberLimit + count);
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

        if (addLine == -1) addLine = rowCount;

        int addEnd;
        // The new lines take start values counting down from the next line's start, one higher
        // when that line has flag bit 1.
        if (dat + count + 1 < lineCount) {
            addEnd = Line.getStart(lines[dat + count + 1]);
            if ((Line.getFlags(lines[dat + count + 1]) & 1) != 0)
                addEnd++;
        } else
            addEnd = lineNumberLimit;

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
        int ml = lineNumberLimit;
        int pl = lineNumberLimit;
        // Keep the column limit across the resize.
        setLineCount(lineCount - count);
        lineNumberLimit = pl;

        if (rmLines > 0) {
            for (int i = dat + 1; i < lineCount; i++) {
                if (Line.getLineIndex(lines[i]) >= 0) {
                    Line.subLineIndex(lines[i], rmLines);
                    lineIndex[Line.getLineIndex(lines[i])] = i;
                }
            }
            rowCount -= rmLines;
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
                clearSegments(true, true);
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
        rowCount = hSegs;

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
        return line.length > col && (line.chars[col] & 0x80) != 0
                && CharClasses.hasFlag(line.bytes[col], type);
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
            fireCursorMoved();
            fireLineEvent(4);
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
        } else if ((line.chars[col] & 0x1000) == 0 || (line.chars[col] & 0x2000) != 0)
            col--;
        while ((col >= 0) &&
                ((line.chars[col] & 0xf000) == 0)) col--;
        if (col >= 0 && isCjkPunctuation(line.chars[col])) {
            boolean dlr = (line.chars[col] & 0xf000) == 36864;

            // Follows rows marked 0x1000 in this column downward, stopping at a row shorter than
            // the column.
            while (dat < lineCount - 1 && (lines[dat].chars[col] & 0xf000) == 4096) {
                dat++;
                if (lines[dat].length < col) {
                    break;
                }
            }
            if ((lines[dat].chars[col] & 0x8000) == 0) {
                return;
            }

            // Search upwards for the first row of the block.
            int sl;
            for (sl = dat; sl > 0 && lines[sl - 1].length > col && (lines[sl].chars[col] & 0x1000) == 0
                    && (lines[sl - 1].chars[col] & 0x8000) != 0
                    && (dlr || (lines[sl].chars[col] & 0x4000) == 0); sl--) ;

            // Search downwards for the last row of the block.
            int el;
            for (el = dat; el < lineCount - 1 && lines[el + 1].length > col && (lines[el].chars[col] & 0x2000) == 0
                    && (lines[el + 1].chars[col] & 0x8000) != 0
                    && (dlr || el == dat || (lines[el].chars[col] & 0x4000) == 0); el++) ;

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
                        if ((lines[k].chars[col] & 0x6000) != 0) {
                            if (prev >= 0 && prev < k - ((lines[k].chars[col] & 0x4000) != 0 ? 2 : 1)) {
                                if (Line.getCounter(lines[prev + 1]) == null) {
                                    mismatch = true;
                                    break;
                                }
                                int span = k - prev - ((lines[k].chars[col] & 0x4000) != 0 ? 2 : 1);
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
                    if ((lines[i0].chars[col] & 0x4000) != 0) {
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
                fireCursorMoved();
                fireLineEvent(4);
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
        fireCursorMoved();
        fireLineEvent(4);
    }

    public void toggleFold(boolean all) {
        if (selStartLine != -1 && selStartLine != selEndLine) {
            consumeGaps(selStartLine, selEndLine);
            advancePastWrap();
            return;
        }
        expandAt(caretRow, true, true, lineCount - 1, all, 13);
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
                } else if (Line.getLineIndex(line) >= 0 && line.length > col && isCjkSymbol(line.chars[col])
                        && (i + 1 >= lineCount || Line.getCounter(lines[i + 1]) == null)) {
                    i = resolveSegmentEnd(i, col, first, last);
                }
            }
        }
        setMode(false, 0);
        if (relayout) {
            recomputeLineIndices();
        }
    }

    private int resolveSegmentEnd(int row, int col, int minRow, int maxRow) {
        Line line = this.lines[row];
        // Walk down while the cell's top nibble is exactly 0x1000; stop early at a row too short
        // to hold column col, returning that row.
        while (row < maxRow && (this.lines[row].chars[col] & 0xf000) == 4096) {
            row++;
            if (this.lines[row].length < col) {
                return row;
            }
        }
        // Without bit 0x8000 the cell is not part of a segment, so the row is returned as is.
        if ((this.lines[row].chars[col] & 0x8000) == 0) {
            return row;
        }
        int start;
        // Scan upward while the row above reaches past col, the current cell lacks 0x1000 and the
        // cell above carries 0x8000; the loop body is empty by design.
        for (start = row; start > minRow && this.lines[start - 1].length > col && (this.lines[start].chars[col] & 0x1000) == 0 && (this.lines[start - 1].chars[col] & 0x8000) != 0; start--) {
        }
        int end;
        // Scan downward under the matching rule, using 0x2000 on the current cell to stop the run.
        for (end = row; end < maxRow && this.lines[end + 1].length > col && (this.lines[end].chars[col] & 0x2000) == 0 && (this.lines[end + 1].chars[col] & 0x8000) != 0; end++) {
        }
        // start now points one row below the first member found by the upward scan.
        start++;
        int result = end;
        // Rows carrying 0x4000 split the run; each piece of more than two rows is collapsed
        // separately and the largest end row is kept.
        for (int k = start; k <= end; k++) {
            if ((this.lines[k].chars[col] & 0x4000) != 0) {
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
        for (; first < last && (this.lines[first].mask & 1) != 0; first++) {
        }
        if (first == last) {
            return last;
        }
        int requestedLast = last;
        // last is pushed forward past flag-1 lines; if the final line still has bit 1 the range is
        // refused.
        for (; last < this.lineCount - 1 && (this.lines[last].mask & 1) != 0; last++) {
        }
        if ((this.lines[last].mask & 1) != 0) {
            return requestedLast;
        }
        CounterUtil gap;
        // When last already opens a gap, the new gap is widened to cover it, so nested gaps stay
        // fully contained.
        if ((gap = this.lines[last].entry) != null && gap.length > 0) {
            last += gap.length;
        }
        // Refuse ranges that would cut through an existing gap.
        for (int k = first; k <= last; k++) {
            CounterUtil inner;
            if ((inner = this.lines[k].entry) != null) {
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
        for (current = this.lines[first].entry; current != null && current.length > last - first; current = current.next) {
            previous = current;
        }
        // An identical gap already exists, so nothing is added and last is returned.
        if (current != null && current.length == last - first) {
            return last;
        }
        // Opening link on the first line, sorted by descending length.
        CounterUtil opening = new CounterUtil(this);
        opening.length = last - first;
        opening.next = current;
        if (previous != null) {
            previous.next = opening;
        } else {
            this.lines[first].entry = opening;
        }
        // Matching closing link on the last line, with a negative length.
        CounterUtil closing = new CounterUtil(this);
        // Closing links store the negative span, e.g. first=4, last=9 gives -5, and the closing
        // chain is kept in ascending order.
        closing.length = first - last;
        CounterUtil before = null;
        CounterUtil after;
        // Find the insertion point so the closing chain stays sorted by length.
        for (after = this.lines[last].entry; after != null && after.length < closing.length; after = after.next) {
            before = after;
        }
        closing.next = after;
        if (before != null) {
            before.next = closing;
        } else {
            this.lines[last].entry = closing;
        }
        for (int m = 0; m < this.markerCount; m++) {
            EditorView view = this.markers[m];
            // Views whose top line would be hidden move to the line just above the gap, or to line
            // 0.
            if (view.topLine > first && view.topLine <= last) {
                view.topLine = first > 0 ? first - 1 : 0;
            }
        }
        // A caret inside the gap moves to the line before it, at column 0 if that line opens a
        // gap, else at its end.
        if (this.caretRow >= first && this.caretRow <= last) {
            this.caretRow = first > 0 ? first - 1 : 0;
            if (this.lines[this.caretRow].entry != null) {
                this.caretCol = 0;
            } else {
                this.caretCol = this.lines[this.caretRow].length;
            }
        }
        if (record) {
            this.recordEdit(first, 0, 0, 0, 3, editType, false, null);
        }
        this.rebuildLineBytes(first);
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
        this.setMode(true, 0);
        for (int row = this.skipHiddenRowsBack(from); row <= to; row++) {
            CounterUtil gap;
            while ((gap = this.lines[row].entry) != null) {
                int end = row + gap.length;
                // A gap lying wholly before from or wholly after to stops processing for this row.
                if (row < from && end < from || row > to && end > to) {
                    break;
                }
                this.lines[row].entry = gap.next;
                // A missing partner link means the chains are inconsistent, so all gaps are
                // dropped instead.
                if (end >= this.lineCount || this.lines[end].entry == null) {
                    this.setMode(false, 0);
                    this.clearSegments(true, true);
                    return true;
                }
                CounterUtil partner = this.lines[end].entry;
                this.lines[end].entry = partner.next;
                this.recordEdit(row, 0, end, 0, 4, 13, false, null);
                removed = true;
            }
        }
        this.setMode(false, 0);
        this.recomputeLineIndices();
        this.clearSelection();
        this.repaintAfterChange(true);
        this.fireCursorMoved();
        this.fireLineEvent(4);
        return removed;
    }

    /**
     * Opens the gap starting at row, optionally seeking forward to limit for the next gap. Returns
     * false when no gap is found or when it only scrolled an off-screen row into view.
     */
    private boolean expandAt(int row, boolean checkVisible, boolean seek, int limit, boolean removeAll, int editType) {
        if (seek) {
            for (; this.lines[row].entry == null && row < limit; row++) {
            }
        }
        CounterUtil gap;
        if ((gap = this.lines[row].entry) == null) {
            return false;
        }
        int gapEnd = row + gap.length;
        if (checkVisible) {
            // The display rows of the active view's first and last lines define what is visible.
            int top = this.lines[this.activeMarker.topLine].index;
            int bottom = this.lines[this.activeMarker.lastLine].index;
            int target = this.lines[row].index;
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
        if (end > row && end < this.lineCount && this.lines[end].entry != null) {
            if (removeAll) {
                // With removeAll, nested gaps inside the range are removed together.
                this.consumeGaps(row, end);
                this.advancePastWrap();
                return true;
            }
            this.lines[row].entry = gap.next;
            CounterUtil partner = this.lines[end].entry;
            this.lines[end].entry = partner.next;
            this.advancePastWrap();
            this.recomputeLineIndices();
            this.clearSelection();
            if (this.autoRedraw) {
                this.repaintAfterChange(true);
                this.fireCursorMoved();
            }
            this.fireLineEvent(4);
            this.recordEdit(row, 0, end, 0, 4, editType, false, null);
            return true;
        }
        this.clearSegments(true, true);
        return true;
    }

    public void clearSegmentsAndCompactHistory() {
        this.clearSegments(true, true);
    }

    /**
     * Drops every gap. compact also trims edit history; refresh rebuilds indices and notifies
     * listeners, repainting only when autoRedraw is on.
     */
    public void clearSegments(boolean refresh, boolean compact) {
        for (int i = 0; i < this.lineCount; ++i) {
            this.lines[i].entry = null;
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
                this.fireCursorMoved();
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
            CounterUtil gap = this.lines[row].entry;
            if (gap != null && gap.length > 0) {
                // Two slots for the row and the 0 terminator, plus one per link; the initial 1
                // holds the final -1.
                size += 2;
                for (gap = this.lines[row].entry; gap != null; gap = gap.next) {
                    ++size;
                }
            }
        }

        int[] result = new int[size];
        int pos = 0;

        for (int row = 0; row < this.lineCount; ++row) {
            CounterUtil gap = this.lines[row].entry;
            if (gap != null && gap.length > 0) {
                result[pos++] = byLineIndex ? row : this.lines[row].start;
                int linkCount = 0;

                for (CounterUtil link = this.lines[row].entry; link != null; link = link.next) {
                    ++linkCount;
                }

                // Reserve linkCount slots, then fill them from the end backwards.
                pos += linkCount;
                int back = 1;

                // Links are written in reverse order, ending just before the 0 terminator.
                for (CounterUtil link = this.lines[row].entry; link != null; link = link.next) {
                    // Without byLineIndex, spans are stored as position differences so they
                    // survive a line remapping.
                    result[pos - back] = byLineIndex ? link.length : this.lines[row + link.length].start - this.lines[row].start;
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
                if (this.lines[row].mask != 0 && (this.lines[row].mask & 1) == 0) {
                    size += 2;
                }
            }

            // The sparse form is used only when it is smaller than the dense array indexed by
            // position.
            if (size < this.lines[this.lineCount - 1].start + 1) {
                int[] result = new int[size];
                int pos = 0;

                // Marker for the sparse (index, flags) pair form.
                result[pos++] = '\uffff';

                for (int row = 0; row < this.lineCount; ++row) {
                    if (this.lines[row].mask != 0 && (this.lines[row].mask & 1) == 0) {
                        result[pos++] = byLineIndex ? row : this.lines[row].start;
                        result[pos++] = this.lines[row].mask;
                    }
                }

                return result;
            }
        }

        int size = byLineIndex ? this.lineCount + 1 : this.lines[this.lineCount - 1].start + 1;
        int[] result = new int[size];

        for (int row = 0; row < this.lineCount; ++row) {
            if ((this.lines[row].mask & 1) == 0) {
                result[byLineIndex ? row : this.lines[row].start] = this.lines[row].mask;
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
                this.fireCursorMoved();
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
            this.lines[i].mask &= 1;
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

                    if ((this.lines[row].mask & 1) == 0) {
                        this.lines[row].mask |= flags[i + 1];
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

                    if ((this.lines[row].mask & 1) == 0) {
                        this.lines[row].mask |= flags[i];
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

        int caretPos = this.lines[this.caretRow].start;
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
        int lastPosition = this.lines[this.lineCount - 1].start;
        EditRecord record = this.wrapText(buffer.bytes, buffer.chars, buffer.count, target, -indent - 1, 18);
        this.setText(buffer.bytes, buffer.chars, buffer.count, offsets, target, -indent - 1, false, false, false, false);
        this.restoreGaps(gaps, buffer.positions, false);
        this.applyFlags(flags, buffer.positions);
        this.setAnchorIndexes(firstSel, lastSel, buffer.positions);
        if (record != null) {
            // The edit entry is marked dirty when the last line's position changed.
            if (this.lines[this.lineCount - 1].start != lastPosition) {
                ((EntryData) record.payload).dirty = true;
            }

            this.recordEdit(0, 0, 0, 0, 8, 18, false, record);
        }

        this.autoRedraw = true;
        this.repaintIfReady();
    }

    public boolean isSecondGutterSlotShown() {
        // frozen keeps the selection reported briefly after it ends; see endPendingSelection.
        return this.flagCounts[1] > 0 || this.markStart >= 0 || this.markEnd >= 0 || this.frozen;
    }

    public void selectIndex(int index) {
        if (index >= 0 && this.showLineNumbers && this.altNumbering) {
            int row;
            // In the alternate numbering mode, index is the first row whose columnStart passes
            // index, clamped to the last row.
            for (row = 0; row < this.lineCount && this.lines[row].start < index + 1; ++row) {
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
            boolean hadSelection = this.isSecondGutterSlotShown();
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
            if (hadSelection != this.isSecondGutterSlotShown()) {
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
            boolean hadSelection = this.isSecondGutterSlotShown();
            int previous = this.markEnd;
            this.markEnd = -1;
            this.frozen = false;
            if (hadSelection && !this.isSecondGutterSlotShown()) {
                // Keep the selection state briefly so the gutter does not flicker.
                this.frozen = true;
                if (this.highlighter == null) {
                    // The 250 ms delayed action later clears frozen.
                    this.highlighter = new CaretState(250, new DelayedAction(this));
                }

                this.highlighter.schedule();
            }

            if (hadSelection != this.isSecondGutterSlotShown()) {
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

        this.flaggedCount = 0;

        for (int row = 0; row < this.lineCount; ++row) {
            if ((this.lines[row].mask & 6) != 0) {
                for (int k = 0; k < 2; ++k) {
                    // Only bits 2 and 4 are counted, through SHIFT_TABLE; anchor holds the total
                    // across both.
                    if ((this.lines[row].mask & SHIFT_TABLE[k]) != 0) {
                        this.flagCounts[k]++;
                        ++this.flaggedCount;
                    }
                }
            }
        }

        // Report whether any count switched between zero and non-zero.
        for (int k = 0; k < 2; ++k) {
            // The second count is ignored while a mark is active, since isSecondGutterSlotShown is already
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
            this.lines[row].mask &= 1;
        }

        if (pairs != null) {
            for (int i = 0; i < pairs.length - 1; i += 2) {
                int row = pairs[i];
                if (row < 0 || row >= this.lineCount) {
                    break;
                }

                this.lines[row].mask |= pairs[i + 1];
            }
        }

        if (this.updateFlagCounts()) {
            this.layoutGutter();
        }

        return true;
    }

	// Rebuilds the fold-marker prefix of the folded line at the given index.
	private void rebuildLineBytes(int index) {
		if (Line.getFold(this.lines[index]) == null) {
			return;
		}

		// The fold covers this line plus CounterUtil.count following lines, so last is inclusive;
		// e.g. index 10 with a count of 3 gives last 13.
		int last = index + CounterUtil.count(Line.getFold(this.lines[index]));
		int minLength = this.lines[index].length;

		for (int row = index + 1; row <= last; ++row) {
			if (this.lines[row].length < minLength) {
				minLength = this.lines[row].length;
			}
		}

		// Columns are grouped in steps of three, so the scan starts at the end of the last full
		// group inside the shortest line; a minimum length of 8 gives column 5.
		int column = minLength / 3 * 3 - 1;
		// If the folded line itself reaches one group further, the scan starts from that group
		// instead.
		if (column + 3 <= this.lines[index].length) {
			column += 3;
		}

		int closedColumn = -1;

		for (; column >= 0; column -= 3) {
			Line line = this.lines[index];

			// This walks back group by group while neither this column nor the one before it holds
			// a flagged marker character with class 1 and without class 2.
			while (column >= 0
					&& ((line.chars[column] & 128) == 0 || !CharClasses.hasFlag(
							line.bytes[column], 1) || CharClasses.hasFlag(
							line.bytes[column], 2))
					&& ((line.chars[column - 1] & 128) == 0 || !CharClasses
							.hasFlag(line.bytes[column - 1], 1) || CharClasses.hasFlag(
							line.bytes[column - 1], 2))) {
				column -= 3;
			}

			if (column < 0) {
				break;
			}

			int markerColumn = column;
			// A marker can sit on the middle column of a group, so the check moves one column left
			// when that column carries class 1.
			if (column % 3 == 2 && CharClasses.hasFlag(line.bytes[column - 1], 1)) {
				markerColumn--;
			}

			int row = index;

			while (row <= last) {
				Line current = this.lines[row];
				// The fold stops contributing at the first row that is too short or has no marker
				// at this column.
				if (current.length <= column
						|| (current.chars[markerColumn] & 128) == 0
						|| !CharClasses.hasFlag(current.bytes[markerColumn], 1)) {
					break;
				}

				if (!CharClasses.hasFlag(current.bytes[markerColumn], 4)) {
					row++;
					continue;
				}

				// After a row whose marker has class 4, the remaining rows are searched for
				// another flagged marker that is not the 207 character; if none is found, this
				// column is remembered as closed.
				if (++row <= last) {
					for (; row <= last; row++) {
						Line next = this.lines[row];
						if (next.length > markerColumn
								&& (next.chars[markerColumn] & 128) != 0
								&& next.bytes[markerColumn] != 207) {
							break;
						}
					}

					if (row > last) {
						closedColumn = column;
						row = last;
					}
				}
				break;
			}

			if (row > last) {
				break;
			}
		}

		// A closed column only wins when it is exactly one group to the right of where the scan
		// stopped.
		boolean closed = closedColumn == column + 3;
		if (closed) {
			column = closedColumn;
		}

		Line line = this.lines[index];
		// The old arrays are dropped first, so the line always ends up with freshly sized arrays
		// on both branches.
		Line.setBytes(line, (byte[]) null);
		Line.setChars(line, (char[]) null);
		if (column >= 0) {
			// The buffer is sized with one spare slot: the prefix is the columns 0..column plus
			// four trailing glyphs, giving a length of column + 5.
			Line.setBytes(line, new byte[column + 6]);
			Line.setChars(line, new char[column + 6]);
			Line.setLength(line, column + 5);
			Line lastLine = this.lines[last];

			for (int i = 0; i < column + 5; ++i) {
				Line.getChars(line)[i] = 128;
			}

			for (int i = 0; i <= column; ++i) {
				byte glyph;
				if (closed || CharClasses.hasFlag(line.bytes[i], 4)) {
					glyph = CharClasses.continuedGlyph(line.bytes[i]);
				} else {
					glyph = CharClasses.baseGlyph(line.bytes[i]);
				}

				// A zero glyph from the lookup falls back to the -49 glyph so that no slot is left
				// empty.
				if (glyph == 0) {
					glyph = -49;
				}

				// Columns where the last folded line still has a class 4 marker are drawn in their
				// closed form.
				if (i < lastLine.length
						&& CharClasses.hasFlag(lastLine.bytes[i], 4)) {
					glyph = CharClasses.closedGlyph(glyph);
				}

				Line.getBytes(line)[i] = glyph;
			}

			boolean marked = false;

			// If any folded row carries class 12 at the fold column, the two connector glyphs
			// change and the fold column's own glyph gets the marked form.
			for (int row = index; row <= last; ++row) {
				Line current = this.lines[row];
				if (current.length > column
						&& CharClasses.hasFlag(current.bytes[column], 12)) {
					marked = true;
					break;
				}
			}

			if (marked) {
				Line.getBytes(line)[column + 1] = -71;
				Line.getBytes(line)[column + 2] = -22;
			} else {
				Line.getBytes(line)[column + 1] = -49;
				Line.getBytes(line)[column + 2] = -16;
			}

			Line.getBytes(line)[column + 3] = -11;
			Line.getBytes(line)[column + 4] = -20;
			if (marked) {
				byte current = Line.getBytes(line)[column];
				byte glyph = current;
				if (lastLine.length <= column
						|| (lastLine.chars[column] & 128) == 0
						|| lastLine.bytes[column] == -49) {
					glyph = CharClasses.closedGlyph(current);
				}

				glyph = CharClasses.markedGlyph(glyph);
				Line.getBytes(line)[column] = glyph;
			}
		} else {
			// With no marker column, the prefix holds only the three trailing glyphs at offset 0.
			int start = 0;
			Line.setBytes(line, new byte[start + 4]);
			Line.setChars(line, new char[start + 4]);
			Line.getBytes(line)[start] = -16;
			Line.getBytes(line)[start + 1] = -11;
			Line.getBytes(line)[start + 2] = -20;

			for (int i = start; i < start + 3; ++i) {
				Line.getChars(line)[i] = 128;
			}

			Line.setLength(line, start + 3);
		}

		// Measure the leading whitespace, expanding tabs to the tab width.
		int indentColumn = 0;
		int pos;
		for (pos = 0; indentColumn < line.length
				&& ((line.chars[pos] & 128) != 0 || line.bytes[pos] == 32 || line.bytes[pos] == 9); ++pos) {
			if ((line.chars[pos] & 128) == 0 && line.bytes[pos] != 32) {
				indentColumn += this.tabWidth - indentColumn % this.tabWidth;
			} else {
				++indentColumn;
			}
		}

		int textStart = pos;
		// The text never starts inside the prefix, so the indent is at least the prefix length.
		if (indentColumn < Line.getLength(line)) {
			indentColumn = Line.getLength(line);
		}

		int count = 0;
		// Only the run of kind-3 slots that directly follows the leading whitespace is carried
		// over; with none, the line keeps just the prefix.
		for (int i = textStart; i < line.length
				&& (line.chars[i] & 31) == 3; ++i) {
			++count;
		}

		if (count == 0) {
			return;
		}

		byte[] newBytes = new byte[indentColumn + count];
		char[] newChars = new char[indentColumn + count];
		System.arraycopy(Line.getBytes(line), 0, newBytes, 0,
				Line.getLength(line));
		System.arraycopy(Line.getChars(line), 0, newChars, 0,
				Line.getLength(line));
		Line.setBytes(line, newBytes);
		Line.setChars(line, newChars);

		// The gap between the end of the prefix and the indent column is filled with spaces that
		// have a zero class.
		for (int i = Line.getLength(line); i < indentColumn; ++i) {
			Line.getBytes(line)[i] = 32;
			Line.getChars(line)[i] = 0;
		}

		for (int i = 0; i < count; ++i) {
			Line.getBytes(line)[indentColumn + i] = line.bytes[textStart + i];
			Line.getChars(line)[indentColumn + i] = 3;
		}

		Line.setLength(line, indentColumn + count);
	}

	private void rebuildFoldedLines() {
		// Only lines whose fold hides at least one line are rebuilt, and the repaint happens once
		// after the whole pass.
		for (int i = 0; i < this.lineCount; ++i) {
			CounterUtil fold;
			if ((fold = Line.getFold(this.lines[i])) != null
					&& CounterUtil.count(fold) > 0) {
				this.rebuildLineBytes(i);
			}
		}

		this.repaintIfReady();
	}

	private static boolean isBlank(byte value) {
		return value == 32 || value == 9;
	}

	/**
	 * The word boundary follows the run under index: either identifier characters, or flagged and
	 * blank slots. Any other character returns index unchanged. Bytes are masked to 0..255 before
	 * the identifier test.
	 */
	private int findWordEnd(Line line, int index) {
		int kind = line.chars[index] & 7;
		if ((line.chars[index] & 128) == 0
				&& Character.isJavaIdentifierPart(line.bytes[index] & 0xff)) {
			while (index < line.length - 1
					&& (line.chars[index + 1] & 128) == 0
					&& Character
							.isJavaIdentifierPart(line.bytes[index + 1] & 0xff)) {
				++index;
			}
		} else if ((line.chars[index] & 128) != 0
				|| isBlank(line.bytes[index])) {
			while (index < line.length - 1
					&& ((line.chars[index + 1] & 128) != 0 || isBlank(line.bytes[index + 1]))) {
				++index;
			}
		}

		return index;
	}

	private int findWordStart(Line line, int index) {
		if ((line.chars[index] & 128) == 0
				&& Character.isJavaIdentifierPart(line.bytes[index] & 0xff)) {
			while (index > 0
					&& (line.chars[index - 1] & 128) == 0
					&& Character
							.isJavaIdentifierPart(line.bytes[index - 1] & 0xff)) {
				--index;
			}
		} else if ((line.chars[index] & 128) != 0
				|| isBlank(line.bytes[index])) {
			while (index > 0
					&& ((line.chars[index - 1] & 128) != 0 || isBlank(line.bytes[index - 1]))) {
				--index;
			}
		}

		return index;
	}

	protected void fireCursorMoved() {
		if (!this.autoRedraw || this.items == null) {
			return;
		}

		int indent = 0;
		// On matchable token categories, the reported column leaves out the continuation indent of
		// the caret row.
		if (this.caretRow > 0
				&& TokenCategory.isMatchable(this.settings.getTabIndex())) {
			indent = this.continuationIndent(this.caretRow);
		}

		// edgeBuffer holds room for three values plus two markers, so more than two markers would
		// overflow it.
		this.edgeBuffer[0] = Line.getNumber(this.lines[this.caretRow]) + 1;
		this.edgeBuffer[1] = this.caretCol + 1 - indent;
		this.edgeBuffer[2] = this.lines[this.caretRow].bytes[this.caretCol] & 0xFF;

		// Line numbers are stored from zero and reported from one.
		for (int i = 0; i < this.markerCount; ++i) {
			this.edgeBuffer[3 + i] = Line.getNumber(this.lines[this.markers[i].topLine]) + 1;
		}

		for (int j = 0; j < this.items.size(); j++) {
			((ValueListener) this.items.get(j)).caretMoved(this.edgeBuffer,
					3 + this.markerCount);
		}
	}

	final void fireAutoIndent() {
		if (this.items == null) {
			return;
		} else {
			for (int i = 0; i < this.items.size(); ++i) {
				((ValueListener) this.items.get(i)).flagsChanged(this.flags);
			}

		}
	}

	private void fireListenersReset() {
		if (this.items == null) {
			return;
		} else {
			for (int i = 0; i < this.items.size(); ++i) {
				((ValueListener) this.items.get(i)).reset();
			}

		}
	}

	void fireLineEvent(int event) {
		if (this.listeners == null) {
			return;
		}

		for (int i = 0; i < this.listeners.size(); ++i) {
			((CaretListener) this.listeners.get(i)).lineEvent(event);
		}

		// Event 4 also reports the caret position after the listeners have been notified.
		if (event == 4) {
			this.fireCursorChanged();
		}
	}

	private void fireSegmentEvent(int row, boolean state) {
		if (this.extras == null) {
			return;
		}

		int number = Line.getNumber(this.lines[row]) - 1;

		for (int i = 0; i < this.extras.size(); ++i) {
			((RowListener) this.extras.get(i)).rowChanged(number, state);
		}

	}

	private void fireRefresh() {
		if (this.extras == null) {
			return;
		}

		for (int i = 0; i < this.extras.size(); ++i) {
			((RowListener) this.extras.get(i)).rowsRefreshed();
		}

	}

	private void fireRangeEvent(int startRow, int startCol, int endRow, int endCol) {
		if (this.listeners == null) {
			return;
		}

		for (int i = 0; i < this.listeners.size(); ++i) {
			((CaretListener) this.listeners.get(i)).rangeChanged(startRow, startCol, endRow, endCol);
		}

	}

	final void fireCursorChanged() {
		if (this.listeners == null) {
			return;
		}

		int line = this.activeMarker.topLine;
		int column = this.activeMarker.getCaretColumn();
		// Listeners hear only about real moves; the last reported position is cached in dragIndex
		// and lastCaretColumn.
		if (this.dragIndex != line || this.lastCaretColumn != column) {
			this.dragIndex = line;
			this.lastCaretColumn = column;

			for (int i = 0; i < this.listeners.size(); ++i) {
				((CaretListener) this.listeners.get(i)).caretChanged(line, column);
			}

		}
	}

	public int getTabSize() {
		return this.wrapMode;
	}

	public void setTabSize(int wrapMode) {
		this.wrapMode = wrapMode;
	}

	public void resetEditor() {
		this.setLineNumbers((int[]) null);
		this.setText(null, null, 0, null, 0, 0,
				true, false, true, true);
		this.resetCounters();
		this.wrapMode = defaultTabSize;
	}

	// Serializes the view state as tagged lines.
	public StringBuffer describeState() {
		StringBuffer text = new StringBuffer();

		// The "a" entry lists the view offsets of all markers, and is written only if at least one
		// of them is nonzero.
		for (int i = 0; i < this.markerCount; ++i) {
			if (this.markers[i].topLine != 0) {
				text.append("a");

				for (int k = 0; k < this.markerCount; ++k) {
					text.append(" " + this.markers[k].topLine);
				}

				text.append("\n");
				break;
			}
		}

		if (Line.getNumber(this.lines[this.caretRow]) != 0) {
			text.append("c"
					+ Line.getNumber(this.lines[this.caretRow]) + "\n");
		}

		if (this.caretCol != 0) {
			text.append("e" + this.caretCol + "\n");
		}

		int[] gaps;
		if ((gaps = this.encodeGaps(false)).length > 1) {
			text.append("f");

			for (int i = 0; i < gaps.length; ++i) {
				text.append(" " + gaps[i]);
			}

			text.append('\n');
		}

		for (int i = 0; i < this.lineCount; ++i) {
			// Lines without bit 1 and with any other flag are listed with their number and their
			// flags masked by 0xffe7.
			if ((Line.getFlags(this.lines[i]) & 1) == 0
					&& (Line.getFlags(this.lines[i]) & 0xfffe) != 0) {
				text.append("g");

				for (int k = 0; k < this.lineCount; ++k) {
					if ((Line.getFlags(this.lines[k]) & 1) == 0
							&& (Line.getFlags(this.lines[k]) & 0xfffe) != 0) {
						text.append(" " + Line.getNumber(this.lines[k])
								+ " "
								+ (Line.getFlags(this.lines[k]) & 0xffe7));
					}
				}

				text.append(labels[3]);
				break;
			}
		}

		if (this.getTabSize() != 0) {
			text.append("h" + this.getTabSize() + "\n");
		}

		return text;
	}

	public void insertLines(List list) {
		// Any selection is deleted first; if it was replaced, the first list entry continues on
		// the caret line with no newline before it.
		boolean replaced = this.deleteSelection(14);
		if ((Line.getFlags(this.lines[this.caretRow]) & 1) != 0) {
			return;
		} else {
			ByteSequence prefix = this.layoutLines(this.caretRow, 0, this.caretRow,
					this.caretCol, 1, 0);

			// Keep tabs and turn everything else before the caret into spaces.
			for (int i = 0; i < prefix.length; ++i) {
				if (prefix.bytes[i] != 9) {
					prefix.bytes[i] = 32;
				}
			}

			String indent = new String(prefix.bytes, 0, prefix.length);
			StringBuffer text = new StringBuffer();

			for (int i = 0; i < list.size(); ++i) {
				// Every following entry starts a new line with the same visual indent as the caret
				// column.
				if (i != 0 || !replaced) {
					text.append('\n');
					text.append(indent);
				}

				text.append((String) list.get(i));
			}

			String joined = new String(text);
			int mode;
			if (replaced) {
				mode = 8;
			} else {
				mode = 16;
			}

			byte[] bytes = CharMapper.toBytes(joined);
			this.encodeLines(bytes, null, text.length(), this.caretRow,
					this.caretCol, mode | 1, 14);
			this.fireCursorMoved();
		}
	}

	public void dispose() {
		FontCache.removeListener(this);
		sharedList.remove(this);
		this.disposed = true;
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable ignored) {
		}

	}

	public void release() {
		this.clearSelection();
	}

	public void refreshView() {
		this.clearSelection();
	}

	public void setFrame(JInternalFrame frame) {
		this.frame = frame;
	}

	final void refreshSegments() {
		for (int i = 0; i < this.markerCount; ++i) {
			this.markers[i].repaintCaret();
		}

	}

	private void resetSegments() {
		for (int i = 0; i < this.markerCount; ++i) {
			this.markers[i].clearHighlights();
		}

	}

	final void indentSelection() {
		int first = this.selStartLine;
		int last = this.selEndLine;
		this.setMode(true, 0);
		int row = first;

		while (true) {
			while (row <= last) {
				Line line = this.lines[row];
				if ((Line.getFlags(line) & 1) == 0) {
					int start;
					// Insertion happens after the leading flagged slots, so the prefix glyphs stay
					// in front.
					for (start = 0; start < line.length
							&& (line.chars[start] & 128) != 0; ++start) {
					}

					int width;
					if (this.useTabs) {
						// With expandTabs on, spaces are inserted up to the next tab stop; e.g. a
						// tab width of 3 and start 4 inserts 2 spaces. The selection and caret on
						// the edge rows shift by the same amount.
						width = this.tabWidth - start % this.tabWidth;
						if (row == this.selStartLine && this.selStartCol > 0) {
							this.selStartCol += width;
							this.repaintRowSpan(row, this.selStartCol - width,
									this.selStartCol);
						}

						if (row == this.selEndLine) {
							this.selEndCol += width;
							if (this.caretRow == this.selEndLine) {
								this.caretCol += width;
								this.anchorCol = this.caretCol;
							}
						}

						this.insertBytes(this.tabBytes,
								null, width, row, start, 20, 10);
					} else {
						if (row == this.selStartLine && this.selStartCol > 0) {
							++this.selStartCol;
							width = 1;
							this.repaintRowSpan(row, this.selStartCol - width,
									this.selStartCol);
						}

						if (row == this.selEndLine) {
							++this.selEndCol;
							if (this.caretRow == this.selEndLine) {
								++this.caretCol;
								this.anchorCol = this.caretCol;
							}
						}

						this.insertBytes(spaceBytes,
								null, 1, row, start, 20, 10);
					}
				}

				++row;
			}

			this.setMode(false, 0);
			this.fireCursorMoved();
			return;
		}
	}

	public void unindentSelection() {
		int first = this.selStartLine;
		int last = this.selEndLine;
		this.setMode(true, 0);

		for (int row = first; row <= last; ++row) {
			Line line = this.lines[row];

			int start;
			for (start = 0; start < line.length
					&& (line.chars[start] & 128) != 0; ++start) {
			}

			// A leading space run is removed only up to the next tab stop, or up to and including
			// a tab found inside that run.
			if (start < line.length && line.bytes[start] == 32) {
				int width = this.tabWidth - start % this.tabWidth;
				int offset = 1;

				scan: while (true) {
					if (offset < width && start + offset < line.length) {
						byte next = line.bytes[start + offset];
						if (next == 32) {
							++offset;
							continue;
						}

						if (next == 9) {
							int end = start + offset;
							if (row == this.caretRow && this.caretCol > start) {
								// The tab itself is removed too, so positions shift by offset + 1
								// but never move before start.
								this.caretCol -= offset + 1;
								if (this.caretCol < start) {
									this.caretCol = start;
								}
							}

							if (row == this.selStartLine
									&& this.selStartCol > start) {
								this.selStartCol -= offset + 1;
								if (this.selStartCol < start) {
									this.selStartCol = start;
								}
							}

							if (row == this.selEndLine
									&& this.selEndCol > start) {
								this.selEndCol -= offset + 1;
								if (this.selEndCol < start) {
									this.selEndCol = start;
								}
							}

							this.deleteText(row, start, row, end, 1, 11);
							break;
						}
					}

					if (start + width > line.length) {
						break;
					}

					// Only a full tab stop of spaces is removed.
					for (int i = 0; i < width; ++i) {
						if (line.bytes[start + i] != 32) {
							break scan;
						}
					}

					int end = start;
					if (row == this.caretRow && this.caretCol > start) {
						this.caretCol -= width;
						if (this.caretCol < start) {
							this.caretCol = start;
						}
					}

					if (row == this.selStartLine && this.selStartCol > start) {
						this.selStartCol -= width;
						if (this.selStartCol < start) {
							this.selStartCol = start;
						}
					}

					if (row == this.selEndLine && this.selEndCol > start) {
						this.selEndCol -= width;
						if (this.selEndCol < start) {
							this.selEndCol = start;
						}
					}

					this.deleteText(row, start, row, end + width - 1, 1, 11);
					break;
				}
			} else if (start < line.length && line.bytes[start] == 9) {
				int end = start;
				if (row == this.caretRow && this.caretCol > start) {
					--this.caretCol;
				}

				if (row == this.selStartLine && this.selStartCol > start) {
					--this.selStartCol;
				}

				if (row == this.selEndLine && this.selEndCol > start) {
					--this.selEndCol;
				}

				this.deleteText(row, start, row, end, 1, 11);
			}
		}

		this.setMode(false, 0);
		this.anchorCol = this.caretCol;
		this.fireCursorMoved();
	}

	public void setShowLineNumbers(boolean enabled) {
		if (this.showLineNumbers == enabled) {
			return;
		}

		this.showLineNumbers = enabled;
		// The gutter is laid out only when updateDigitWidth reports no change.
		if (!this.updateDigitWidth(this.lineNumberLimit)) {
			this.layoutGutter();
		}

		this.refreshSegments();
	}

	public void setLineNumbers(int[] numbers) {
		if (numbers != null) {
			this.showRowNumbers = true;
			this.rowNumberLimit = 0;

			for (int i = 0; i < this.lineCount; ++i) {
				Line.setIndent(this.lines[i], numbers[i]);
				// hoverColumn ends up one more than the largest number supplied; numbers must hold
				// at least lineCount entries.
				if (numbers[i] + 1 > this.rowNumberLimit) {
					this.rowNumberLimit = numbers[i] + 1;
				}
			}

			this.computeRowNumberWidth();
			this.layoutGutter();
			this.refreshSegments();
		} else if (this.showRowNumbers) {
			this.showRowNumbers = false;
			this.layoutGutter();
			this.refreshSegments();
		}

	}

	final void layoutGutter() {
		this.flaggedCount = 0;
		this.contentWidth = 0;
		int visible = 0;

		// The second gutter slot also shows while a mark is set or the panel is frozen.
		for (int i = 0; i < 2; ++i) {
			if (this.flagCounts[i] > 0
					|| i == 1
					&& (this.markStart >= 0 || this.markEnd >= 0 || this.frozen)) {
				++visible;
			}
		}

		int[] defaults = new int[2];
		defaults[0] = 0;
		defaults[1] = 8;
		if (visible == 1) {
			if (this.flagCounts[0] > 0) {
				int size = FontCache.computeMarkerSize(this.lineHeight);
				if (size < 4) {
					size = 4;
				}

				// With only the marker slot visible, the second slot is padded so that the two
				// together reach at least 8 pixels; e.g. a size of 5 gives 3.
				if (size < 8) {
					defaults[1] = 8 - size;
				} else {
					defaults[1] = 0;
				}
			} else {
				FontCache.computeTripleSize(this.lineHeight);
			}
		}

		for (int i = 0; i < 2; ++i) {
			this.dragOffsets[i] = this.contentWidth;
			if (this.flagCounts[i] > 0
					|| i == 1
					&& (this.markStart >= 0 || this.markEnd >= 0 || this.frozen)) {
				if (i == 0) {
					this.leftMargins[i] = FontCache.computeMarkerSize(this.lineHeight);
				} else if (i == 1) {
					this.leftMargins[i] = FontCache.computeTripleSize(this.lineHeight);
				}

				if (this.leftMargins[i] < 4) {
					this.leftMargins[i] = 4;
				}

				this.contentWidth += this.leftMargins[i];
				this.flaggedCount += this.flagCounts[i];
			} else {
				this.contentWidth += defaults[i];
				this.leftMargins[i] = defaults[i];
			}
		}

		this.contentWidth += this.margin;

		for (int i = 0; i < 2; ++i) {
			this.panelOffsetsCopy[i] = this.dragOffsets[i];
			this.panelWidthsCopy[i] = this.leftMargins[i];
		}

		// The copies move width from slot 0 into slot 1 so that slot 1 becomes 8 wide, while the
		// layout arrays keep their values.
		if (visible == 1 && this.flagCounts[0] > 0) {
			int shift = 8 - this.panelWidthsCopy[1];
			this.panelWidthsCopy[1] += shift;
			this.panelOffsetsCopy[1] -= shift;
			this.panelWidthsCopy[0] -= shift;
		}

		for (int i = 0; i < this.markerCount; ++i) {
			this.markers[i].updateTextBounds();
		}

	}

	public boolean isReadOnly() {
		return this.showLineNumbers;
	}

	public void updateSegmentsFrom(int row) {
		if (!this.autoRedraw) {
			return;
		}

		// Skip hidden lines, jumping over whole folds.
		while (row < this.lineCount
				&& Line.getState(this.lines[row]) == -1) {
			CounterUtil fold;
			if ((fold = Line.getFold(this.lines[row])) == null
					|| CounterUtil.count(fold) <= 0) {
				++row;
			} else {
				row += CounterUtil.count(fold);
			}
		}

		if (row >= this.lineCount) {
			return;
		}

		for (int i = 0; i < this.markerCount; ++i) {
			EditorView view;
			int top = (view = this.markers[i]).lineToY(row);
			int height = view.viewHeight;
			// The views are checked in order, and the loop stops at the first one where the row
			// lies below its height.
			if (top > height) {
				break;
			}

			int width = view.textBounds.x - this.dragOffsets[0] - this.margin;
			view.scrollRegion(this.dragOffsets[0], top, width, height - top, 0, false);
		}

	}

	public void updateSegment(int row) {
		if (!this.autoRedraw) {
			return;
		}

		if (Line.getState(this.lines[row]) == -1) {
			return;
		}

		for (int i = 0; i < this.markerCount; ++i) {
			EditorView view;
			int top = (view = this.markers[i]).lineToY(row);
			int width = this.contentWidth;
			int height = this.lineHeight;
			view.scrollRegion(this.dragOffsets[0], top, width, height, 0, false);
		}

	}

	public void setWordWrap(boolean enabled) {
		if (this.altNumbering == enabled) {
			return;
		}

		if (enabled) {
			for (int i = 0; i < this.lineCount; ++i) {
				Line line;
				Line.setIndent(line = this.lines[i],
						Line.getNumber(line) + 1);
			}
		}

		this.altNumbering = enabled;
		boolean changed = false;
		if (this.altNumbering) {
			this.shownLineNumberLimit = this.lineNumberLimit;
		} else {
			changed = this.updateDigitWidth(this.lineNumberLimit);
		}

		if (changed) {
			this.repaintAfterChange(true);
		} else {
			this.updateSegmentsFrom(0);
		}

	}

	public int[] getLineMap() {
		if (!this.showLineNumbers) {
			return null;
		} else {
			// The map holds one entry per visible line; lines with flag 1 map to -1. This assumes
			// headIndex is at least the number of lines with a non-negative state.
			int[] map = new int[this.rowCount];
			int count = 0;

			for (int i = 0; i < this.lineCount; ++i) {
				if (Line.getState(this.lines[i]) >= 0) {
					if ((Line.getFlags(this.lines[i]) & 1) != 0) {
						map[count] = -1;
					} else if (this.altNumbering) {
						map[count] = Line.getRowIndex(this.lines[i]);
					} else {
						map[count] = Line.getNumber(this.lines[i]) + 1;
					}

					++count;
				}
			}

			return map;
		}
	}

    static String[] messages = new String[40];
    // set once a view has painted; focusOverride stands in for the focus owner while set
    boolean painted;
    Component focusOverride;
    boolean focusOverrideSuspended;

    static {
        Arrays.fill(messages, "");
        labels = new String[14];
        Arrays.fill(labels, "");
        toolkit = Toolkit.getDefaultToolkit();
        emptyText = new EncodedPayload();
        mimePrefixes = new String[] { DataFlavor.stringFlavor.getMimeType() };
        numberFormat = NumberFormat.getInstance();
        logBase = Math.log(10.0D);
        scale = 1.0D;
        // flagCounts[0] counts flag 2, flagCounts[1] flag 4
        SHIFT_TABLE = new int[] {2, 4};
        // indenting without expandTabs inserts one tab character
        spaceBytes = new byte[] {9};
    }

    public EditorPanel(SettingsStore settings, JComponent component) {
        super(new BorderLayout());
        this.settings = settings;
        this.component = component;
        if (sharedList == null) {
            sharedList = new ArrayList();
        }
        sharedList.add(this);
        lines = new Line[10];
        lineIndex = new int[10];
        markers = new EditorView[2];
        activeMarker = markers[0] = createView();
        markerCount = 1;
        add(activeMarker.component, BorderLayout.CENTER);
        FontCache.addListener(this);
        updateFontMetrics();
        setText(null, null, 0, null, 0, 0, true, false, true, true);
        ready = true;
    }

    protected EditorView createView() {
        return new EditorView(this, false);
    }

    protected Line createLine() {
        return new Line(this);
    }

    public boolean hasSelection() {
        return selStartLine != -1;
    }

    /** The selection as start line, start column, end line, end column (inclusive), or null. */
    public int[] getSelection() {
        return hasSelection() ? new int[] {selStartLine, selStartCol, selEndLine, selEndCol} : null;
    }

    public int[] getBlockSelection() {
        return wordWrap ? getSelection() : null;
    }

    /** True in block mode, where the find panel offers plain search only (regex offsets assume whole lines). */
    public boolean isSearchable() {
        return wordWrap;
    }

    public void setSelection(int[] selection) {
        if (selection == null) {
            clearSelection();
        } else {
            setSelection(selection[0], selection[1], selection[2], selection[3], false);
        }
    }

    private void revalidateViews() {
        revalidateView(false);
    }

    private void revalidateView(boolean repaint) {
        for (int i = 0; i < markerCount; i++) {
            markers[i].updateScrollbars();
            if (repaint) {
                markers[i].repaintAll();
            }
        }
    }

    private void setCaretOnSegment(int row, EditorView view) {
        setCaretPosition(row, 0);
        view.scrollTo(view.origin.x, lines[row].index, 1);
    }

    private int[] collectOffsets() {
        int[] offsets = new int[markerCount];
        for (int i = 0; i < markerCount; i++) {
            offsets[i] = Line.getNumber(lines[markers[i].topLine]);
        }
        return offsets;
    }

    private int[] collectWidths() {
        return new int[markerCount];
    }

    private int getFirstSelIndex() {
        return markStart;
    }

    private int getLastSelIndex() {
        return markEnd;
    }

    private void setAnchorIndexes(int first, int last, int[] mapping) {
        markStart = first < lineCount ? first : lineCount - 1;
        markEnd = last < lineCount ? last : lineCount - 1;
    }

    private EncodedPayload getPendingPaste() {
        try {
            Transferable contents = toolkit.getSystemClipboard().getContents(this);
            return contents == null ? null : extractText(contents, 0);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private static EncodedPayload readPayload(Reader reader) {
        int[] n = new int[1];
        char[] raw = FileIo.readAllChars(reader, n);
        EncodedPayload payload = new EncodedPayload();
        payload.bytes = CharMapper.toBytes(new String(raw, 0, n[0]));
        payload.chars = new char[n[0]];
        payload.count = n[0];
        return payload;
    }

    static String bytesToString(byte[] bytes, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = CharMapper.toChar(bytes[offset + i]);
        }
        return new String(chars);
    }

    /** Writes value as two bytes, high byte first, and returns the position after them. */
    static int writeShort(byte[] buffer, int pos, int value) {
        buffer[pos++] = (byte) (value >> 8);
        buffer[pos++] = (byte) value;
        return pos;
    }

    static int writeInt(byte[] buffer, int pos, int value) {
        pos = writeShort(buffer, pos, value >> 16);
        return writeShort(buffer, pos, value);
    }

    /** Reads the two bytes that end just before end, as written by writeShort. */
    static int readShort(byte[] buffer, int end) {
        return (buffer[end - 2] & 0xff) << 8 | buffer[end - 1] & 0xff;
    }

    static int readInt(byte[] buffer, int end) {
        return readShort(buffer, end - 2) << 16 | readShort(buffer, end);
    }

    public void dragEnter(DropTargetDragEvent event) {
        dropActive = event.isDataFlavorSupported(DataFlavor.stringFlavor);
        if (!dropActive) {
            event.rejectDrag();
        }
    }

    public void dragOver(DropTargetDragEvent event) {
        if (!dropActive) {
            event.rejectDrag();
        }
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    public void dragExit(DropTargetEvent event) {
        dropActive = false;
    }

    public void drop(DropTargetDropEvent event) {
        dropActive = false;
        if (!event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(DnDConstants.ACTION_COPY);
        event.dropComplete(insertTransferable(event.getTransferable(), 0, deleteSelection(14)));
    }
}
