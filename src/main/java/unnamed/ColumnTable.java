/*
 * Paints one row of up to five label and integer-value pairs side by side. setValues records which
 * values changed, recomputes column widths and x offsets when a width or the count changes, and
 * asks for a repaint only after the first paint. paintRow then clears and redraws just the changed
 * value cells, or the whole row on a first paint. Column offsets live in columnX, whose last
 * element is the row's preferred width.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Paints a single row of labelled integer values in columns.
 */
class ColumnTable extends JComponent {

	private int rowHeight;
	private int ascent;

	/**
	 * Column order is fixed here; column i always shows labels[i], so values passed to setValues
	 * must follow this order.
	 */
	private String labels[] = new String[] {
		texts[2], texts[1], texts[0], texts[3], texts[4]};

	public int count;
	private int minWidths[] = new int[labels.length];
	private int widths[] = new int[labels.length];
	public int values[] = new int[labels.length];
	private boolean changed[] = new boolean[labels.length];
	/**
	 * For column i, columnX[2i] is the label's x, columnX[2i+1] the value's x and columnX[2i+2]
	 * the column's end; the extra last slot holds the total width.
	 */
	private int columnX[] = new int[labels.length * 2 + 1];

	protected boolean pendingRepaint;
	protected boolean painted;

	private JLabel label = new JLabel();
	private Rectangle bounds = new Rectangle();

	public ColumnTable() {
		label = new JLabel();
	}

	@Override
	public boolean isOpaque() {
		return true;
	}

	/**
	 * count must not exceed labels.length (five), the size of every per-column array. Example:
	 * count 3 with only values[1] new marks changed[1] alone, so one cell is redrawn.
	 */
	public void setValues(int[] newValues, int count) {
		boolean dirty = (count != this.count);

		for (int i = 0; i < count; i++) {
			changed[i] = (newValues[i] != values[i]);
			dirty |= changed[i];
			values[i] = newValues[i];
		}

		if (!dirty) return;

		// The layout is rebuilt only when a column's character width or the number of shown
		// columns moves, so a value changing within the same digit count costs just a repaint.
		boolean widthChanged = updateWidths(count) | (count != this.count);
		if (widthChanged) layoutColumns(count);
		this.count = count;

		// Before the first paint nothing is on screen yet, so the pending paint will draw
		// everything anyway.
		if (!painted) return;
		if (!pendingRepaint) repaint();
		else repaintLater(widthChanged);

		pendingRepaint = true;
	}

	@Override
	public void paint(Graphics g) {
		paintComponent(g);
	}

	@Override
	public void paintComponent(Graphics g) {
		g.setFont(getFont());
		paintRow(g, 0, 0, true);
		painted = true;
	}

	/**
	 * With isFirst the whole background, every label and every value are drawn; otherwise only the
	 * value cells flagged in changed are cleared and redrawn, leaving the labels alone.
	 */
	public void paintRow(Graphics g, int x, int y, boolean isFirst) {
		g.setColor(getBackground());
		getBounds(bounds);

		bounds.x = x;
		bounds.y = y;

		// Centres the text vertically: with height 20, rowHeight 16 and ascent 12 the baseline is
		// y + 12 + 2 = y + 14.
		int baseline = y + ascent + (bounds.height - rowHeight) / 2;

		if (isFirst)
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		else {
			for (int i = 0; i < labels.length; i++) {
				if (changed[i])
					g.fillRect(bounds.x + columnX[i * 2 + 1], bounds.y, columnX[(i * 2 + 2)] - columnX[(i * 2 + 1)], bounds.height);
			}
		}

		g.setColor(getForeground());

		if (isFirst) {
			for (int i = 0; i < count; i++) {
				g.drawString(labels[i], x + columnX[i * 2], baseline);
			}
		}

		for (int i = 0; i < count; i++) {
			if ((isFirst) || (changed[i]))
				g.drawString(Integer.toString(values[i]), x + columnX[(i * 2 + 1)], baseline);
		}
	}

	private void repaintLater(boolean columnChange) {
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		// Width comes from the laid-out columns and height from the font, so both stay zero until
		// layoutColumns has run.
		return new Dimension(columnX[(columnX.length - 1)], rowHeight);
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {
		Dimension size = getPreferredSize();
		// Integer.MAX_VALUE lets layouts stretch the row horizontally while its height stays
		// fixed.
		size.width = 2147483647;
		return size;
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		updateWidths(count);
		layoutColumns(count);
		repaint();
	}

	@Override
	public void updateUI() {
		updateWidths(count);
		layoutColumns(count);
		label.updateUI();

		super.updateUI();
	}

	/**
	 * The font is taken from the hidden label, so it follows look-and-feel changes applied through
	 * label.updateUI.
	 */
	@Override
	public Font getFont() {
		return label.getFont();
	}

	/**
	 * Widths are in characters: -42 gives 3, raised to minWidths[i] when smaller. Returns true if
	 * any of the first count widths differs from before.
	 */
	private boolean updateWidths(int count) {
		boolean result = false;

		for (int i = 0; i < count; i++) {
			int width = Integer.toString(values[i]).length();

			if (width < minWidths[i])
				width = minWidths[i];

			if (widths[i] != width) result = true;

			widths[i] = width;
		}

		return result;
	}

	/**
	 * Computes the column x offsets from label and value widths.
	 */
	private void layoutColumns(int count) {
		// The old width and height are kept so revalidate is called only when the preferred size
		// really changes.
		int currentWidth = columnX[(columnX.length - 1)];
		int currentHeight = rowHeight;
		FontMetrics metrics = getFontMetrics(getFont());

		columnX[0] = 2;

		for (int i = 0; i < count; i++) {
			columnX[(i * 2 + 1)] = (columnX[(i * 2)] + metrics.stringWidth(labels[i]));
			columnX[(i * 2 + 2)] = (columnX[(i * 2 + 1)] + metrics.stringWidth("") * (widths[i] + 1));
		}

		// Unused trailing slots collapse onto the end of the last shown column, keeping the last
		// element equal to the total width.
		for (int i = count * 2 + 1; i < columnX.length; i++) {
			columnX[i] = columnX[(count * 2)];
		}

		rowHeight = metrics.getHeight();
		ascent = metrics.getAscent();

		if ((columnX[(columnX.length - 1)] != currentWidth) || (rowHeight != currentHeight))
			revalidate();
	}

	private static String[] texts;

	/**
	 * Single-character inputs get an extra XOR with a fixed byte before the common decoding step.
	 */
	private static char[] toCharArray(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] = (char) (result[0] ^ (byte)0x3c);
		return result;
	}

	/**
	 * XORs each character with the matching character of a repeating five-character key and
	 * interns the result; the array is changed in place.
	 */
	private static String decodeXor(char[] chars) {
		int limit = chars.length;
		for (int i = 0; i < limit; i++)
			chars[i] = (char) (chars[i] ^ (byte)("G8HA<".charAt(i % 5)));
		return new String(chars).intern();
	}

	static {
		texts = new String[] {
			decodeXor(toCharArray("")), 
			decodeXor(toCharArray("")), 
			decodeXor(toCharArray("")), 
			decodeXor(toCharArray("")), 
			decodeXor(toCharArray(""))
		};
	}
}
