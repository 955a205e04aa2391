/*
 * JTable for reordering rows by dropping. Whenever dropRow is 0 or more, paintComponent draws a
 * thin line at that row, and onDrop is the hook that subclasses override. Row height comes from a
 * sizing label and check box rather than a stored value, and the background comes from a shared
 * JList so that it follows the look and feel. Tool tips show a cell's full text when that text is
 * clipped.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * An extended JTable which adds hooks for dropping rows.
 * We handle dropping, sizing, and scrolling here.
 * However, we let the items put in the table determine how they
 * are to be rendered.
 */

public class InsertionTable extends JTable {

    /**
     * Column count given to the constructor; getDropLineRect uses it to widen the drop line.
     */
    private int columns;

    /**
     * -1 means no drop line is drawn.
     */
    int dropRow = -1;

    // This label can be used to find things like real row height.

    private static String[] strings = {
    decodeString(toChars("")),
    decodeString(toChars(""))
    };

    private JLabel sizingLabel = new JLabel(strings[1]);
    JCheckBox sizingCheckBox = new JCheckBox();

    /**
     * Static and shared by all instances; it exists only to supply the list background colour.
     */
    static JList sharedList = new JList();

    /**
     * Fallback border, created once and cached for when UIManager supplies none.
     */
    private static Border defaultBorder = null;

    public InsertionTable(int columns, String[] columnNames) {
	super(new CheckedRowTableModel(columns, columnNames));

	this.columns = columns;

	// The drop handler wraps this table; the instance is not kept here.
	new DragDropHandler(new RowDropHandler(this));
	setAutoscrolls(true);
	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	// Cells of type Toggleable2 are drawn by SelectionCellRenderer.
	setDefaultRenderer(Toggleable2.class,
			   new SelectionCellRenderer(this));
    }

    // The following two methods compute the row height from the
    // sizing components.

    public int getRowHeight() {
	// The taller of the two preferred heights is used, so rows fit both a line of text and a check
	// box.
	return Math.max(sizingLabel.getPreferredSize().height, 
			sizingCheckBox.getPreferredSize().height);
    }

    /**
     * Every row reports the same height, whatever its index.
     */
    public int getRowHeight(int row) {
	return getRowHeight();
    }

    /**
     * dropRow equal to the row count means after the last row; the last row's rect is then used
     * and the line moved to its bottom edge.
     */
    Rectangle getDropLineRect(int dropRow) {
	if (dropRow < 0)
	    return null;

	int row = dropRow;
	if (row == getRowCount())
	    row--;

	Rectangle rect = getCellRect(row, 1, false);
	// The line is about an eighth of the row height and never less than 1 pixel: height 20 gives
	// (20 + 4) / 8 = 3, and height 2 gives 1.
	int lineHeight = Math.max(1, (rect.height + 4) / 8);
	if (row != dropRow)
	    rect.y = rect.y + rect.height - lineHeight;
	rect.height = lineHeight;

	// With one column the cell in column 1 alone sets the width; otherwise the width of the cell
	// in column columns + 1 is added.
	if (columns == 1)
	    return rect;

	Rectangle rect2 = getCellRect(row, columns + 1, false);
	rect.width += rect2.width;
	return rect;
    }

