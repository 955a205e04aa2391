/*
 * A Swing panel that shows a long run of string items through a list holding only as many rows as
 * fit on screen, with a separate scroll bar standing in for the whole range. build must run first,
 * because it creates the list model, both toolbars, the scroll bar, an optional split with an
 * accessory pane, and an error card. The panel's CardLayout switches between the normal card and
 * the error card. updateScrollBar fits the model to the list height, re-ranges the scroll bar and
 * calls initData.update() when rows were added. setItemCount sets the total that drives the scroll
 * range, the button visibility and the count label, and setItemText fills the rows the model
 * holds.
 */
package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.gui.ViewIcons;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.UndoableTextArea;

abstract public class StringListView extends JPanel implements Viewer {

    /**
     * Kept from build so that updateScrollBar can call update() on it once the row count has
     * grown.
     */
    ViewerInitData initData;

    // model implementation state
    int offset;
    /**
     * Total number of items, set by setItemCount; it sizes the scroll bar range, decides which
     * buttons show, and is shown in the count label.
     */
    private int itemCount;
    /**
     * Returned by getSelectedIndex; it is package-visible and is only read in this file.
     */
    int selectedIndex;
    JList list;
    /**
     * Holds one string per on-screen row, not one per item; its size follows how many rows fit the
     * list height, and it starts with one blank entry.
     */
    private DefaultListModel model;
    /**
     * Its range is counted in items, not pixels: with visible amount v and maximum v + itemCount -
     * 1, the value runs from 0 to itemCount - 1.
     */
    JScrollBar scrollBar;

    // Various GUI states
    static Border border;
    /**
     * Parallel to tooltipTexts, modes and thresholds: entry i of each configures buttons[i] in
     * build and updateButtons.
     */
    private static String[] iconNames;
    private static String[] tooltipTexts;
    /**
     * In build, a mode of zero makes a plain IconButton and any other value is passed to a
     * CountButton.
     */
    private static int[] modes;
    /**
     * updateButtons shows and enables button i only while itemCount is at least thresholds[i].
     */
    private static int[] thresholds;

    /**
     * Rewritten by setItemCount as a prefix label followed by the item count.
     */
    private JLabel countLabel;

    /**
     * Filled by setError and shown on its own card, separate from the list.
     */
    private JTextArea errorArea;

    /**
     * Created only for split views and null otherwise; getAccessoryPane returns it as it is.
     */
    private JComponent accessoryPane;
    JSplitPane splitPane;
    /**
     * Visible only while at least one mode button is visible, so it never separates nothing from
     * the count label.
     */
    private JToolBar.Separator separator;
    /**
     * Second toolbar holding the clear controls; build adds it hidden, and nothing in this file
     * shows it again.
     */
    JToolBar toolBar;

    /**
     * Fixed at construction; build reads it to decide whether to add the toggle button and the
     * split pane with its accessory pane.
     */
    private boolean split;

    /**
     * Layout constraints, card names, tooltips, icon names and label texts used by build, setError
     * and setItemCount, each made at class load by passing a constant through scramble and then
     * unscramble.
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
            unscramble(scramble(""))
    };

    static {
        // An etched outline with 2 pixels of padding inside, shared by the toolbar buttons of
        // every instance.
        border = BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(2, 2, 2, 2));

        iconNames = new String[]{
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

        tooltipTexts = new String[]{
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

        modes = new int[]{};

        thresholds = new int[]{};
    }

    /**
     * One slot per icon name; build fills it and updateButtons toggles each entry.
     */
    private AbstractButton[] buttons
            = new AbstractButton[iconNames.length];


    /**
     * Builds a view with no split pane and no accessory pane.
     */
    public StringListView() {
        this(false);
    }

    public StringListView(boolean split) {
        this.split = split;
    }

