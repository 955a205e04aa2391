package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class EditorPanel extends JPanel
		implements StateListener, TransferSource, DropTargetListener {
	private static List sharedList;
	int margin = 5;
	SettingsStore caret;
	List items;
	private List listeners;
	private List extras;
	private JComponent component;
	protected EditorView[] markers;
	protected int markerCount;
	int lineHeight;
	int baseline;
	protected int caretCol;
	protected int caretRow;
	protected int anchorCol;
	private int cachedNumberWidth;
	private int cachedRowWidth;
	private int cachedDigits;
	boolean autoRedraw;
	boolean bordered;
	int columnWidth;
	protected Line[] lines;
	int lineCount;
	int headIndex;
	private int columnLimit;
	private int hoverColumn;
	private int dragStartRow;
	private int selStartLine;
	protected int selEndLine;
	protected int selStartCol;
	protected int selEndCol;
	private int anchor;
	private int[] flagCounts = new int[2];
	int contentWidth;
	int markStart = -1;
	int markEnd = -1;
	private int[] historyBytes = new int[2];
	private int wrapMode = EditorPanel.defaultTabSize;
	int tabWidth = 3;
	byte[] indentBytes;
	boolean expandTabs;
	boolean wordWrap;
	private static final int MERGE_LIMIT = 10;
	private static final int fastDigitLimit = 10;
	protected static final int ROW_STEP = 2;
	private static final int MAX_ITEMS = 100;
	static byte[] hexBuffer;
	static Image buffer;
	static Graphics bufferGraphics;
	private static final int PAD = 4;
	public static final int MODE_NONE = 0;
	public static final int MODE_ALT = 1;
	public static final int MODE_BLOCK = 2;
	protected static int defaultTabSize;
	protected static String clipboardText;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	int flags;
	EditorView activeMarker;
	boolean frozen;
	private CaretState highlighter;
	private int[] edgeBuffer = new int[5];
	private int dragIndex = -1;
	private int lastCaretColumn = -1;
	boolean disposed;
	JInternalFrame frame;
	private static byte[] spaceBytes;
	boolean showLineNumbers;
	boolean showRowNumbers;
	boolean altNumbering;
	int[] leftMargins = new int[2];
	int[] dragOffsets = new int[2];
	int[] panelWidthsCopy = new int[2];
	int[] panelOffsetsCopy = new int[2];

	// Rebuilds the fold-marker prefix of the folded line at the given index.
	private void rebuildLineBytes(int index) {
		if (Line.getFold(this.lines[index]) == null) {
			return;
		}

		// The fold covers this line plus CounterUtil.count following lines, so last is inclusive;
		// e.g. index 10 with a count of 3 gives last 13.
		int last = index + CounterUtil.count(Line.getFold(this.lines[index]));
		int minLength = this.lines[index].flags;

		for (int row = index + 1; row <= last; ++row) {
			if (this.lines[row].flags < minLength) {
				minLength = this.lines[row].flags;
			}
		}

		// Columns are grouped in steps of three, so the scan starts at the end of the last full
		// group inside the shortest line; a minimum length of 8 gives column 5.
		int column = minLength / 3 * 3 - 1;
		// If the folded line itself reaches one group further, the scan starts from that group
		// instead.
		if (column + 3 <= this.lines[index].flags) {
			column += 3;
		}

		int closedColumn = -1;

		for (; column >= 0; column -= 3) {
			Line line = this.lines[index];

			// This walks back group by group while neither this column nor the one before it holds
			// a flagged marker character with class 1 and without class 2.
			while (column >= 0
					&& ((line.flags2[column] & 128) == 0 || !CharClasses.hasFlag(
							line.chars[column], 1) || CharClasses.hasFlag(
							line.chars[column], 2))
					&& ((line.flags2[column - 1] & 128) == 0 || !CharClasses
							.hasFlag(line.chars[column - 1], 1) || CharClasses.hasFlag(
							line.chars[column - 1], 2))) {
				column -= 3;
			}

			if (column < 0) {
				break;
			}

			int markerColumn = column;
			// A marker can sit on the middle column of a group, so the check moves one column left
			// when that column carries class 1.
			if (column % 3 == 2 && CharClasses.hasFlag(line.chars[column - 1], 1)) {
				markerColumn--;
			}

			int row = index;

			while (row <= last) {
				Line current = this.lines[row];
				// The fold stops contributing at the first row that is too short or has no marker
				// at this column.
				if (current.flags <= column
						|| (current.flags2[markerColumn] & 128) == 0
						|| !CharClasses.hasFlag(current.chars[markerColumn], 1)) {
					break;
				}

				if (!CharClasses.hasFlag(current.chars[markerColumn], 4)) {
					row++;
					continue;
				}

				// After a row whose marker has class 4, the remaining rows are searched for
				// another flagged marker that is not the 207 character; if none is found, this
				// column is remembered as closed.
				if (++row <= last) {
					for (; row <= last; row++) {
						Line next = this.lines[row];
						if (next.flags > markerColumn
								&& (next.flags2[markerColumn] & 128) != 0
								&& next.chars[markerColumn] != 207) {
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
				if (closed || CharClasses.hasFlag(line.chars[i], 4)) {
					glyph = CharClasses.continuedGlyph(line.chars[i]);
				} else {
					glyph = CharClasses.baseGlyph(line.chars[i]);
				}

				// A zero glyph from the lookup falls back to the -49 glyph so that no slot is left
				// empty.
				if (glyph == 0) {
					glyph = -49;
				}

				// Columns where the last folded line still has a class 4 marker are drawn in their
				// closed form.
				if (i < lastLine.flags
						&& CharClasses.hasFlag(lastLine.chars[i], 4)) {
					glyph = CharClasses.closedGlyph(glyph);
				}

				Line.getBytes(line)[i] = glyph;
			}

			boolean marked = false;

			// If any folded row carries class 12 at the fold column, the two connector glyphs
			// change and the fold column's own glyph gets the marked form.
			for (int row = index; row <= last; ++row) {
				Line current = this.lines[row];
				if (current.flags > column
						&& CharClasses.hasFlag(current.chars[column], 12)) {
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
				if (lastLine.flags <= column
						|| (lastLine.flags2[column] & 128) == 0
						|| lastLine.chars[column] == -49) {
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
		for (pos = 0; indentColumn < line.flags
				&& ((line.flags2[pos] & 128) != 0 || line.chars[pos] == 32 || line.chars[pos] == 9); ++pos) {
			if ((line.flags2[pos] & 128) == 0 && line.chars[pos] != 32) {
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
		for (int i = textStart; i < line.flags
				&& (line.flags2[i] & 31) == 3; ++i) {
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
			Line.getBytes(line)[indentColumn + i] = line.chars[textStart + i];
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
		int kind = line.flags2[index] & 7;
		if ((line.flags2[index] & 128) == 0
				&& Character.isJavaIdentifierPart(line.chars[index] & 0xff)) {
			while (index < line.flags - 1
					&& (line.flags2[index + 1] & 128) == 0
					&& Character
							.isJavaIdentifierPart(line.chars[index + 1] & 0xff)) {
				++index;
			}
		} else if ((line.flags2[index] & 128) != 0
				|| isBlank(line.chars[index])) {
			while (index < line.flags - 1
					&& ((line.flags2[index + 1] & 128) != 0 || isBlank(line.chars[index + 1]))) {
				++index;
			}
		}

		return index;
	}

	private int findWordStart(Line line, int index) {
		if ((line.flags2[index] & 128) == 0
				&& Character.isJavaIdentifierPart(line.chars[index] & 0xff)) {
			while (index > 0
					&& (line.flags2[index - 1] & 128) == 0
					&& Character
							.isJavaIdentifierPart(line.chars[index - 1] & 0xff)) {
				--index;
			}
		} else if ((line.flags2[index] & 128) != 0
				|| isBlank(line.chars[index])) {
			while (index > 0
					&& ((line.flags2[index - 1] & 128) != 0 || isBlank(line.chars[index - 1]))) {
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
				&& TokenCategory.isMatchable(this.caret.getTabIndex())) {
			indent = this.continuationIndent(this.caretRow);
		}

		// edgeBuffer holds room for three values plus two markers, so more than two markers would
		// overflow it.
		this.edgeBuffer[0] = Line.getNumber(this.lines[this.caretRow]) + 1;
		this.edgeBuffer[1] = this.caretCol + 1 - indent;
		this.edgeBuffer[2] = this.lines[this.caretRow].chars[this.caretCol] & 0xFF;

		// Line numbers are stored from zero and reported from one.
		for (int i = 0; i < this.markerCount; ++i) {
			this.edgeBuffer[3 + i] = Line.getNumber(this.lines[this.markers[i].lineIndex]) + 1;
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

	private void fireLineEvent(int event) {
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

		int line = this.activeMarker.lineIndex;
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
		this.setText((int[]) null);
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
			if (this.markers[i].viewOffset != 0) {
				text.append("a");

				for (int k = 0; k < this.markerCount; ++k) {
					text.append(" " + this.markers[k].viewOffset);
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

		if (this.copyLineOrSelection() != 0) {
			text.append("h" + this.copyLineOrSelection() + "\n");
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
			WrappedText prefix = this.layoutLines(this.caretRow, 0, this.caretRow,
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

			byte[] bytes = StringUtil.toBytes(joined);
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
					for (start = 0; start < line.flags
							&& (line.flags2[start] & 128) != 0; ++start) {
					}

					int width;
					if (this.expandTabs) {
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

						this.insertTextWithFlags(this.indentBytes,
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

						this.insertTextWithFlags(spaceBytes,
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
			for (start = 0; start < line.flags
					&& (line.flags2[start] & 128) != 0; ++start) {
			}

			// A leading space run is removed only up to the next tab stop, or up to and including
			// a tab found inside that run.
			if (start < line.flags && line.chars[start] == 32) {
				int width = this.tabWidth - start % this.tabWidth;
				int offset = 1;

				scan: while (true) {
					if (offset < width && start + offset < line.flags) {
						byte next = line.chars[start + offset];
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

					if (start + width > line.flags) {
						break;
					}

					// Only a full tab stop of spaces is removed.
					for (int i = 0; i < width; ++i) {
						if (line.chars[start + i] != 32) {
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
			} else if (start < line.flags && line.chars[start] == 9) {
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

	public void setReadOnly(boolean enabled) {
		if (this.showLineNumbers == enabled) {
			return;
		}

		this.showLineNumbers = enabled;
		// The gutter is laid out only when updateDigitWidth reports no change.
		if (!this.updateDigitWidth(this.columnLimit)) {
			this.layoutGutter();
		}

		this.refreshSegments();
	}

	public void setLineNumbers(int[] numbers) {
		if (numbers != null) {
			this.showRowNumbers = true;
			this.hoverColumn = 0;

			for (int i = 0; i < this.lineCount; ++i) {
				Line.setIndent(this.lines[i], numbers[i]);
				// hoverColumn ends up one more than the largest number supplied; numbers must hold
				// at least lineCount entries.
				if (numbers[i] + 1 > this.hoverColumn) {
					this.hoverColumn = numbers[i] + 1;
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
		this.anchor = 0;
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
				this.anchor += this.flagCounts[i];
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
				Line.setRowIndex(line = this.lines[i],
						Line.getNumber(line) + 1);
			}
		}

		this.altNumbering = enabled;
		boolean changed = false;
		if (this.altNumbering) {
			this.dragStartRow = this.columnLimit;
		} else {
			changed = this.updateDigitWidth(this.columnLimit);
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
			int[] map = new int[this.headIndex];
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
}
