/*
 * Charts a matrix of values, one row per item and one column per series, and keeps it in step with
 * the selection in an attached DocumentWindow. Each item covers a span of document rows and
 * columns given by matrixData. computeIndexRanges turns those spans into per-row lookup tables,
 * which updateSelection, updateHover and computeClampedRange use to map document positions to item
 * indexes. Results go into package-visible fields such as activeRow, rangeStart and scrollOffset,
 * which the chart panel and listener objects, each built with this view, can reach; the view then
 * repaints. While linked, incoming updates are ignored. unload detaches the document, and saving
 * writes toText() through a reusable file chooser.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.filechooser.FileFilter;

public class PerfmatView extends ManagedWindow implements ActionListener {
    JScrollBar horizontalScrollBar;
    JScrollBar verticalScrollBar;
    JCheckBox followSelectionBox;
    JLabel statusLabel;
    private JLabel titleLabel;
    BarChartPanel canvas;
    private GBLPanel mainPanel;
    private JPanel toolbarPanel;
    private IconToggleButton infoToggle;
    /**
     * Holds the values plus, per item index, the start and end row and column of that item in the
     * selection target.
     */
    MatrixData matrixData;
    /**
     * One row per item and one column per series; column indexes match those of weights and
     * enabled.
     */
    double[][] values;
    String directoryPath;
    private String labelText;
    String[] names;
    Color[] colors;
    double[] weights;
    /**
     * Marks which series are shown; the constructor turns on only the last one, and
     * computeMaxValue counts them into enabledCount.
     */
    boolean[] enabled;
    /**
     * Never below 1, because computeMaxValue floors it there even when no series is enabled.
     */
    int enabledCount = 1;
    DocumentWindow selectionTarget;
    private boolean linked;
    private MaskedMenuItem resetButton;
    /**
     * Item range picked by updateSelection: activeRow holds the first item index and activeCol the
     * last, with -1 meaning nothing is active.
     */
    int activeRow = -1;
    int activeCol = -1;
    /**
     * Set alongside activeRow; updateSelection skips an unchanged selection only while anchorRow
     * is not -1.
     */
    int anchorRow = -1;
    int anchorCol = -1;
    /**
     * Per item, true when any of its rows was marked in the array last given to
     * computeRowVisibility; null after unload.
     */
    boolean[] rowVisible;
    /**
     * Lookup tables indexed by document row: startIndex[k] is the first item whose end row is at
     * least k, and endIndex[k] is the last item whose start row is at most k.
     */
    private int[] startIndex;
    private int[] endIndex;
    /**
     * First item of the current selection or hover range; -2 marks that there is none.
     */
    int rangeStart = -2;
    int rangeEnd;
    /**
     * rangeStart clamped into 0..values.length-1, used as the scroll target in follow mode.
     */
    int clampedEnd;
    boolean followMode;
    boolean showFirstSeries = true;
    boolean showSecondSeries = true;
    boolean showThirdSeries = true;
    boolean verticalLayout;
    private String fileName;
    private String filePath;
    private ActionListener menuListener2 = new CheckBoxItemListener(this);
    double maxValue;
    static DecimalFormat percentFormat;
    /**
     * Index of the first item in view; together with visibleCount it forms the window that
     * updateSelection keeps the active items inside.
     */
    int scrollOffset;
    int visibleCount;
    int labelDigits = 5;
    double threshold = 0.7;
    boolean loaded;
    boolean ownsData;
    private static FileFilter fileFilter;
    FileChooser fileChooser;
    private static String[] encodedStrings = {decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars(""))};

    static {
        // Allows at most one fraction digit and drops the separator for whole numbers, so 12.34
        // prints as 12.3 and 12.0 as 12.
        percentFormat = new DecimalFormat();
        percentFormat.setMaximumFractionDigits(1);
        percentFormat.setDecimalSeparatorAlwaysShown(false);
        fileFilter = new FileExtensionFilter(decodeChars(encodeChars("")), decodeChars(encodeChars("")));
    }

    /**
     * Order matters here. selectionTarget is set before updateLabel so the file name is taken from
     * path. values is set before computeIndexRanges reads it. Every component that rebuildPanel
     * places is created before rebuildPanel runs.
     */
    public PerfmatView(MatrixData matrixData, boolean internal, String directoryPath, String labelText, String[] names, Color[] colors, double[] weights, DocumentWindow selectionTarget, String path,
            boolean[] selected) {
        super(internal ? 1 : 0, ButtonFactory.loadIcon(encodedStrings[45]), encodedStrings[42], 1);
        this.matrixData = matrixData;
        this.directoryPath = directoryPath;
        this.labelText = labelText;
        this.names = names;
        this.colors = colors;
        this.weights = weights;
        this.selectionTarget = selectionTarget;
        updateLabel(path);
        enabled = new boolean[names.length];
        // Only the last series starts enabled; every other flag defaults to false.
        enabled[enabled.length - 1] = true;
        // The initial data is marked as owned; reload passes false instead.
        setValues(this.matrixData.values, true);
        computeIndexRanges();
        if (selected != null) {
            computeRowVisibility(selected);
        }
        Container container = getContentContainer();
        container.setLayout(new BorderLayout());
        mainPanel = new GBLPanel();
        SwingUtils.addAt(container, mainPanel, encodedStrings[40]);
        statusLabel = new JLabel(" ");
        toolbarPanel = new JPanel(false);
        // FlowLayout alignment 3 is LEADING, with no horizontal or vertical gaps.
        toolbarPanel.setLayout(new FlowLayout(3, 0, 0));
        infoToggle = ButtonFactory.createToggle(statusLabel);
        // The info toggle is shown only when there is a standalone window frame; convertToInternal
        // and convertToExternal keep this in step.
        infoToggle.setVisible(windowFrame != null);
        infoToggle.addActionListener(this);
        toolbarPanel.add(infoToggle);
        toolbarPanel.add(statusLabel);
        SwingUtils.addAt(container, toolbarPanel, encodedStrings[44]);
        // Must follow the creation of toolbarPanel, since it sets that panel's visibility.
        onWindowModeChanged();
        titleLabel = new JLabel(encodedStrings[43]);
        // Orientation 0 is horizontal; rebuildPanel later sets verticalScrollBar's orientation
        // from verticalLayout.
        horizontalScrollBar = new JScrollBar(0);
        horizontalScrollBar.addAdjustmentListener(new ScrollListener(this));
        followSelectionBox = new JCheckBox(encodedStrings[41], false);
        followSelectionBox.addActionListener(new ToggleListener(this));
        verticalScrollBar = new JScrollBar(0);
        verticalScrollBar.addAdjustmentListener(new RangeScrollListener(this));
        canvas = new BarChartPanel(this);
        rebuildPanel();
        // createMenus also assigns resetButton, which unload relies on.
        setMenus(createMenus());
        registerShortcuts(this);
        resizeToDefault();
        cascade();
        getWindow().validate();
        setMaximizedState(isSuspended());
    }

    @Override
    protected void resizeToDefault() {
        Dimension dimension = getAvailableSize(true);
        // Takes three quarters of the available width and two thirds of the height, so 1600x900
        // becomes 1200x600.
        getWindow().setSize(dimension.width * 3 / 4, dimension.height * 2 / 3);
    }

    private void rebuildPanel() {
        // The panel is hidden while its children are removed and re-added, so a half-built layout
        // is never shown; the integer arguments are GBLPanel constraints that differ between the
        // two layouts.
        mainPanel.setVisible(false);
        mainPanel.removeAll();
        // JScrollBar orientation 1 is VERTICAL and 0 is HORIZONTAL.
        verticalScrollBar.setOrientation(verticalLayout ? 1 : 0);
        if (verticalLayout) {
            mainPanel.add(titleLabel, 34049);
            mainPanel.add(horizontalScrollBar, 1035);
            mainPanel.add(followSelectionBox, 33793);
            mainPanel.add(canvas, 1438);
            mainPanel.add(verticalScrollBar, 1413);
        } else {
            mainPanel.add(titleLabel, 1280);
            mainPanel.add(horizontalScrollBar, 1034);
            mainPanel.add(followSelectionBox, 1025);
            mainPanel.add(canvas, 1439);
            mainPanel.add(verticalScrollBar, 1419);
        }
        mainPanel.setVisible(true);
    }

    public void unload() {
        // Acts at most once per attached document: after selectionTarget is null, later calls
        // return at once. Otherwise it disables the reset menu item, retitles the window, drops
        // rowVisible and the row lookup tables, then repaints.
        if (selectionTarget == null) {
            return;
        }
        selectionTarget = null;
        resetButton.setEnabled(false);
        updateLabel(null);
        rowVisible = null;
        startIndex = null;
        endIndex = null;
        canvas.repaint();
    }

    private void updateLabel(String path) {
        // The title is a prefix, the file name and a state suffix (one suffix when no document is
        // attached, another when linked), plus the parent path when known. fileName and filePath
        // change only when a document is attached and path is non-null; a null path keeps the
        // earlier values. Each call re-registers the window with MainFrame under getKey().
        String prefix = encodedStrings[37];
        if (selectionTarget != null && path != null) {
            File file = new File(path);
            fileName = file.getName();
            filePath = FileIo.getParentPath(file);
        }
        String suffix = "";
        if (selectionTarget == null) {
            suffix = encodedStrings[39];
        } else if (linked) {
            suffix = suffix + encodedStrings[36];
        }
        String text = prefix + fileName + suffix;
        if (filePath != null) {
            text = text + encodedStrings[38] + filePath;
        }
        setTitle(text);
        MainFrame.getInstance().addEntry(getKey(), this, getListener());
    }

    public void setFile(String path) {
        updateLabel(path);
    }

    public void setStatus(boolean status) {
    }

    private List createMenus() {
        List list = new ArrayList<>();
        LayoutConstants fileMenu = new LayoutConstants(65535, encodedStrings[31], 'F', null, false,
                new Object[]{new ToolMenuItem(encodedStrings[17]), new MaskedMenuItem(1, encodedStrings[27]), new MaskedMenuItem(1, encodedStrings[19]),
                new MaskedMenuItem(65535, encodedStrings[11], '\0', null, 81, ResourceUtil.menuShortcutKeyMask, null), new MaskedMenuItem(1, encodedStrings[16], 'l', null, 0, 0, null), null,
                new MaskedMenuItem(65535, encodedStrings[25], 'S', null, 83, ResourceUtil.menuShortcutKeyMask, null), new MaskedMenuItem(1, encodedStrings[10]), new VisibilitySeparator(1), new ToolMenuItem(encodedStrings[23]),
                new ToolMenuItem(encodedStrings[21]), null, resetButton = new MaskedMenuItem(65535, encodedStrings[30], 'D', null, 0, 0, null), menuItems[0], encodedStrings[6], new MaskedMenuItem(1, encodedStrings[7])},
                this);
        // menuItems[0] sits in the file menu, but this view is removed as one of its action
        // listeners.
        menuItems[0].removeActionListener(this);
        list.add(fileMenu);
        list.add(new LayoutConstants(1, encodedStrings[12], 'E', null, false, new Object[]{encodedStrings[28]}, this));
        list.add(new LayoutConstants(65535, encodedStrings[18], 'V', null, false,
                new Object[]{new MaskedCheckBoxMenuItem(encodedStrings[3], false), null, new MaskedCheckBoxMenuItem(encodedStrings[24], true), new MaskedCheckBoxMenuItem(encodedStrings[13], true),
                new MaskedCheckBoxMenuItem(encodedStrings[9], true), new VisibilitySeparator(1), new ToolMenuItem(encodedStrings[26]), new ToolMenuItem(encodedStrings[20]), new ToolMenuItem(encodedStrings[32]), new ToolMenuItem(encodedStrings[22])}, this));
        LayoutConstants listMenu = new LayoutConstants(65535, encodedStrings[5], 'D', null, false);
        // Series check items start in the state held in enabled and report to CheckBoxItemListener
        // rather than to actionPerformed.
        for (int index = 0; index < names.length; index++) {
            listMenu.addItem(new JCheckBoxMenuItem(names[index], enabled[index]), menuListener2);
        }
        list.add(listMenu);
        list.add(new ToolMenuItem(encodedStrings[15]));
        list.add(new ToolMenuItem(encodedStrings[29]));
        list.add(new ToolMenuItem(encodedStrings[14]));
        list.add(new ToolMenuItem(encodedStrings[4]));
        list.add(new ToolMenuItem(encodedStrings[8]));
        return list;
    }

    public void requestClose(boolean flag) {
        close();
    }

    public void actionPerformed(ActionEvent event) {
        // Dispatches on the action command, and anything unmatched is passed on to MainFrame. One
        // branch matches by prefix with startsWith rather than by equals.
        String actionCommand = event.getActionCommand();
        if (actionCommand.equals(encodedStrings[11])) {
            close();
        } else if (actionCommand.equals(encodedStrings[25])) {
            showSaveDialog();
        } else if (actionCommand.startsWith(encodedStrings[33])) {
            if (selectionTarget != null) {
                selectionTarget.releaseSelection();
            }
        } else if (actionCommand.equals(encodedStrings[35])) {
            toggleStacking();
        } else if (actionCommand.equals(encodedStrings[3])) {
            boolean state = ((JCheckBoxMenuItem) event.getSource()).getState();
            // Returns early when the state already matches, so the panel is not rebuilt for
            // nothing.
            if (state == verticalLayout) {
                return;
            }
            verticalLayout = state;
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            rebuildPanel();
            anchorCol = -1;
            statusLabel.setText(" ");
            // Width and height are swapped so the chart keeps its measured size turned a quarter:
            // a canvas 800 wide and 300 high gets a preferred size of 300 by 800.
            canvas.setPreferredSize(new Dimension(height, width));
            mainPanel.validate();
            getWindow().setSize(1, 1);
            packWindow();
        } else if (actionCommand.equals(encodedStrings[24])) {
            showThirdSeries = ((JCheckBoxMenuItem) event.getSource()).getState();
            canvas.repaint();
        } else if (actionCommand.equals(encodedStrings[13])) {
            showSecondSeries = ((JCheckBoxMenuItem) event.getSource()).getState();
            canvas.repaint();
        } else if (actionCommand.equals(encodedStrings[9])) {
            showFirstSeries = ((JCheckBoxMenuItem) event.getSource()).getState();
            canvas.repaint();
        } else if (actionCommand.equals(encodedStrings[34])) {
            // Only a standalone window frame can be kept on top; for an internal frame the toggle
            // has no effect.
            if (windowFrame != null) {
                windowFrame.setAlwaysOnTop(((AbstractButton) event.getSource()).isSelected());
            }
        } else {
            MainFrame.getInstance().actionPerformed(event);
        }
    }

    @Override
    public void close() {
        // Returns early when an internal frame is already closing, so a repeated close does not
        // run the steps below twice.
        if (internalFrame != null && closing) {
            return;
        }
        if (selectionTarget != null) {
            selectionTarget.releaseSelection();
        }
        if (fileChooser != null) {
            // The chooser dialog is disposed before the window closes, so it does not outlive the
            // view.
            fileChooser.getDialog().dispose();
            fileChooser = null;
        }
        getWindow().transferFocus();
        super.close();
        SwingUtils.removeMenuElementListeners(menus, this);
        MainFrame.getInstance().removeEntry(this, getListener());
    }

    public void reload(MatrixData matrixData, boolean[] selected) {
        // Swaps in new data without rebuilding the window. The lookup tables and range are
        // recomputed, the active items and status are cleared, and any link is dropped so incoming
        // updates are accepted again. The new data is marked as not owned.
        this.matrixData = matrixData;
        setValues(this.matrixData.values, false);
        computeIndexRanges();
        if (selected != null) {
            computeRowVisibility(selected);
        }
        activeCol = -1;
        activeRow = -1;
        anchorRow = -1;
        anchorCol = -1;
        statusLabel.setText(" ");
        canvas.repaint();
        if (linked) {
            linked = false;
            updateLabel(null);
        }
    }

    private void computeIndexRanges() {
        // The first pass walks k upward, advancing row past items that end before k; the second
        // walks k downward, moving startRow back past items that start after k. Each cursor moves
        // only one way, so the tables are right only when startRows and endRows never decrease
        // with item index, and values must hold at least one item. For example, startRows {0,3,6}
        // and endRows {2,5,7} give both startIndex and endIndex as {0,0,0,1,1,1,2,2}.
        int last = matrixData.endRows[values.length - 1];
        startIndex = new int[last + 1];
        endIndex = new int[last + 1];
        int row = 0;
        for (int k = 0; k <= last; k++) {
            for (; row < values.length && matrixData.endRows[row] < k; row++) {}
            startIndex[k] = row;
        }
        int startRow = values.length - 1;
        for (int k = last; k >= 0; k--) {
            for (; startRow >= 0 && matrixData.startRows[startRow] > k; startRow--) {}
            endIndex[k] = startRow;
        }
        // The tables change with the data, so the current selection range is remapped onto them.
        refreshRange();
    }

    private void refreshRange() {
        // A missing document or a negative selection start sets the -2 no-range marker. Otherwise
        // the document's current selection is mapped to items, and in follow mode the view scrolls
        // to the clamped first item.
        if (selectionTarget == null || selectionTarget.getSelectionStart() < 0) {
            rangeStart = -2;
            return;
        }
        computeClampedRange(selectionTarget.getSelectionStart(), selectionTarget.getSelectionEnd());
        if (followMode) {
            scrollOffset = clampedEnd;
        }
    }

    public void setLinked(boolean linked) {
        // Repeating the current state does nothing. Linking switches follow mode off, disables its
        // checkbox and clears the range. Unlinking restores follow mode from the checkbox and
        // remaps the document's selection.
        if (this.linked == linked) {
            return;
        }
        this.linked = linked;
        updateLabel(null);
        if (this.linked) {
            followMode = false;
            followSelectionBox.setEnabled(false);
            rangeStart = -2;
        } else {
            followMode = followSelectionBox.isSelected();
            followSelectionBox.setEnabled(true);
            refreshRange();
        }
        canvas.repaint();
    }

    private void setValues(double[][] values, boolean owned) {
        this.values = values;
        loaded = true;
        // computeMaxValue runs on the new values using the series flags already held in enabled.
        computeMaxValue();
        ownsData = owned;
    }

    final void computeMaxValue() {
        enabledCount = 0;
        for (int index = 0; index < enabled.length; index++) {
            if (enabled[index]) {
                enabledCount++;
            }
        }
        if (enabledCount < 1) {
            enabledCount = 1;
        }
        // Weights scale the values only when two or more series are enabled. With both series on,
        // weights {2,3} and a row {0.5,0.4}, the products are 1.0 and 1.2, so maxValue becomes
        // 1.2; with one series on, the raw values are compared.
        double max = 0.0;
        for (int index = 0; index < values.length; index++) {
            for (int column = 0; column < values[index].length; column++) {
                if (enabled[column]) {
                    double value = values[index][column];
                    if (enabledCount > 1) {
                        value *= weights[column];
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        // max starts at 0, so all-zero or all-negative data, or no enabled series, gives 1.0, and
        // maxValue is never zero.
        if (max == 0.0) {
            max = 1.0;
        }
        maxValue = max;
    }

    final void notifySelection() {
        // Sends the document a span from the start of item activeRow to the end of item activeCol,
        // so both must be valid item indexes. Nothing is sent while linked or when no document is
        // attached.
        if (selectionTarget != null && !linked) {
            selectionTarget.selectRange(matrixData.startRows[activeRow], matrixData.startCols[activeRow], matrixData.endRows[activeCol], matrixData.endCols[activeCol], false);
            return;
        }
    }

    public void updateSelection(int row, int col, int endRow, int endCol) {
        if (linked) {
            return;
        }
        // A row of -1 clears the active items, repainting only if some were active.
        if (row == -1) {
            if (activeRow == -1) {
                return;
            }
            activeRow = -1;
            canvas.repaint();
            return;
        }
        // The lookup tables give a first guess, with rows past the table clamped to its last
        // entry. Then first moves forward past items ending before (row, col), and last moves back
        // past items starting after (endRow, endCol).
        int length = startIndex.length;
        int first = startIndex[row >= length ? length - 1 : row];
        int last = endIndex[endRow >= length ? length - 1 : endRow];
        for (; first < values.length && (matrixData.endRows[first] < row || matrixData.endRows[first] == row && matrixData.endCols[first] < col); first++) {}
        // first and last are pulled back into 0..values.length-1 before they are compared.
        if (first == values.length) {
            first--;
        }
        for (; last >= 0 && (matrixData.startRows[last] > endRow || matrixData.startRows[last] == endRow && matrixData.startCols[last] > endCol); last--) {}
        if (last == -1) {
            last++;
        }
        // first past last means that no item lies inside the selection.
        if (first > last) {
            if (activeRow == -1) {
                return;
            }
            activeRow = -1;
            canvas.repaint();
            return;
        }
        if (anchorRow != -1 && first == activeRow && last == activeCol) {
            return;
        }
        activeRow = first;
        anchorRow = first;
        activeCol = last;
        // The offset moves so the active items fit the visible window, and the first item wins
        // when both ends cannot fit. With offset 10 and visibleCount 5, items 10 to 14 are in
        // view; selecting items 12 to 17 first moves the offset to 13 for the end, then to 12 for
        // the start.
        int offset = scrollOffset;
        if (activeCol > offset + visibleCount - 1) {
            offset = activeCol - visibleCount + 1;
        }
        if (activeRow < offset) {
            offset = activeRow;
        }
        // When the offset changes, the scroll bar is moved instead of repainting here.
        if (offset != scrollOffset) {
            verticalScrollBar.setValue(offset);
        } else {
            canvas.repaint();
        }
    }

    public void updateVisibility(boolean[] selected) {
        if (linked) {
            return;
        }
        computeRowVisibility(selected);
        canvas.repaint();
    }

    public void computeRowVisibility(boolean[] selected) {
        if (linked) {
            return;
        }
        // The array is reused when it is long enough, so it may be longer than values.
        if (rowVisible == null || rowVisible.length < values.length) {
            rowVisible = new boolean[values.length];
        }
        for (int index = 0; index < values.length; index++) {
            int start = matrixData.startRows[index];
            int end = matrixData.endRows[index];
            int j;
            // An item is visible when selected is true at any row from its start row to its end
            // row, so selected must cover every item's end row. An item on rows 3 to 5 is visible
            // if only selected[4] is true.
            for (j = start; j <= end && !selected[j]; j++) {}
            rowVisible[index] = j <= end;
        }
    }

    public void updateHover(int start, int end) {
        if (linked) {
            return;
        }
        int oldStart = rangeStart;
        int oldEnd = rangeEnd;
        computeClampedRange(start, end);
        // Repaints only when the range actually changes; in follow mode a non-negative range also
        // scrolls the view to its first item.
        if (oldStart != rangeStart || oldEnd != rangeEnd) {
            if (followMode && rangeStart >= 0) {
                scrollOffset = rangeStart;
            }
            canvas.repaint();
        }
    }

    final void computeClampedRange(int start, int end) {
        // Take startRows {0,3,6} and endRows {2,5,7}. Start 4 and end 9 give rangeStart 1, end
        // clamped to 7, rangeEnd 2 and clampedEnd 1. A start of 9 lies past the table, so
        // rangeStart is 3, the item count, and clampedEnd drops to 2.
        if (start >= startIndex.length) {
            rangeStart = values.length;
        } else {
            rangeStart = startIndex[start];
        }
        if (end >= startIndex.length) {
            end = startIndex.length - 1;
        }
        rangeEnd = endIndex[end];
        clampedEnd = rangeStart;
        if (clampedEnd < 0) {
            clampedEnd = 0;
        }
        if (clampedEnd >= values.length) {
            clampedEnd = values.length - 1;
        }
    }

    private void showSaveDialog() {
        // The chooser is built once and reused until close or convertToInternal disposes it.
        if (fileChooser == null) {
            fileChooser = new FileChooser(1, topFrame, "");
            fileChooser.addChoosableFileFilter(fileFilter);
            fileChooser.setupChooser();
            fileChooser.setFileFilter(fileFilter);
            fileChooser.getDialog().pack();
            fileChooser.getDialog().setLocationRelativeTo(topFrame);
            fileChooser.addActionListener(new ChooserListener(this));
        }
        if (filePath != null) {
            fileChooser.setCurrentDirectory(new File(filePath));
            int lastIndexOf;
            // 46 is the code for '.', so the suggested name replaces the extension of fileName
            // with another suffix; a name without a dot gets no suggested file.
            if ((lastIndexOf = fileName.lastIndexOf(46)) >= 0) {
                String newName = fileName.substring(0, lastIndexOf) + encodedStrings[2];
                fileChooser.setSelectedFile(new File(filePath, newName));
            }
        }
        fileChooser.setDialogTitle(encodedStrings[0] + fileName + encodedStrings[1]);
        fileChooser.setDialogVisible(true);
    }

    boolean saveToFile(File file, Component component) {
        // Returns false when the user declines to overwrite an existing file, or when the file
        // cannot be opened or written; failures show an alert first. The writer is closed on both
        // the failure path and the success path.
        if (file.exists() && !MessageDialog.confirmFileAction(component, file)) {
            return false;
        }
        Object placeholder = null;
        FileWriter writer;
        try {
            writer = new FileWriter(file);
        } catch (IOException e) {
            MessageDialog.showAlert(component, FileIo.describeStreamFailure(e, file, encodedStrings[46]));
            return false;
        }
        try {
            writer.write(toText());
        } catch (IOException e) {
            MessageDialog.showAlert(component, FileIo.describeStreamFailure(e, file, encodedStrings[46]));
            FileIo.closeWriter(writer);
            return false;
        }
        FileIo.closeWriter(writer);
        return true;
    }

    public String toText() {
        // Writes the series names on one line, the weights on the next, then each row of values
        // led by its 1-based row number. Names {a,b}, weights {1.0,2.0} and one row {3.0,4.0} give
        // the lines a b, then 1.0 2.0, then 1 3.0 4.0. The column count comes from the first row,
        // so every row is taken to be that wide.
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < names.length; index++) {
            if (index > 0) {
                buffer.append(" ");
            }
            buffer.append(names[index]);
        }
        buffer.append("\n");
        for (int index = 0; index < weights.length; index++) {
            if (index > 0) {
                buffer.append(" ");
            }
            buffer.append(weights[index]);
        }
        buffer.append("\n");
        for (int row = 0; row < values.length; row++) {
            buffer.append("" + (row + 1));
            for (int col = 0; col < values[0].length; col++) {
                buffer.append(" " + values[row][col]);
            }
            buffer.append("\n");
        }
        return new String(buffer);
    }

    @Override
    protected void onHide() {
        // Hiding is treated as closing the view.
        super.onHide();
        close();
    }

    @Override
    public void setVisible(boolean visible) {
        // Keeps the MainFrame entry in step: a shown window is registered again and a hidden one
        // is removed.
        super.setVisible(visible);
        if (visible) {
            MainFrame.getInstance().updateEntry(getKey(), this, getListener());
        } else {
            MainFrame.getInstance().removeEntry(this, getListener());
        }
    }

    private String getKey() {
        return encodedStrings[47] + fileName + "";
    }

    @Override
    public String getTypeName() {
        // String concatenation turns a null fileName into the text null.
        return "" + fileName + "";
    }

    @Override
    public void convertToInternal() {
        // Does nothing if the view is already internal; otherwise the chooser dialog is disposed
        // and the info toggle hidden before switching.
        if (internalFrame != null) {
            return;
        }
        if (fileChooser != null) {
            fileChooser.getDialog().dispose();
            fileChooser = null;
        }
        if (infoToggle != null) {
            infoToggle.setVisible(false);
        }
        super.convertToInternal();
    }

    @Override
    public void convertToExternal() {
        if (windowFrame != null) {
            return;
        }
        if (infoToggle != null) {
            infoToggle.setVisible(true);
        }
        super.convertToExternal();
    }

    @Override
    public void onWindowModeChanged() {
        // Toolbar visibility follows isMenuAllowed().
        toolbarPanel.setVisible(isMenuAllowed());
    }

    private static char[] encodeChars(String text) {
        // Only a one-character string has its character XORed with 0x34; text of any other length
        // passes through unchanged.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key and interns the result
    private static String decodeChars(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] chars2 = chars;
            int index = i;
            char c = chars2[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars2[index] = (char) (c ^ key);
        }
        // The array passed in is overwritten in place, and interning makes equal results share one
        // String instance; the sixth character reuses the key of the first.
        return new String(chars).intern();
    }
}