    /**
     * Must run before any method that touches the widgets; of those, setFrozen is the only one
     * that checks whether build has run.
     */
    public void build(ViewerInitData initData) {
        this.initData = initData;

        model = new DefaultListModel();
        // The model always has at least row 0, which updateScrollBar measures to get the cell
        // height.
        model.add(0, " ");

        list = new ItemList(this, model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection keeps at most one row selected, and selecting row 0 up front means a
        // selection exists from the start.
        list.setSelectedIndex(0);
        list.addListSelectionListener(new SelectionListener(this));

        // The panel itself has two cards, the normal root view and the error view, and setError
        // switches between them.
        setLayout(new CardLayout());

        JPanel root = new JPanel(false);
        root.setLayout(new BorderLayout());

        // This toolbar stays visible and holds the optional toggle, the mode buttons, a separator
        // and the count label, in that order.
        JToolBar forceToolbarDisplay = new JToolBar();
        forceToolbarDisplay.setMargin(new Insets(0, 0, 0, 0));
        forceToolbarDisplay.setFloatable(false);
        root.add(forceToolbarDisplay, labels[9]);

        JPanel cards = new JPanel(false);
        cards.setLayout(new BorderLayout());
        root.add(cards, labels[0]);

        toolBar = new JToolBar();
        toolBar.setMargin(new Insets(0, 0, 0, 0));
        toolBar.setFloatable(false);

        // The ClearButton and the text button are tied together through ClearActionListener, which
        // receives both this view and the ClearButton.
        ClearButton clear = new ClearButton(this, 8);
        toolBar.add(clear);

        JButton clearButton = new JButton(labels[2]);
        toolBar.add(clearButton);
        clearButton.addActionListener(new ClearActionListener(this, clear));

        toolBar.addSeparator();
        toolBar.setVisible(false);

        cards.add(toolBar, labels[9]);

        // Only split views get the toggle button, with one icon for the normal state and one for
        // the selected state, followed by a separator.
        if (split) {
            JToggleButton button = new ToggleViewButton(this);
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBorder(border);
            button.setToolTipText(labels[1]);
            button.addActionListener(new ToggleActionListener(this, button));

            button.setIcon(ViewIcons.getIcon(labels[7]));
            button.setSelectedIcon(ViewIcons.getIcon(labels[3]));

            forceToolbarDisplay.add(button);
            forceToolbarDisplay.addSeparator();
        }

        ButtonActionListener buttonListener
                = new ButtonActionListener(this);
        // Every button starts hidden and disabled until updateButtons shows it, and all buttons
        // share one ButtonActionListener.
        for (int i = 0; i < iconNames.length; ++i) {
            AbstractButton button;

            if (modes[i] == 0) {
                button = new IconButton(ViewIcons.getIcon(iconNames[i]));
            } else {
                button = new CountButton(ViewIcons.getIcon(iconNames[i]), modes[i]);
            }

            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBorder(border);
            button.setToolTipText(tooltipTexts[i]);

            button.setVisible(false);
            button.setEnabled(false);

            button.addActionListener(buttonListener);

            forceToolbarDisplay.add(button);
            buttons[i] = button;
        }

        // Hidden at first; updateButtons shows it once any button becomes visible.
        separator = new JToolBar.Separator();
        separator.setVisible(false);
        forceToolbarDisplay.add(separator);

        countLabel = new JLabel(labels[6]);
        forceToolbarDisplay.add(countLabel);


        JPanel listCard = new JPanel(false);
        listCard.setLayout(new BorderLayout());
        listCard.setBorder(BorderFactory.createEtchedBorder());

        // The scroll bar sits beside the list instead of wrapping it in a scroll pane, because the
        // list only ever holds the rows that fit.
        scrollBar = new JScrollBar();
        listCard.add(scrollBar, labels[5]);
        scrollBar.addAdjustmentListener(new ScrollListener(this));

        listCard.add(list, labels[0]);

        // The list is not in a scroll pane, so wheel events are caught on the list itself.
        list.addMouseWheelListener(new WheelListener(this));

        // When split, the list sits on top and the empty accessory panel below; the divider starts
        // halfway and each half takes half of any resize.
        if (split) {
            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            splitPane.setDividerLocation(0.5);
            splitPane.setResizeWeight(0.5);
            splitPane.setOneTouchExpandable(true);
            splitPane.setTopComponent(listCard);

            accessoryPane = new JPanel(false);
            accessoryPane.setLayout(new BorderLayout());
            splitPane.setBottomComponent(accessoryPane);

            cards.add(splitPane, labels[0]);
        } else {
            cards.add(listCard, labels[0]);
        }

        add(root, labels[8]);

        list.addComponentListener(new ResizeListener(this));

        //Error mode
        errorArea = new UndoableTextArea();
        // Read-only, wrapping long messages at word boundaries.
        errorArea.setEditable(false);
        errorArea.setLineWrap(true);

        errorArea.setWrapStyleWord(true);

        // The error text goes inside a scroll pane so long messages stay reachable on the error
        // card.
        add(new JScrollPane(errorArea), labels[4]);

        ((CardLayout) getLayout()).show(this, labels[8]);
    }

    /**
     * Holds nothing that needs releasing.
     */
    public void destroy() {
    }

    /**
     * A null message clears the text and returns to the normal card; any other message, even an
     * empty one, shows the error card.
     */
    public void setError(String message) {
        errorArea.setText((message == null) ? "" : message);
        ((CardLayout) getLayout()).show(this,
                (message == null) ? labels[8] : labels[4]);
    }

    /**
     * Example: height 100 and cell height 16 give rowCount (100 + 15) / 16 = 7; since 7 * 16 = 112
     * > 100, visibleCount is 6. The model gets 7 rows, the last one partly shown, and the scroll
     * bar gets visible amount 6, block increment 5 and maximum 6 + itemCount - 1.
     */
    final void updateScrollBar() {
        final int height = list.getHeight();
        // Clamped to at least 1 so the divisions below cannot divide by zero when the cell has no
        // height yet.
        int cellHeight = list.getCellBounds(0, 0).height;
        if (cellHeight < 1) {
            cellHeight = 1;
        }

        // rows needed to fill the list height
        int rowCount = (height + cellHeight - 1) / cellHeight;
        // A zero or negative height, as before the first layout, still yields one row, so the
        // model is never sized below one.
        if (rowCount <= 0) {
            rowCount = 1;
        }

        // rows that are fully visible
        int visibleCount = (rowCount * cellHeight <= height) ? rowCount : rowCount - 1;
        if (visibleCount < 1) {
            visibleCount = 1;
        }

        // Both flags are taken before setSize, because afterwards the model size already equals
        // rowCount.
        final boolean rowCountChanged = (rowCount != model.getSize());
        final boolean rowCountGrew = (rowCount > model.getSize());

        if (rowCountChanged) {
            model.setSize(rowCount);
        }

        // The current value is saved and set back after the range changes, so the position is
        // kept; the scroll bar clamps it into the new range if it no longer fits.
        if (scrollBar.getVisibleAmount() != visibleCount) {
            int scrollValue = scrollBar.getValue();

            scrollBar.setVisibleAmount(visibleCount);
            // A block increment one row less than a page keeps one row of overlap when paging.
            scrollBar.setBlockIncrement(visibleCount - 1);
            scrollBar.setMaximum(visibleCount + itemCount - 1);

            scrollBar.setValue(scrollValue);
        }

        // Update after screen arithmetic
        if (rowCountGrew) {
            initData.update();
        }
    }

    /*
     * SECTION: Viewer required ==========================================================
     */

    public JComponent getComponent() {
        return this;
    }

    abstract public String getViewName();

    abstract public int getPriority();

    /**
     * Returns early when build has not run; otherwise it disables the list.
     */
    public void setFrozen() {
        if (list == null) {
            return;
        }
        list.setEnabled(false);
    }

    /**
     * Repeating the same count does nothing. A visible amount below 1, as before the first layout,
     * is counted as 1. Example: visible amount 6 and count 50 give maximum 55, so the value runs 0
     * to 49.
     */
    public void setItemCount(int count) {
        if (itemCount != count) {
            itemCount = count;
            final int visibleCount = scrollBar.getVisibleAmount();
            scrollBar.setMaximum(((visibleCount < 1) ? 1 : visibleCount)
                    + itemCount - 1);
            updateButtons();

            countLabel.setText(labels[10] + itemCount);
        }
    }

    public int getOffset() {
        return offset;
    }

    /**
     * This is the number of rows that fit, not itemCount, and it sets the indexes that setItemText
     * accepts.
     */
    public int getVisibleItemCount() {
        return model.getSize();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Null or empty text is stored as a single space, matching the blank first row. The index must
     * be below the model size, or DefaultListModel.set throws ArrayIndexOutOfBoundsException.
     */
    public void setItemText(int index, String text) {
        if (text == null || text.length() == 0) {
            text = " ";
        }

        model.set(index, text);
    }

    public abstract void update(Value value,
                                ViewerUpdateData vu, DebugContext dc) throws ViewerException;

    /**
     * Null unless the view was constructed with split set to true.
     */
    public JComponent getAccessoryPane() {
        return accessoryPane;
    }

    /*
     * SECTION: Remaining ===============================================================
     */

    private void updateButtons() {
        // Example: with thresholds {0, 10} and itemCount 5, button 0 shows, button 1 hides, and
        // the separator shows.
        boolean anyVisible = false;

        for (int i = 0; i < buttons.length; ++i) {
            final boolean visible = (itemCount >= thresholds[i]);

            anyVisible |= visible;

            buttons[i].setVisible(visible);
            buttons[i].setEnabled(visible);
        }

        separator.setVisible(anyVisible);
    }

    // Decoding of the obfuscated string constants

    private static char[] scramble(String label) {
        // XORs the character with 55 only when the string has exactly one character; any other
        // length comes back as an unchanged char array.
        final char[] chars = label.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 55;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask chosen by its position modulo 5; for example, index
     * 7 gives 7 % 5 = 2, which selects 43.
     */
    private static String unscramble(char[] str) {
        final char[] chars = str;
        for (int i = 0, limit = chars.length; i < limit; ++i) {
            final char[] passedReference = chars;
            final int passedIndex = i;
            final int mask;

            switch (i % 5) {

                case 0:
                    mask = 106;
                    break;

                case 1:
                    mask = 108;
                    break;

                case 2:
                    mask = 43;
                    break;

                case 3:
                    mask = 127;
                    break;

                default:
                    mask = 55;
            }

            passedReference[passedIndex] ^= mask;
        }

        // Interned, so equal label strings share one instance.
        return new String(chars).intern();
    }

}