    /**
     * super paints first so that the drop line is drawn over the cells.
     */
    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	
	if (dropRow >= 0) {
	    Rectangle dropLineRect = getDropLineRect(dropRow);
	    if (dropLineRect != null) {
		g.setColor(getForeground());
		g.fillRect(dropLineRect.x, dropLineRect.y,
			   dropLineRect.width, dropLineRect.height);
	    }
	}
    }

    /**
     * Hook for sub-classes to handle a drop.
     */

    public void onDrop(int dropPoint, int dragPoint) {
    }

    /**
     * A point below the middle of a row means an insertion after that row; for a row at y 40 with
     * height 20, y 55 is past 50 and gives r + 1.
     */
    int getDropRow(Point point) {
	int r = rowAtPoint(point);
	
	Rectangle cellRect = getCellRect(r, 1, false);
	if (point.y > cellRect.y + cellRect.height / 2)
	    r++;

	return r;
    }

    /**
     * JTable's constructor calls updateUI before this class's instance fields are initialized, so
     * the instance fields can still be null here.
     */
    public void updateUI() {
	super.updateUI();
	if (sizingCheckBox != null)
	    sizingCheckBox.updateUI();
	if (sharedList != null)
	    sharedList.updateUI();
	if (sizingLabel != null)
	    sizingLabel.updateUI();
    }

    public Color getBackground() {
	return sharedList.getBackground();
    }

    /**
     * A border registered with UIManager under strings[0] wins; otherwise the cached black line
     * border is returned.
     */
    static Border getDefaultBorder() {
	Border border = UIManager.getBorder(strings[0]);
	if (border != null)
	    return border;
	if (defaultBorder != null)
	    return defaultBorder;
	defaultBorder = BorderFactory.createLineBorder(Color.black);

	return defaultBorder;
    }

    /**
     * Column 0 gets a PreferredWidthColumn and every other model column gets a plain TableColumn
     * with the same model index.
     */
    public void createDefaultColumnsFromModel() {
	
        TableModel m = getModel();
        if (m != null) {
	    // Remove any current columns
	    TableColumnModel cm = getColumnModel();
	    while (cm.getColumnCount() > 0) {
	        cm.removeColumn(cm.getColumn(0));
	    }

	    // Create new columns from the data model info
	    for (int i = 0; i < m.getColumnCount(); i++) {
		if (i == 0) {
		    addColumn(new PreferredWidthColumn(this, i));
		} else {
		    TableColumn newColumn = new TableColumn(i);
		    addColumn(newColumn);
		}
	    }
	}
    }

    /**
     * Returns the model value in column 1 of the selected row, or null when no row is selected or
     * the row is out of the model's range.
     */
    public Object getSelectedValue() {
	int row = getSelectedRow();

	if (row < 0 || row >= getModel().getRowCount())
	    return null;
	Object value = 
	    ((CheckedRowTableModel)getModel()).getValueAt(row, 1);
        
	return value;
    }

    /**
     * A zero preferred viewport size leaves the scroll pane's size to its container's layout.
     */
    public Dimension getPreferredScrollableViewportSize() {
	return new Dimension(0,0);
    }

    // Tool tip showing the full text of a clipped cell.
    public String getToolTipText(MouseEvent e) {

	// Column 0 never gets a tip; the renderer must be a JLabel, or the cast throws
	// ClassCastException.
	java.awt.Point p = e.getPoint();
	int rowIndex = rowAtPoint(p);
	int colIndex = columnAtPoint(p);
	String tip = null;

	if (colIndex != 0 && rowIndex >= 0) {

	    Object value = getValueAt(rowIndex, colIndex);

	    TableCellRenderer ren = getCellRenderer(rowIndex, colIndex);
	    JLabel rc1 = (JLabel)ren.getTableCellRendererComponent
		(this, value, false, false, rowIndex, colIndex);

    	    // Wait for the renderer to get the correct font for the
    	    // current item, then compute the potential width of the string.

    	    FontMetrics fm = rc1.getFontMetrics(rc1.getFont());

	    Rectangle visRect = getVisibleRect();
	    Insets insets = getInsets();
	    Rectangle visibleRect =
		visRect.intersection(new Rectangle(insets.left,
						   insets.top, 
						   getWidth() - insets.left -
						   insets.right,
						   getHeight() - insets.top -
						   insets.bottom));
	    Rectangle cellRect = getCellRect(rowIndex, colIndex, false);
	    int drawableCellWidth = cellRect.width;
	    int preferredWidth = rc1.getPreferredSize().width;
	    cellRect.width = preferredWidth;
	    // The height is trimmed by two sixths of the font height, so a font height of 18 removes 6
	    // pixels.
	    cellRect.height -= (fm.getHeight() / 6) * 2;

	    // A tip is shown when the text needs more width than the cell has, or when the trimmed
	    // cell is not wholly inside the visible area within the insets.
	    if (cellRect.width > 0 && (drawableCellWidth < preferredWidth ||
	    	!visibleRect.contains(cellRect)))
		tip = rc1.getText();
	}
	return tip;
    }

    /**
     * A one-char string has that char XORed with 0x6d before decoding.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    /**
     * Same scheme as the other classes: a per-index key, repeating every five chars, is XORed in
     * place, and the result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
