/*
 * A Swing panel that shows a grid of string cells, rowCount by columnCount in total, through a
 * JTable holding only the rows that fit and a set number of columns. Row and column scroll bars
 * cover the full ranges, and a one-column header table sits beside the grid. build must run first
 * to create the tables, toolbar, slider, scroll bars, optional split and error card.
 * updateScrollBars fits both table models to the height and calls initData.update() on growth.
 * setRowCount and setColumnCount set the totals that drive the scroll ranges, the column headers
 * and the count label, and onSelectionChanged records a newly selected cell and also requests an
 * update.
 */
package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.gui.ViewIcons;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.UndoableTextArea;

abstract public class StringTableView extends JPanel implements Viewer {

    /**
     * Kept from build; update() is called on it when rows are added and when the selected cell
     * changes.
     */
    ViewerInitData initData;

    // model implementation state

    int rowOffset;
    /**
     * First column index on screen; updateHeaders numbers the visible columns starting from it.
     */
    int columnOffset;
    /**
     * Total rows set by setRowCount. updateScrollBars declares a local of the same name, so there
     * this field has to be reached as this.rowCount.
     */
    int rowCount;

    /**
     * Total columns; updateHeaders leaves headers at or past this index blank.
     */
    private int columnCount;
    /**
     * Chooses the count label format and is updated by setColumnCount.
     */
    private boolean compact;

    /**
     * Together with selectedColumn, the last cell seen by onSelectionChanged, used to drop events
     * that repeat the same cell.
     */
    private int selectedRow;
    private int selectedColumn;

    JTable table;
    /**
     * A single-column table beside the grid whose row count updateScrollBars keeps equal to the
     * grid's.
     */
    JTable headerTable;

    /**
     * Holds only the rows on screen, and its column count is the number of visible columns,
     * starting at defaultColumns.
     */
    DefaultTableModel rowModel;
    private DefaultTableModel headerModel;

    /**
     * Its range is counted in rows, not pixels, in the same way the column scroll bar's is counted
     * in columns.
     */
    JScrollBar rowScrollBar;
    JScrollBar columnScrollBar;

    // Various GUI states

    static Border border;

    private JLabel countLabel;

    private JTextArea errorArea;

    private JComponent accessoryPane;
    JSplitPane splitPane;
    JToolBar toolBar;

    private boolean split;

    /**
     * Last header-column width applied; it starts at 0, so updateRowHeaderWidth sets the width on
     * its first call.
     */
    private int renderedWidth;

