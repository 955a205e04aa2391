package unnamed;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetListener;
import java.io.Reader;
import javax.swing.JPanel;

/**
 *  Main text editing component.
 *
 *@see    EditorView
 */
public class EditorPanel extends JPanel implements StateListener, TransferSource, DropTargetListener {

	private static java.util.List sharedList;
	SettingsStore caret;
	private java.util.List listeners;
	private java.util.List extras;
	private javax.swing.JSplitPane splitPane;
	private javax.swing.JComponent component;
	protected EditorView[] markers;
	protected int markerCount;
	int anchorLine;
	int lineHeight;
	int baseline;
	protected int caretCol;
	protected int caretRow;
	protected int anchorCol;
	private int cachedRowWidth;
	private int cachedDigits;
	boolean autoRedraw;
	protected Line[] lines;
	int lineCount;
	int headIndex;
	private int columnLimit;
	protected int selStartLine;
	protected int selEndLine;
	protected boolean dirty;
	int anchorRow;
	protected int selStartCol;
	protected int selEndCol;
	int anchorColumn;
	int activeType;
	int contentWidth;
	int focusLine = -1;
	private int[] historyHead = new int[2];
	boolean ready;
	boolean layoutPending;
	private int wrapMode = EditorPanel.defaultNewlineMode;
	int tabWidth = 3;
	boolean autoScroll;
	boolean wordWrap;
	public final static int MODE_NONE = 0;
	protected static String clipboardText;
	int flags;
	private final static int CLEAR_FLAG_MASK = 0xFFFB;
	private final static int DEFAULT_TAB_SIZE = 8;
	int extraColumns = 0;
	EditorView activeMarker;
	private static double logBase;
	private boolean caretMoved;
	private static EncodedPayload emptyText;
	private static String[] flavorMimeTypes;
	private CaretState highlighter;
	boolean showLineNumbers;
	boolean showRowNumbers;
	boolean altNumbering;
	int[] dragOffsets = new int[2];
	protected boolean skipHidden;

