/*
 * Paints one view of the owning panel's lines, gutter and caret, and turns mouse, key, wheel and
 * scroll-bar input into caret moves and edit calls on that panel. Positions go through display
 * rows: each line's index field gives its row, owner.lineIndex maps a row back to a line, and x
 * positions come from summing charWidth across a line. updateTextBounds must run before
 * hit-testing so textOrigin matches the gutter, and paintRegion reruns it whenever the canvas size
 * changes. Most caret commands run beginMove, then an owner move, then endMove, which extends or
 * clears the selection and calls updateView to scroll and repaint. Scroll-bar values are set under
 * the adjusting guard so that these updates do not come back through adjustmentValueChanged.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * One view of an EditorPanel: the canvas that paints the gutter, the lines and the caret, and
 * the mouse, key and scroll handling that turns input into editor commands. Rows are display
 * rows (folded lines hidden); topLine is the line index shown in the first row.
 */
public class EditorView implements MouseListener, MouseMotionListener, MouseWheelListener,
        KeyListener, AdjustmentListener {
    /**
     * Panel whose line arrays, caret, selection, font and layout sizes this view reads, and to
     * which every edit and move is forwarded.
     */
    final EditorPanel owner;
    final boolean secondary;
    /**
     * Receives all input and does the painting; component wraps it with the two scroll bars for
     * placing in a layout.
     */
    final AnimatedPanel canvas;
    final JComponent component;
    private final JScrollBar verticalBar;
    private final JScrollBar horizontalBar;
    /**
     * True only while updateScrollbars sets bar values, so adjustmentValueChanged ignores the
     * events those calls fire.
     */
    private boolean adjusting;
    // first and last line index shown
    int topLine;
    int lastLine;
    // horizontal scroll in pixels
    int scrollX;
    /**
     * Starts at -1 so the first paintRegion sees a size mismatch and lays out the gutter before
     * painting.
     */
    int viewWidth = -1;
    int viewHeight = -1;
    // x: horizontal scroll, y: display row of topLine
    final Point origin = new Point();
    // left edge of the text after the gutter, and the top margin
    final Point textOrigin = new Point();
    /**
     * Text area right of the gutter inside the margins; width and height are clamped at zero for
     * tiny canvases.
     */
    final Rectangle textBounds = new Rectangle();
    // line the caret was last moved to by this view
    int currentLine;

    public EditorView(EditorPanel owner, boolean secondary) {
        this.owner = owner;
        this.secondary = secondary;
        canvas = new AnimatedPanel(this);
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        canvas.addMouseWheelListener(this);
        canvas.addKeyListener(this);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        canvas.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateTextBounds();
            }
        });
        // Drops on the canvas are handed to the owner, which must therefore be a drop target
        // listener.
        new DropTarget(canvas, owner);
        verticalBar = new JScrollBar(JScrollBar.VERTICAL);
        horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);
        verticalBar.addAdjustmentListener(this);
        horizontalBar.addAdjustmentListener(this);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(canvas, BorderLayout.CENTER);
        panel.add(verticalBar, BorderLayout.EAST);
        panel.add(horizontalBar, BorderLayout.SOUTH);
        component = panel;
    }

    // ------------------------------------------------------------------ geometry

    private int lineHeight() {
        // Falls back to 16 so the row divisions in this class never divide by zero before a font
        // is measured.
        return owner.lineHeight > 0 ? owner.lineHeight : 16;
    }

    /** Display row of the first shown line. */
    private int topRow() {
        // Has a side effect: an out-of-range topLine is reset to 0 here, and a line with a
        // negative row index counts as row 0.
        if (topLine >= owner.lineCount || topLine < 0) {
            topLine = 0;
        }
        int row = owner.lines[topLine].index;
        return row < 0 ? 0 : row;
    }

    protected int visibleRows() {
        // Example: viewHeight 400, textOrigin.y 4 and lineHeight 16 give 396 / 16 = 24 rows;
        // before layout the negative height still yields 1.
        return Math.max(1, (viewHeight - textOrigin.y) / lineHeight());
    }

    /** Lays out the gutter and the text area for the current size. */
    public void updateTextBounds() {
        // Gutter width is margin plus the number column and the row-number column when shown; e.g.
        // margin 4 and 1234 lines at cell 8 give 4 + 40 = 44.
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        int gutter = owner.margin;
        if (owner.showLineNumbers) {
            gutter += numberWidth();
        }
        if (owner.showRowNumbers) {
            gutter += owner.rowNumberWidth;
        }
        textOrigin.x = gutter;
        textOrigin.y = owner.margin;
        textBounds.x = gutter;
        textBounds.y = owner.margin;
        textBounds.width = Math.max(0, viewWidth - gutter - owner.margin);
        textBounds.height = Math.max(0, viewHeight - owner.margin * 2);
        // Done last so the bar ranges use the sizes just measured.
        updateScrollbars();
    }

    /** Room for the line numbers: at least as many digit cells as the last number has. */
    private int numberWidth() {
        // One extra digit cell of padding: 99 lines at cell 8 give (2 + 1) * 8 = 24, unless
        // owner.lineNumberWidth is wider.
        int digits = String.valueOf(owner.lineCount).length();
        int cell = owner.cellWidth > 0 ? owner.cellWidth : 8;
        return Math.max(owner.lineNumberWidth, (digits + 1) * cell);
    }

    /** Top of the given line relative to the canvas, from the display rows. */
    public int lineToY(int line) {
        // Lines past lineCount or with a negative row use row 0. Example: topRow 10, row 13,
        // height 16, textOrigin.y 4 give 4 + 3 * 16 = 52; lines above the top give negative y.
        int row = line < owner.lineCount && owner.lines[line].index >= 0 ? owner.lines[line].index : 0;
        return textOrigin.y + (row - topRow()) * lineHeight();
    }

    public int lineTop(int line) {
        return lineToY(line);
    }

    /** Line index under y; with clamp, rows above and below map to the first and last line. */
    public int yToLine(int y, boolean clamp) {
        // floorDiv keeps y above the text area below topRow: y 0 with origin 4 and height 16 gives
        // row topRow - 1, not topRow. Without clamp, rows outside the document return -1.
        int row = topRow() + Math.floorDiv(y - textOrigin.y, lineHeight());
        if (row < 0 || row >= owner.rowCount) {
            if (!clamp) {
                return -1;
            }
            row = row < 0 ? 0 : owner.rowCount - 1;
        }
        return owner.lineIndex[row];
    }

    /** Column of the character at x on the line; with round, a click past a half cell goes on. */
    public int xToColumn(int x, int line, boolean round) {
        // Walks from the scrolled text origin adding widths. With round the boundary is half a
        // cell: widths 8, origin 40, x 45 give column 1 (45 < 52) rather than 0 (45 < 48). Past
        // the end returns the line length.
        Line l = owner.lines[line];
        int pos = textOrigin.x - scrollX;
        for (int i = 0; i < l.length; i++) {
            int w = charWidth(l, i, pos);
            if (x < pos + (round ? w / 2 : w)) {
                return i;
            }
            pos += w;
        }
        return l.length;
    }

    /** x of the given column on the line. */
    public int columnToX(int line, int column) {
        // Stops at the line length, so a column beyond the text maps to the x just after its last
        // character.
        Line l = owner.lines[line];
        int pos = textOrigin.x - scrollX;
        for (int i = 0; i < column && i < l.length; i++) {
            pos += charWidth(l, i, pos);
        }
        return pos;
    }

    /**
     * Cells with attribute bit 0x80 take the fixed cell width and are drawn by drawGlyph in
     * paintLine; the low five bits pick the palette entry that gives the style.
     */
    private int charWidth(Line l, int i, int pos) {
        FontCache font = owner.font;
        if (font == null) {
            return 8;
        }
        if ((l.chars[i] & 0x80) != 0) {
            return font.getCharCellWidth();
        }
        int style = FontCache.getPaletteValue(l.chars[i] & 0x1f);
        int ch = l.bytes[i] & 0xff;
        // Characters of kind 2 stretch to the next stop of owner.tabWidths, measured from the
        // unscrolled text start: stop 32, offset 0, x 40 give 32 - 8 = 24, ending at 64.
        if (font.getCharKind(ch, style) == 2 && owner.tabWidths != null) {
            int x = pos - textOrigin.x + scrollX;
            return owner.tabWidths[style] - (x + owner.tabOffsets[style]) % owner.tabWidths[style];
        }
        return font.getCharWidth(ch, style);
    }

    public int getCaretColumn() {
        return owner.caretCol;
    }

    // ------------------------------------------------------------------ painting

    /** Paints the part of the view inside the given rectangle. */
    public void paintRegion(int x, int y, int w, int h, boolean full, Graphics g, int dx, int dy) {
        // Layout depends on viewWidth and viewHeight matching the canvas, so a changed size is
        // laid out again before any row is computed.
        if (viewWidth != canvas.getWidth() || viewHeight != canvas.getHeight()) {
            updateTextBounds();
        }
        Color background = color(FontCache.getThemeColor(0), Color.white);
        g.setColor(background);
        g.fillRect(x, y, w, h);
        // With no lines only the cleared background is shown.
        if (owner.lineCount == 0) {
            return;
        }
        int height = lineHeight();
        // Rows covering the clip: y 100, h 50, origin 4, height 16, topRow 0 give rows 6 to 9;
        // Math.max keeps a clip starting in the top margin at topRow.
        int first = topRow() + Math.max(0, (y - textOrigin.y) / height);
        int last = Math.min(owner.rowCount - 1, topRow() + (y + h - textOrigin.y) / height);
        for (int row = first; row <= last; row++) {
            paintLine(g, owner.lineIndex[row], textOrigin.y + (row - topRow()) * height, height);
        }
    }

    private static Color color(Color c, Color fallback) {
        return c != null ? c : fallback;
    }

    /**
     * Draws the gutter marks and number, then one cell per character plus one cell past the end,
     * so a selection or caret at end of line still shows.
     */
    private void paintLine(Graphics g, int index, int top, int height) {
        Line line = owner.lines[index];
        FontCache font = owner.font;
        // gutter: bookmark (flag 2) and line number
        if ((line.mask & 2) != 0) {
            g.setColor(color(FontCache.getThemeColor(1), Color.cyan));
            g.fillRect(0, top, Math.max(4, owner.margin - 1), height);
        }
        // breakpoint (flag 4)
        if ((line.mask & 4) != 0) {
            g.setColor(Color.red);
            g.fillOval(0, top + (height - Math.max(4, owner.margin)) / 2, Math.max(4, owner.margin), Math.max(4, owner.margin));
        }
        // The number is hidden for lines with mask bit 1, is shown counting from 1, and is
        // right-aligned two pixels before the end of the number column.
        if (owner.showLineNumbers && font != null && (line.mask & 1) == 0) {
            g.setColor(Color.gray);
            g.setFont(font.getFont(0));
            String number = String.valueOf(Line.getNumber(line) + 1);
            int width = g.getFontMetrics().stringWidth(number);
            g.drawString(number, owner.margin + numberWidth() - width - 2,
                    top + font.getAscent(0));
        }
        // A small square at the gutter edge marks a line whose entry array is non-empty.
        if (line.entry != null && line.entry.length > 0) {
            g.setColor(Color.gray);
            g.drawRect(textOrigin.x - owner.margin + 1, top + height / 2 - 2, 4, 4);
        }
        // Cells scrolled left of the gutter are still measured, since stretched widths depend on
        // x; only cells overlapping the text area get their character drawn.
        int x = textOrigin.x - scrollX;
        for (int i = 0; i <= line.length; i++) {
            // The cell after the last character takes one fixed cell width.
            int w = i < line.length ? charWidth(line, i, x) : (font != null ? font.getCharCellWidth() : 8);
            if (isSelected(index, i)) {
                g.setColor(color(FontCache.getThemeColor(1), Color.lightGray));
                g.fillRect(x, top, w, height);
            }
            if (i < line.length && x + w >= textOrigin.x && x < viewWidth) {
                char attr = line.chars[i];
                int style = FontCache.getPaletteValue(attr & 0x1f);
                if (font != null) {
                    g.setFont(font.getFont(style));
                }
                g.setColor(color(FontCache.getPaletteColor(attr & 0x1f), Color.black));
                int ch = line.bytes[i] & 0xff;
                // Bit-0x80 cells go through the font's glyph drawing; other codes of 32 and below
                // get no text, only selection and caret.
                if ((attr & 0x80) != 0 && font != null) {
                    font.drawGlyph(g, ch, x, top, 0);
                } else if (ch > 32) {
                    g.drawString(String.valueOf(CharMapper.toChar(line.bytes[i])), x,
                            top + (font != null ? font.getAscent(style) : height - 3));
                }
            }
            // The caret is drawn only in the view that has focus, and at least two pixels wide.
            if (index == owner.caretRow && i == owner.caretCol && canvas.hasFocus()) {
                owner.paintCursor(g, x, top, Math.max(2, w), height);
            }
            x += w;
        }
    }

    private boolean isSelected(int row, int col) {
        if (owner.selStartLine == -1 || row < owner.selStartLine || row > owner.selEndLine) {
            return false;
        }
        if (owner.wordWrap) {
            return col >= owner.selStartCol && col <= owner.selEndCol;
        }
        if (row == owner.selStartLine && col < owner.selStartCol) {
            return false;
        }
        return !(row == owner.selEndLine && col > owner.selEndCol);
    }

    public void setBackground(Color color) {
        canvas.setBackground(color);
    }

    public void repaintAll() {
        updateScrollbars();
        canvas.repaint();
    }

    public void refresh() {
        ensureCaretVisible();
        repaintAll();
    }

    public void repaintCaret() {
        repaintLines(owner.caretRow, owner.caretRow, false);
    }

    public void clearHighlights() {
        canvas.repaint();
    }

    /**
     * Repaints a full-width strip from the top of from to the bottom of to; indices past lineCount
     * use the text top or the view bottom, and the strip is at least one line tall.
     */
    public void repaintLines(int from, int to, boolean relayout) {
        if (relayout) {
            updateScrollbars();
        }
        int top = from < owner.lineCount ? lineToY(from) : textOrigin.y;
        int bottom = to < owner.lineCount ? lineToY(to) + lineHeight() : viewHeight;
        canvas.repaint(0, top, Math.max(viewWidth, 1), Math.max(bottom - top, lineHeight()));
    }

    /**
     * Repaints the whole line rather than just the given columns.
     */
    public void repaintSpan(int line, int startCol, boolean relayout) {
        repaintLines(line, line, relayout);
    }

    public void repaintSpan(int line, int startCol, int endCol, boolean relayout) {
        repaintLines(line, line, relayout);
    }

    /**
     * Repaints the whole canvas instead of copying pixels; the scrollRegion methods below do the
     * same.
     */
    public void copyArea(int x, int y, int w, int h, int dx, int dy, boolean secondary) {
        canvas.repaint();
    }

    public void scrollRegion(int x, int y, int w, int h, int dy, boolean secondary) {
        canvas.repaint();
    }

    public void scrollRegion(int x, int y, int w, int h, int dx, int dy, boolean secondary) {
        canvas.repaint();
    }

    /** The view has no history bar of its own; the window's tool bar shows undo and redo. */
    public void updateHistoryBar() {
    }

    public Toolkit getToolkit() {
        return canvas.getToolkit();
    }

    static void repaintFrom(EditorView view, int line, int column) {
        view.repaintLines(line, line, false);
    }

    static void recalcWidth(EditorView view) {
        view.updateScrollbars();
    }

    /**
     * Records the line, scrolls it into view, repaints and tells accessibility clients that the
     * caret moved.
     */
    static void notifyCaretMoved(EditorView view) {
        view.currentLine = view.owner.caretRow;
        view.ensureCaretVisible();
        view.canvas.repaint();
        view.canvas.fireAccessibleCaretChange();
    }

    static void updateCaret(EditorView view) {
        notifyCaretMoved(view);
    }

    // ------------------------------------------------------------------ scrolling

    public void updateScrollbars() {
        // Skipped with no lines, which also keeps the lineIndex lookup below from running on an
        // empty document.
        if (owner.lines == null || owner.lineCount == 0) {
            return;
        }
        adjusting = true;
        int rows = visibleRows();
        int top = topRow();
        // Vertical values are rows; the maximum is at least top + rows, e.g. 100 rows, 24 visible,
        // top 90 give 114, so the value always fits.
        verticalBar.setValues(top, rows, 0, Math.max(owner.rowCount, top + rows));
        verticalBar.setBlockIncrement(Math.max(1, rows - 1));
        int width = Math.max(owner.maxLineWidth, 0) + textOrigin.x;
        // Horizontal values are pixels, ranging over the longest line plus the gutter, widened so
        // the current scrollX stays valid.
        horizontalBar.setValues(scrollX, Math.max(1, viewWidth), 0, Math.max(width, scrollX + viewWidth));
        horizontalBar.setUnitIncrement(owner.cellWidth > 0 ? owner.cellWidth : 8);
        adjusting = false;
        // lastLine and origin are derived from the final top row so they match what the bars show.
        int lastRow = Math.min(owner.rowCount - 1, top + rows - 1);
        lastLine = owner.lineIndex[Math.max(lastRow, 0)];
        origin.x = scrollX;
        origin.y = top;
    }

    /** Scrolls so that display row y is shown; x is the new horizontal scroll. */
    public void scrollTo(int x, int y, int mode) {
        int rows = visibleRows();
        int top = topRow();
        if (y < top) {
            top = y;
        } else if (y >= top + rows) {
            top = mode == 1 ? Math.max(0, y - rows / 2) : y - rows + 1;
        }
        top = Math.max(0, Math.min(top, owner.rowCount - 1));
        topLine = owner.lineIndex[top];
        scrollX = Math.max(0, x);
        repaintAll();
    }

    /**
     * caretRow indexes lines here. The caret x is taken unscrolled and kept two cells inside the
     * right edge: viewWidth 500, gutter 40, cell 8 give width 444, so caretX 600 with scrollX 0
     * scrolls to 156.
     */
    public void ensureCaretVisible() {
        if (owner.caretRow >= owner.lineCount) {
            return;
        }
        int row = owner.lines[owner.caretRow].index;
        int x = scrollX;
        if (viewWidth > 0) {
            int caretX = columnToX(owner.caretRow, owner.caretCol) + scrollX - textOrigin.x;
            int width = Math.max(1, viewWidth - textOrigin.x - 2 * (owner.cellWidth > 0 ? owner.cellWidth : 8));
            if (caretX < scrollX) {
                x = caretX;
            } else if (caretX > scrollX + width) {
                x = caretX - width;
            }
        }
        // No scroll before the first layout or while the caret's line has a negative row.
        if (row >= 0 && viewHeight > 0) {
            scrollTo(x, row, 0);
        }
    }

    public void revealSelection() {
        ensureCaretVisible();
    }

    /**
     * A vertical value is a row and is converted to a line through lineIndex; a horizontal value
     * is the pixel scroll. updateScrollbars then pulls both bars back into range.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (adjusting) {
            return;
        }
        if (e.getSource() == verticalBar) {
            int row = Math.max(0, Math.min(e.getValue(), owner.rowCount - 1));
            topLine = owner.lineIndex[row];
        } else {
            scrollX = e.getValue();
        }
        updateScrollbars();
        canvas.repaint();
    }

    /**
     * Three rows per wheel notch, clamped to the document.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        int row = Math.max(0, Math.min(topRow() + e.getWheelRotation() * 3, owner.rowCount - 1));
        topLine = owner.lineIndex[row];
        repaintAll();
    }

    // ------------------------------------------------------------------ caret commands

    /** Called after a caret move: selects up to the caret with shift, else clears the selection. */
    protected void updateView() {
        // anchorCol is reset to the caret column, so the remembered column for vertical moves
        // follows the caret after any other move.
        currentLine = owner.caretRow;
        owner.anchorCol = owner.caretCol;
        owner.fireCursorMoved();
        ensureCaretVisible();
        canvas.repaint();
    }

    /**
     * The anchor is placed at the caret before it moves, and only when none is set, so repeated
     * shifted moves extend the same selection.
     */
    private void beginMove(boolean select) {
        if (select && owner.anchorRow == -1) {
            owner.anchorRow = owner.caretRow;
            owner.anchorColumn = owner.caretCol;
        }
    }

    private void endMove(boolean select) {
        if (select) {
            owner.expandSelectionToCaret(true);
        } else {
            owner.clearSelection();
        }
        updateView();
    }

    /** Moves the caret by delta lines (display rows). */
    protected void moveBy(int delta, boolean clear, boolean select) {
        beginMove(select);
        int column = owner.anchorCol;
        int row = owner.caretRow;
        for (; delta > 0 && row < owner.lineCount - 1; delta--) {
            owner.moveDown(false, false);
            if (owner.caretRow == row) {
                break;
            }
            row = owner.caretRow;
        }
        for (; delta < 0 && row > 0; delta++) {
            owner.moveUp(false);
            if (owner.caretRow == row) {
                break;
            }
            row = owner.caretRow;
        }
        endMove(select);
        owner.anchorCol = column;
    }

    protected void pageUp() {
        // One row less than a page keeps one line of context: with 24 visible rows it moves 23.
        moveBy(-(visibleRows() - 1), true, false);
    }

    protected void pageDown() {
        moveBy(visibleRows() - 1, true, false);
    }

    /**
     * With control the caret goes to the start of the document, otherwise to column 0 of its line.
     */
    protected void home(boolean control) {
        if (control) {
            owner.setCaretPosition(0, 0);
        } else {
            owner.caretCol = 0;
        }
        owner.anchorCol = owner.caretCol;
    }

    /**
     * With control the caret goes to the end of the last line, otherwise to the end of its own
     * line.
     */
    protected void end(boolean control) {
        if (control) {
            owner.setCaretPosition(owner.lineCount - 1, owner.lines[owner.lineCount - 1].length);
        } else {
            owner.caretCol = owner.lines[owner.caretRow].length;
        }
        owner.anchorCol = owner.caretCol;
    }

    protected void moveToPreviousBlock(boolean control) {
        owner.gotoMark(true);
    }

    protected void moveToNextBlock(boolean control, boolean flag) {
        owner.gotoMark(false);
    }

    /** Enter: breaks the line at the caret. */
    protected boolean commit(boolean flag) {
        // Inserts the single byte 10 at the caret.
        byte[] newline = {10};
        owner.insertBytes(newline, 1);
        return true;
    }

    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        int modifiers = e.getModifiers();
        boolean shift = (modifiers & InputEvent.SHIFT_MASK) != 0;
        boolean control = (modifiers & InputEvent.CTRL_MASK) != 0;
        // Control keys go to editorCommand first; a recognised one is followed by updateView and
        // consumed, and the rest fall through to the switch.
        if (control && editorCommand(code, shift)) {
            updateView();
            e.consume();
            return;
        }
        switch (code) {
        case KeyEvent.VK_TAB:
            // Tab only indents or unindents a selection spanning lines; any other tab is left
            // unconsumed for keyTyped to insert.
            if (owner.selStartLine != -1 && owner.selStartLine != owner.selEndLine) {
                if (shift) {
                    owner.unindentSelection();
                } else {
                    owner.indentSelection();
                }
                updateView();
                e.consume();
            }
            return;
        case KeyEvent.VK_F2:
            if (shift) {
                owner.toggleCurrentMark();
            } else {
                owner.gotoMark(false);
            }
            updateView();
            break;
        case KeyEvent.VK_LEFT:
            beginMove(shift);
            owner.moveLeft(control, false);
            endMove(shift);
            break;
        case KeyEvent.VK_RIGHT:
            beginMove(shift);
            owner.moveRight(control);
            endMove(shift);
            break;
        case KeyEvent.VK_UP:
            if (control) {
                moveToPreviousBlock(true);
                updateView();
            } else {
                moveBy(-1, true, shift);
            }
            break;
        case KeyEvent.VK_DOWN:
            if (control) {
                moveToNextBlock(true, false);
                updateView();
            } else {
                moveBy(1, true, shift);
            }
            break;
        case KeyEvent.VK_PAGE_UP:
            pageUp();
            break;
        case KeyEvent.VK_PAGE_DOWN:
            pageDown();
            break;
        case KeyEvent.VK_HOME:
            beginMove(shift);
            home(control);
            endMove(shift);
            break;
        case KeyEvent.VK_END:
            beginMove(shift);
            end(control);
            endMove(shift);
            break;
        case KeyEvent.VK_ENTER:
            commit(false);
            updateView();
            break;
        case KeyEvent.VK_BACK_SPACE:
            // Deletes the selection if there is one; otherwise deletes backwards only when
            // moveLeft reports that the caret moved.
            if (!owner.deleteSelection() && owner.moveLeft(false, false)) {
                owner.deleteForward(6);
            }
            updateView();
            break;
        case KeyEvent.VK_DELETE:
            if (!owner.deleteSelection()) {
                owner.deleteForward(6);
            }
            updateView();
            break;
        // Keys not listed stay unconsumed so other listeners still get them.
        default:
            return;
        }
        e.consume();
    }

    /** The editor commands on control keys; false when the key is none of them. */
    private boolean editorCommand(int code, boolean shift) {
        switch (code) {
        case KeyEvent.VK_C:
            owner.copySelection();
            return true;
        case KeyEvent.VK_X:
            owner.cutSelection();
            return true;
        case KeyEvent.VK_V:
            owner.paste();
            return true;
        case KeyEvent.VK_Z:
            owner.undo();
            return true;
        case KeyEvent.VK_Y:
            owner.redo();
            return true;
        case KeyEvent.VK_B:
            owner.clearSelection();
            owner.wordWrap = !owner.wordWrap;
            return true;
        case KeyEvent.VK_L:
            owner.setShowLineNumbers(!owner.showLineNumbers);
            // The gutter width changes with the number column, so the text area is laid out again.
            updateTextBounds();
            return true;
        case KeyEvent.VK_MINUS:
            owner.indentSelection(false);
            return true;
        case KeyEvent.VK_PLUS:
        case KeyEvent.VK_EQUALS:
            owner.toggleFold(shift);
            return true;
        case KeyEvent.VK_G:
            String line = javax.swing.JOptionPane.showInputDialog(canvas, "");
            // Cancelled input or anything other than digits leaves the caret where it is.
            if (line != null && line.trim().matches("[0-9]+")) {
                owner.setCaretLine(Integer.parseInt(line.trim()), true);
            }
            return true;
        default:
            return false;
        }
    }

    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        int modifiers = e.getModifiers();
        // Skips modified keys, control characters other than tab, DEL and undefined characters,
        // leaving those to keyPressed.
        if ((modifiers & (InputEvent.CTRL_MASK | InputEvent.ALT_MASK | InputEvent.META_MASK)) != 0
                || (c < 32 && c != '\t') || c == 127 || c == KeyEvent.CHAR_UNDEFINED) {
            return;
        }
        // a tab on a selection of several lines indented them in keyPressed
        if (c == '\t' && owner.selStartLine != -1 && owner.selStartLine != owner.selEndLine) {
            return;
        }
        // The typed character is converted to the document's bytes through CharMapper before
        // insertion.
        owner.insertBytes(CharMapper.toBytes(String.valueOf(c)), 1);
        updateView();
        e.consume();
    }

    public void keyReleased(KeyEvent e) {
    }

    // ------------------------------------------------------------------ mouse

    protected void updateCursor(int x, int y, int modifier) {
        // Arrow cursor over the gutter, text cursor over the text.
        canvas.setCursor(Cursor.getPredefinedCursor(x < textOrigin.x ? Cursor.DEFAULT_CURSOR : Cursor.TEXT_CURSOR));
    }

    public void mousePressed(MouseEvent e) {
        // Focus is requested first because paintLine draws the caret only in the focused view.
        canvas.requestFocus();
        owner.activeMarker = this;
        // Popup triggers are checked on both press and release, as platforms differ in which event
        // carries them.
        if (owner.popupMenu != null && e.isPopupTrigger()) {
            owner.popupMenu.show(canvas, e.getX(), e.getY());
            return;
        }
        int line = yToLine(e.getY(), true);
        if (line < 0) {
            return;
        }
        // a click in the gutter sets or clears the line's breakpoint
        if (e.getX() < textOrigin.x) {
            owner.toggleLineBlock(line);
            return;
        }
        boolean shift = e.isShiftDown();
        beginMove(shift);
        // Rounding puts the caret after a character when the click lands in its right half.
        owner.setCaretPosition(line, xToColumn(e.getX(), line, true));
        owner.anchorCol = owner.caretCol;
        endMove(shift);
    }

    public void mouseDragged(MouseEvent e) {
        // Dragging always selects, keeping the anchor set at the press or the first drag step.
        int line = yToLine(e.getY(), true);
        if (line < 0) {
            return;
        }
        beginMove(true);
        owner.setCaretPosition(line, xToColumn(e.getX(), line, true));
        endMove(true);
    }

    public void mouseReleased(MouseEvent e) {
        if (owner.popupMenu != null && e.isPopupTrigger()) {
            owner.popupMenu.show(canvas, e.getX(), e.getY());
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        updateCursor(e.getX(), e.getY(), e.getModifiers());
    }
}
