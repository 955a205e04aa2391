package unnamed;

import flgl.gui_util.GBLPanel;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.io.Reader;
import java.text.NumberFormat;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class EditorPanel extends JPanel implements EditorListener, Editable, DropTargetListener
{
	private static List sharedList;
	SettingsStore caret;
	List items;
	private List listeners;
	private List extras;
	private JSplitPane splitPane;
	protected EditorView[] markers;
	protected int markerCount;
	int anchorLine;
	protected int caretCol;
	protected int caretRow;
	protected int anchorCol;
	private int cachedRowWidth;
	boolean autoRedraw;
	int columnWidth;
	int indentOffset;
	protected Line[] lines;
	int lineCount;
	int headIndex;
	private int columnLimit;
	private int hoverColumn;
	private int dragStartRow;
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
			if (endLine.wrapInfo != null && endLine.hideState >= 0)
			{
				currentRow2 += endLine.wrapInfo.countRows();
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
				if (this.lines[row3].hideState == -1)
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
		final int startMax = (this.lines[startLine].wrapInfo != null) ? this.lines[startLine].wrapEnd : this.lines[startLine].length;
		if (startCol > startMax)
		{
			++startLine;
			startCol = 0;
		}
		if (endCol < 0 && endLine > 0)
		{
			--endLine;
			endCol = ((this.lines[endLine].wrapInfo != null) ? this.lines[endLine].wrapEnd : this.lines[endLine].length);
		}
		for (int i = startLine; i <= endLine; ++i)
		{
			if (this.lines[i].hideState != -1)
			{
				int fromCol = 0;
				int toCol = (this.lines[i].wrapInfo != null) ? this.lines[i].wrapEnd : this.lines[i].length;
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
			final int maxCol = (this.lines[y].wrapInfo != null) ? this.lines[y].wrapEnd : this.lines[y].length;
			if (startCol <= maxCol && this.lines[y].hideState != -1)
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
		if (this.lines[row2].wrapInfo != null)
		{
			if (row2 > this.anchorRow || (row2 == this.anchorRow && col2 >= this.anchorColumn))
			{
				while (row2 + 1 < this.lineCount && this.lines[row2 + 1].hideState < 0)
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

	private void expandSelectionToCaret(final boolean allowEmpty)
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
		while (row > 0 && this.lines[row].hideState == -1)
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
			to = this.findNextSoftLine(to + 1);
		}
		return to;
	}

	protected void repaintLine(final int line, int startCol, final boolean extraColumn)
	{
		final boolean relaid = this.layoutLine(line, this.lookupResult);
		final int endCol = (this.lines[line].wrapInfo != null) ? this.lines[line].wrapEnd : this.lines[line].length;
		if (this.lookupResult.value < startCol && this.lookupResult.value >= 0)
		{
			startCol = this.lookupResult.value;
		}
		// The span covers one cell past the line end, plus one more when extraColumn is set. If
		// layout moved later rows, every view repaints down to the next soft line.
		this.repaintRowSpan(line, startCol, endCol + 1 + (extraColumn ? 1 : 0));
		if (relaid && line + 1 < this.lineCount)
		{
			final int rangeEnd = this.skipHiddenRowsBack(this.findNextSoftLine(line + 1));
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
				rangeEnd = this.skipHiddenRowsBack(this.findNextSoftLine(to + 1));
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
			this.canEdit();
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
		return StringUtil.bytesToString(layoutLines.bytes, 0, layoutLines.length);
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
		// canEdit is evaluated before the clipboard is read, and its result selects insert flag 8
		// or 16. In rectangle mode the paste starts at the top-left corner of the old selection.
		final boolean canEdit = this.canEdit();
		// Pasting is refused while the caret row has wrapInfo.
		if (this.lines[this.caretRow].wrapInfo != null)
		{
			return;
		}
		final Transferable clipboardContents = ClipboardUtil.getClipboardContents(clipboard, this, true, this);
		if (clipboardContents == null)
		{
			return;
		}
		if (canEdit && this.wordWrap)
		{
			this.caretRow = Math.min(startLine, endLine);
			this.anchorCol = (this.caretCol = Math.min(startCol, endCol));
		}
		this.insertTransferable(clipboardContents, 0, canEdit);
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
		final boolean canEdit = this.canEdit();
		if (this.lines[this.caretRow].wrapInfo != null)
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
		gblPanel.addButtonPanel(EditorPanel.messages[25], EditorPanel.messages[29], 514, new PasteChoiceListener(this, list, clipboardContents, canEdit, autoPositionDialog));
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

	private boolean insertTransferable(final Transferable transferable, final int mode, final boolean replaced)
	{
		final EncodedPayload extractText = this.extractText(transferable, mode);
		if (extractText == null)
		{
			return false;
		}
		// A caret line with lineFlags bit 1 accepts a paste only at column 0 and only text ending
		// in byte 10, a newline. Empty text is refused.
		if ((this.lines[this.caretRow].lineFlags & 0x1) != 0x0 && (this.caretCol > 0 || extractText.length == 0 || extractText.bytes[extractText.length - 1] != 10))
		{
			return false;
		}
		int insertFlags = (replaced ? 8 : 16) | 0x1 | this.pasteFlags;
		if (this.wordWrap)
		{
			insertFlags |= 0x40;
		}
		this.encodeLines(extractText.bytes, extractText.chars, extractText.length, this.caretRow, this.caretCol, insertFlags, 6);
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
				final EncodedPayload payload = PayloadReader.getInstance().read(reader);
				FileIo.closeReader(reader);
				return payload;
			}
		}
		return null;
	}

}