	/**
	 *  Reads text of the first supported clipboard mime type. Returns a shared
	 *  empty payload when only checking.
	 */
	private EncodedPayload readFromTransferable(Transferable source, boolean onlyCheck) {
		DataFlavor[] flavors = source.getTransferDataFlavors();
		for (String mime : flavorMimeTypes) {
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
				int[] n = new int[1];
				char[] raw = FileIo.readAllChars(r, n);
				EncodedPayload p = new EncodedPayload();
				p.chars = CharMapper.normalize(new String(raw, 0, n[0]));
				p.length = p.chars.length;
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
		return insertTextWithFlags(inputBytes, (inputAttrs == null) ? attrs : inputAttrs, tempLength, startRow, startColumn, flags | 4, mode);
	}

	public void insertBytes(byte[] bytes, int length) {
		boolean canEditDoc;
		if (!(canEditDoc = canEdit()))
			return;
		if (length == 0)
			return;
		// Hidden lines (flag 1) only accept text inserted at column 0 that ends in a newline, so
		// the inserted text never joins a hidden line.
		if (((lines[caretRow].flags & 1) != 0)
				&& (caretCol > 0 || length == 0 || bytes[length - 1] != '\n'))
			return;
		insertTextWithFlags(bytes, null, length, caretRow, caretCol, ((canEditDoc) ? 8 : 16) | 1 | 4 | (wordWrap ? 64 : 0), 6);
		fireCursorMoved();
	}

	private void insertBytesBefore(byte[] bytes, int length) {
		boolean canEditDoc = canEdit();
		if (length == 0)
			return;
		if (((lines[caretRow].flags & 1) != 0)
				&& (caretCol > 0 || length == 0 || bytes[length - 1] != '\n'))
			return;
		encodeLines(bytes, null, length, caretRow, caretCol, ((canEditDoc) ? 8 : 16) | 1, 6);
		fireCursorMoved();
	}

	/**
	 *  Deletes the current selection.
	 *
	 *@return    true when a selection was deleted, false otherwise
	 */
	public boolean canEdit() {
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
		ClipboardTracker.clearClipboardSource(this);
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
				line.attrs[col] |= 0x400;
			col++;
			if (row == selEndLine && col >= selEndCol) {
				if (col == selEndCol)
					line.attrs[col] |= 0x400;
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
				line.attrs[col] |= 0x400;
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
				line.attrs[j] |= 0x400;
		}
	}

	public void clearMarks() {
		for (int row = 0; row < lineCount; row++) {
			Line line = lines[row];
			for (int col = 0; col < line.length; col++)
				line.attrs[col] &= 0xfbff;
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
		boolean inside = (lines[caretRow].attrs[caretCol] & 0x400) != 0;
		int row = caretRow;
		int col = caretCol;
		Line line = lines[row];
		if (backwards)
			while (true) {
				if ((line.attrs[col] & 0x400) != 0) {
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
			while (line.number == -1 || line.wrapped != null) {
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
				if ((line.attrs[col] & 0x400) != 0) {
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
		if (lines[row].number < 0 || lines[row].wrapped != null) {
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
		if (caret != null)
			fixedSpace = TokenCategory.isMatchable(caret.getTabIndex());
		int intDigits = 0;
		if (convNum && showLineNumbers) {
			// Field width for line numbers is the digit count of columnLimit plus one, e.g. a
			// limit of 1000 with logBase ln 10 gives 1 + 3 = 4 digits, written into a 5-wide
			// field.
			intDigits = 1 + (int)(Math.log(columnLimit) / logBase);
		}
		boolean hasUnnumbered = false;
		for (int phase = 0; phase < 2; phase++) {
			index = 0;
			for (int row = startRow; row <= endRow; row++) {
				Line line = lines[row];
				if (line.number == -1)
					hasUnnumbered = true;
				if (((line.flags & 1) != 0) && !includeHidden)
					continue;
				if (onlyWraps && (lines[row].number == -1))
					continue;
				boolean escaped = false;
				// A line counts as escaped when the previous line ends in a backslash that is not
				// an attribute-0x80 character; escaped lines then drop 0x80 characters instead of
				// turning them into spaces.
				if ((fixedSpace) && (row > 0) && ((row != startRow) || (startColumn == 0))) {
					int lastChar= lines[row - 1].length - 1;
					if((lastChar >= 0) && ((lines[row - 1].attrs[lastChar] & 0x80) == 0))
						escaped = (lines[row - 1].bytes[lastChar] == '\\');
				}
				boolean dosBreak = false;
				if (onlyWraps && ((line.flags & 1) != 0) && ((row < (lineCount - 1)) && (lines[row + 1].wrapped != null)))
					dosBreak = true;
				boolean fromWrapped = false;
				byte[] lineBytes;
				char[] lineAttrs;
				int lineLength;
				if (!onlyWraps || (line.wrapped == null)) {
					lineLength = line.length;
					lineAttrs = line.attrs;
					lineBytes = line.bytes;
				} else {
					lineLength = line.wrappedLength;
					lineAttrs = line.wrappedAttrs;
					lineBytes = line.wrappedBytes;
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
							int lineNo = line.visualRow + 1;
							if (altNumbering)
								lineNo = line.altRow;
							writeLineNumber(bytes, attrs, index, ((line.flags & 1) != 0) ? -1 : lineNo, intDigits + 1);
						}
						index += intDigits + 1;
					}
					if (showRowNumbers) {
						if(phase == 1) {
							int lineNo = line.rowNumber + 1;
							if(lineNo == 0) // set zero to export as no line
								lineNo = -1;
							writeLineNumber(bytes, attrs, index, ((line.flags & 1) != 0) ? -1 : lineNo, 5);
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
		prepareEdit();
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
			boolean lastLine = (endRow == lineCount - 1 && lines[endRow].number == -1);
			if (lastLine)
				startLine.wrapped = null;
			else
				startLine.wrapped = endLine.wrapped;
			endLine.wrapped = null;
			int newLen = endLine.length - endColumn;
			setLineLength(startLine, startColumn + newLen);
			for (int i = 0; i < newLen; i++) {
				startLine.bytes[startColumn + i] = endLine.bytes[endColumn + i];
				startLine.attrs[startColumn + i] = endLine.attrs[endColumn + i];
			}
			int lineDelta = 0;
			// Merging text onto a hidden line makes it visible; lineDelta tracks how the visible
			// row count changes so removeLines can renumber.
			if (newLen > 0 && (startLine.flags & 1) != 0) {
				startLine.flags &= 65534;
				lineDelta--;
				startLine.visualRow++;
			}
			if ((endLine.flags & 1) != 0 && startColumn == 0 && endColumn == 0) {
				startLine.flags |= 1;
				lineDelta++;
				startLine.visualRow--;
			}
			if (startLine.length == 0 && (startLine.flags & 1) != 0) {
				startLine.flags &= 65534;
				startLine.visualRow++;
				lineDelta--;
			}
			int offset = lines[startRow].number - lines[endRow].number;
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
						if(hasAnyAnchor())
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
			notifyChanged();
			if (match) {
				updateCaret(false);
				repaintCaretColumn(true);
			} else
				updateCaret(true);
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
					line.attrs[j] = line.attrs[j + len];
				}
				setLineLength(line, line.length - len);
				if (onRight && (options & 2) != 0 && i == caretRow && caretCol > startColumn) {
					caretCol -= len;
					if (caretCol < 0)
						caretCol = 0;
				}
				if (line.length == 0 && (line.flags & 1) != 0) {
					line.flags &= 65534;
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
						if (lines[i].wrapped != null)
							if (lines[i].wrapped.count > 0) {
								wrapLine(i);
							}
					endRow = skipHiddenRowsBack(endRow);
				}
				repaintRange(startRow, endRow, true);
			}
		if (activeOut)
			recalcMaxWidth();
		if (match) {
			updateCaret(false);
			repaintCaretColumn(true);
		} else
			updateCaret(true);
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
}