    /**
     * Layout constraints, card names, tooltips, icon names and count label pieces, each made at
     * class load by passing a constant through scramble and then unscramble.
     */
    private static String labels[] = new String[]{
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble(""))
    };

    static {
        border = BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    /**
     * Starting number of visible columns and the slider's starting value.
     */
    static int defaultColumns = 4;
    /**
     * One shared placeholder put in cells that have no text, by build and by setItemNoText.
     */
    static BlankValue blankValue = new BlankValue(null);

    public StringTableView() {
        this(false);
    }

    public StringTableView(boolean split) {
        this.split = split;
    }

    public void build(ViewerInitData initData) {
        this.initData = initData;

        // The grid starts with four columns and one row, with the blank placeholder in cell (0,
        // 0).
        rowModel = new DefaultTableModel();
        rowModel.setColumnCount(defaultColumns);
        rowModel.setRowCount(1);
        rowModel.setValueAt(blankValue, 0, 0);

        table = new ColumnTable(this, rowModel);
        table.setShowGrid(false);
        // No grid lines and zero spacing, so cells touch and the cell renderer controls the whole
        // look.
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setDefaultRenderer(Object.class, new CellRenderer(this, null));
        table.getTableHeader().setReorderingAllowed(false);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Cell (0, 0) is selected in both the row and the column selection models, so
        // getSelectedRow and getSelectedColumn find a cell from the start.
        table.getSelectionModel().setSelectionInterval(0, 0);
        table.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);

        table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
        table.getColumnModel().addColumnModelListener(new ColumnModelListener(this));

        JPanel tableCard = new JPanel(false);
        tableCard.setLayout(new BorderLayout());
        // The table is not in a scroll pane, so its header has to be added to the panel by hand or
        // it would not appear; the header table below is handled the same way.
        tableCard.add(table, labels[7]);
        tableCard.add(table.getTableHeader(), labels[10]);

        setLayout(new CardLayout());

        JPanel root = new JPanel(false);
        root.setLayout(new BorderLayout());

        // This toolbar stays visible and holds the optional toggle, the fit button, the column
        // slider, a separator and the count label.
        JToolBar forceToolbarDisplay = new JToolBar();
        forceToolbarDisplay.setMargin(new Insets(0, 0, 0, 0));
        forceToolbarDisplay.setFloatable(false);
        root.add(forceToolbarDisplay, labels[10]);

        JPanel cards = new JPanel(false);
        cards.setLayout(new BorderLayout());
        root.add(cards, labels[7]);

        toolBar = new JToolBar();
        toolBar.setMargin(new Insets(0, 0, 0, 0));
        toolBar.setFloatable(false);
        // The ColumnClearButton and the text button are tied together through
        // ColumnClearActionListener; the toolbar is added hidden and nothing here shows it again.
        ColumnClearButton clear = new ColumnClearButton(this, 8);
        toolBar.add(clear);

        JButton clearButton = new JButton(labels[4]);
        toolBar.add(clearButton);
        clearButton.addActionListener(new ColumnClearActionListener(this, clear));

        toolBar.addSeparator();
        toolBar.setVisible(false);

        cards.add(toolBar, labels[10]);

        if (split) {
            JToggleButton button = new TableToggleButton(this);
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBorder(border);
            button.setToolTipText(labels[6]);
            button.addActionListener(new TableToggleListener(this, button));

            button.setIcon(ViewIcons.getIcon(labels[9]));
            button.setSelectedIcon(ViewIcons.getIcon(labels[16]));

            forceToolbarDisplay.add(button);
            forceToolbarDisplay.addSeparator();
        }

        // A FitButton whose clicks go to FitListener.
        AbstractButton transpose = new FitButton(ViewIcons.getIcon(labels[14]));
        transpose.setMargin(new Insets(0, 0, 0, 0));
        transpose.setBorder(border);
        transpose.setToolTipText(labels[11]);
        transpose.addActionListener(new FitListener(this));
        forceToolbarDisplay.add(transpose);

        // Runs from 1 to 100 and starts at the model's column count, which is 4 here;
        // SliderChangeListener receives both this view and the slider.
        JSlider columns = new JSlider(1, 100, rowModel.getColumnCount());
        columns.setToolTipText(labels[12]);
        columns.addChangeListener(new SliderChangeListener(this, columns));
        forceToolbarDisplay.add(columns);

        forceToolbarDisplay.addSeparator();

        countLabel = new JLabel(labels[5]);
        forceToolbarDisplay.add(countLabel);

        JPanel tableCard2 = new JPanel(false);
        tableCard2.setLayout(new BorderLayout());
        tableCard2.setBorder(BorderFactory.createEtchedBorder());

        // The vertical bar scrolls rows and the horizontal bar scrolls columns, placed around the
        // grid card.
        rowScrollBar = new JScrollBar();
        tableCard2.add(rowScrollBar, labels[15]);
        rowScrollBar.addAdjustmentListener(new RowScrollListener(this));

        columnScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        tableCard2.add(columnScrollBar, labels[13]);
        columnScrollBar.addAdjustmentListener(new ColumnScrollListener(this));

        tableCard2.add(tableCard, labels[7]);

        JPanel rowBlockCard = new JPanel(false);
        rowBlockCard.setLayout(new BorderLayout());

        headerModel = new DefaultTableModel();

        headerTable = new HeaderTable(this, headerModel);
        headerTable.getTableHeader().setReorderingAllowed(false);
        headerTable.setDefaultRenderer(Object.class, new HeaderRenderer(this, null));

        // The column count has to be set before column 0 can be fetched from the column model
        // below.
        headerModel.setColumnCount(1);

        rowBlockCard.add(headerTable, labels[7]);
        rowBlockCard.add(headerTable.getTableHeader(), labels[10]);

        headerTable.getColumnModel().getColumn(0).setHeaderValue(" ");

        tableCard2.add(rowBlockCard, labels[8]);

        // Wheel events are caught on the table itself, since it has no scroll pane.
        table.addMouseWheelListener(new PathKeyListener(this));

        // When split, the grid sits on top and the empty accessory panel below; the divider starts
        // halfway and each half takes half of any resize.
        if (split) {
            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            splitPane.setDividerLocation(0.5);
            splitPane.setResizeWeight(0.5);
            splitPane.setOneTouchExpandable(true);
            splitPane.setTopComponent(tableCard2);

            accessoryPane = new JPanel(false);
            accessoryPane.setLayout(new BorderLayout());
            splitPane.setBottomComponent(accessoryPane);

            cards.add(splitPane, labels[7]);
        } else {
            cards.add(tableCard2, labels[7]);
        }

        add(root, labels[3]);

        table.addComponentListener(new TableResizeListener(this));

        //Error mode

        errorArea = new UndoableTextArea();
        // Read-only, wrapping long messages at word boundaries.
        errorArea.setEditable(false);
        errorArea.setLineWrap(true);
        errorArea.setWrapStyleWord(true);

        add(new JScrollPane(errorArea), labels[2]);

        // Run once everything is placed; with columnCount still 0, all four headers come out
        // blank.
        updateHeaders();

        ((CardLayout) getLayout()).show(this, labels[3]);
    }

    public void destroy() {
    }

    /**
     * Example: columnOffset 10, four visible columns and columnCount 12 give headers "10", "11",
     * "" and "". The header is repainted because changing header values does not repaint it.
     */
    final void updateHeaders() {
        final int from = columnOffset;
        final int visibleCount = rowModel.getColumnCount();

        for (int c = 0; c < visibleCount; ++c) {
            String colTxt = String.valueOf(from + c);
            if (from + c >= columnCount) {
                colTxt = "";
            }
            table.getColumnModel().getColumn(c).setHeaderValue(colTxt);
        }

        table.getTableHeader().repaint();
    }

    /**
     * Selected row and column are positions inside the window on screen, not absolute indexes. An
     * event with no selected row or column (-1) or with the same cell as before is ignored, so
     * update runs only on a real change.
     */
    final void onSelectionChanged(ListSelectionEvent e) {
        int r = table.getSelectedRow();
        if (r < 0) {
            return;
        }

        int c = table.getSelectedColumn();
        if (c < 0) {
            return;
        }

        if (selectedRow == r && selectedColumn == c) {
            return;
        }

        selectedRow = r;
        selectedColumn = c;

        initData.update();
    }

    /**
     * A null message clears the text and returns to the normal card; any other message shows the
     * error card.
     */
    public void setError(String message) {
        errorArea.setText((message == null) ? "" : message);
        ((CardLayout) getLayout()).show(this,
                    (message == null) ? labels[3] : labels[2]);
    }

    /**
     * Works like the list version. Example: height 100 and cell height 16 give 7 rows in both
     * models, and a visible amount of 6 on the row scroll bar.
     */
    final void updateScrollBars() {
        final int height = table.getHeight();
        // Passing true includes the spacing, which is zero here; row 0 always exists because both
        // models start with and are never sized below one row.
        int cellHeight = table.getCellRect(0, 0, true).height;
        if (cellHeight < 1) {
            cellHeight = 1;
        }

        // rows needed to fill the table height
        int rowCount = (height + cellHeight - 1) / cellHeight;
        if (rowCount <= 0) {
            rowCount = 1;
        }

        // rows that are fully visible
        int visibleCount = (rowCount * cellHeight <= height) ? rowCount : rowCount - 1;
        if (visibleCount < 1) {
            visibleCount = 1;
        }

        final boolean modelChanged = (rowCount != rowModel.getRowCount());
        final boolean grew = (rowCount > rowModel.getRowCount());

        // Both models are resized together so header rows line up with grid rows, and the header
        // width is recomputed because the largest row index shown may have gained digits.
        if (modelChanged) {
            rowModel.setRowCount(rowCount);
            headerModel.setRowCount(rowCount);
            updateRowHeaderWidth();
            headerTable.repaint();
        }

        if (rowScrollBar.getVisibleAmount() != visibleCount) {
            int scrollValue = rowScrollBar.getValue();

            rowScrollBar.setVisibleAmount(visibleCount);
            rowScrollBar.setBlockIncrement(visibleCount - 1);
            // Uses the total row field, not the local count of rows that fit.
            rowScrollBar.setMaximum(visibleCount + this.rowCount - 1);

            rowScrollBar.setValue(scrollValue);
        }

        // Update after screen arithmetic
        if (grew) {
            // Only growth triggers a refresh, because the added rows have no text yet.
            initData.update();
        }
    }

    //
    // SECTION: Viewer required
    //

    public JComponent getComponent() {

        return this;
    }

    abstract public String getViewName();

    abstract public int getPriority();

    public void setFrozen() {

        // Returns early when build has not run; otherwise it disables the table.
        if (table == null) {
            return;
        }

        table.setEnabled(false);
    }

    /**
     * Repeating the same count does nothing; a visible amount below 1 is counted as 1, so the
     * value runs from 0 to count - 1.
     */
    public void setRowCount(int count) {
        if (rowCount != count) {
            rowCount = count;
            int visibleCount = rowScrollBar.getVisibleAmount();
            rowScrollBar.setMaximum(((visibleCount < 1) ? 1 : visibleCount)
                    + rowCount - 1);
            updateCountLabel();
        }
    }

    /**
     * Example: rowCount 3 and columnCount 5 give "3", labels[1], "5", followed by labels[0] only
     * when not compact.
     */
    private void updateCountLabel() {
        if (compact) {
            countLabel.setText(String.valueOf(rowCount) + labels[1]
                    + String.valueOf(columnCount));
            return;
        }

        countLabel.setText(String.valueOf(rowCount) + labels[1]
                + String.valueOf(columnCount) + labels[0]);
    }

    /**
     * The scroll range and headers are recomputed only when the count changes, but the label is
     * always refreshed because compact alone may have changed.
     */
    public void setColumnCount(int count, boolean compact) {
        final boolean columnChanged = ((columnCount != count) || this.compact != compact);

        if (columnCount != count) {
            columnCount = count;
            int visibleCount = columnScrollBar.getVisibleAmount();
            columnScrollBar.setMaximum(((visibleCount < 1) ? 1 : visibleCount) +
                    columnCount - 1);
            updateHeaders();
        }

        this.compact = compact;
        updateCountLabel();
    }

    public int getRowOffset() {
        return rowOffset;
    }

    public int getColumnOffset() {
        return columnOffset;
    }

    /**
     * Rows that fit on screen, not the total set by setRowCount.
     */
    public int getVisibleRowCount() {
        return rowModel.getRowCount();
    }

    public int getVisibleColumnCount() {
        return rowModel.getColumnCount();
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public int getSelectedColumn() {
        return selectedColumn;
    }

    /**
     * Null or empty text is stored as a single space. Row and column must lie within rowModel, or
     * DefaultTableModel throws ArrayIndexOutOfBoundsException.
     */
    public void setItemText(int row, int column, String text) {
        if (text == null || text.length() == 0) {
            text = " ";
        }

        rowModel.setValueAt(text, row, column);
    }

    public void setItemNoText(int row, int column) {
        rowModel.setValueAt(blankValue, row, column);
    }

    abstract public void update(Value selection, ViewerUpdateData vu,
                                DebugContext dc) throws ViewerException;

    public JComponent getAccessoryPane() {
        return accessoryPane;
    }


    /**
     * Sizes the header column for the largest row index shown. Example: rowOffset 95 with 10
     * header rows gives maxRow 104; log10 of 104 truncates to 2, plus 3 gives "00000", whose
     * preferred width from the header renderer becomes the width. Values below 10 are raised to
     * 10, which gives four zeros and keeps the logarithm away from 0 and negative numbers.
     */
    final void updateRowHeaderWidth() {
        final int maxRow = rowOffset
                + headerModel.getRowCount() - 1;
        int testVal = (maxRow < 10) ? 10 : maxRow;
        final int rem = 3;     // extra characters beyond the digit count

        final int digitCount
                = ((int) (Math.log(testVal) / Math.log(10)))
                + rem;
        char[] repeatSet = new char[digitCount];
        for (int idx = 0; idx < digitCount; ++idx) {
            repeatSet[idx] = '0';
        }

        final int width
                = headerTable.getTableHeader()
                .getDefaultRenderer()
                .getTableCellRendererComponent(
                        headerTable,
                        new String(repeatSet),
                        false, false, testVal, 0)
                .getPreferredSize().width;

        // The width is set only when it differs, so repeated calls with the same digit count do
        // not relayout the column.
        if (renderedWidth != width) {
            headerTable.getColumnModel().getColumn(0)
                    .setPreferredWidth(width);
        }

        renderedWidth = width;
    }

    // Decoding of the obfuscated string constants

    private static char[] scramble(String label) {
        // XORs the character with 0x55 only when the string has exactly one character; any other
        // length comes back as an unchanged char array.
        final char[] chars = label.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask chosen by position modulo 5; for example, index 8
     * gives 8 % 5 = 3, which selects 87, and the result is interned.
     */
    private static String unscramble(char[] str) {
        final char[] chars = str;
        for (int i = 0, limit = chars.length; i < limit; ++i) {
            final char[] passedReference = chars;
            final int passedIndex = i;
            final int mask;

            switch (i % 5) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 87;
                    break;
                default:
                    mask = 85;
            }

            passedReference[passedIndex] ^= mask;
        }

        return new String(chars).intern();
    }
}
