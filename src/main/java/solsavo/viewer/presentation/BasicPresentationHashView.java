package solsavo.viewer.presentation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.gui.ViewIcons;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.SizeLabel;
import unnamed.UndoableTextArea;

/**
 * A basic abstract Viewer that lays out items made of key and value entries.
 * @see Viewer
 */
public abstract class BasicPresentationHashView extends javax.swing.JPanel implements Viewer
{
	/**
	 * The initialization data for this view.
	 * @see Viewer
	 */
	ViewerInitData initData;

	/**
	 * The current item count, as set in setItemCount().
	 */
	int itemCount;

	private int cellGap;

	/**
	 * The index of the currently selected item.
	 */
	int selectedIndex = -1;

	/**
	 * The index of the currently selected entry.
	 */
	int selectedEntryIndex = -1;

	/**
	 * A constant indicating that the most recent selection event was on a key component.
	 */
	public static final int KEY = 0;

	/**
	 * A constant indicating that the most recent selection event was on a value.
	 */
	public static final int VALUE = 1;

	/**
	 * A constant indicating that the most recent selection event was on a
	 * container.
	 */
	public static final int CONTAINER = 2;

	/**
	 * The type of the most recent selection event, KEY, VALUE or CONTAINER.
	 */
	int selectionType;

	/**
	 * The number of items that fit in the view, as computed by the layout.
	 */
	int visibleItemCount = 1;

	/**
	 * The display offset from 0th item.
	 */
	int offset;

	private int cachedCount;

	/**
	 * The element width setting from the width slider, between 10 and 250.
	 */
	int elementWidth;

	/**
	 * 2-d array containing cached entry data.
	 * Entries are mapped by visible item index and entry index.
	 */
	HashCell[][] entries = new HashCell[1][];

	/**
	 * A panel covering the viewing area.
	 */
	private JPanel canvas;

	/**
	 * A container panel for the scroll bar.
	 */
	JPanel scrollPanel;

	/**
	 * The scroll bar for the view.
	 */
	JScrollBar scrollBar;

	/**
	 * A text area to display error strings.
	 */
	private JTextArea errorArea;

	/**
	 * The component containing the scroll panel and an optional accessory panel.
	 */
	JSplitPane splitPane;

	/**
	 * An accessory pane for use in full pane mode.
	 */
	private JComponent accessoryPane;

	/**
	 * The embedded visibility state toggle button.
	 */
	JToggleButton embeddedToggle;

	/**
	 * The simple visibility state toggle button.
	 */
	JToggleButton simpleToggle;

	/**
	 * The last known embedded visibility state.
	 */
	boolean embedded;

	/**
	 * The last known simple visibility state.
	 */
	boolean simple;

	/**
	 * An etched border with a small empty inset.
	 */
	static Border compoundBorder =
		BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2));

	/**
	 * Displays the current total count.
	 */
	private JLabel countLabel;

	/**
	 * True if the layout is currently vertical, and false if
	 * it is horizontal.
	 */
	boolean vertical;

	/**
	 * If true, the toolbar and accessory pane are enabled.
	 */
	private boolean toolbarEnabled;

	/**
	 * Whether updates are enabled.
	 */
	boolean updateEnabled = true;

	/**
	 * Map of settings cached by settings key.
	 */
	private static Map settingsCache = new HashMap();

	/**
	 * The global settings of this view, updated by the tool bar controls.
	 */
	HashViewOptions normalMenuState;

	/**
	 * The padding around key or value components.
	 */
	int padding;

	/**
	 * The gap between container elements.
	 */
	int gap;

	/**
	 * The gap between the container, and optional index.
	 */
	int smallGap;

	/**
	 * The inter-line space between text lines.
	 */
	int lineSpace;

	/**
	 * The inter-item gap between the vertical or horizontal
	 * placement of keys and values.
	 */
	int itemGap;

	/**
	 * The width of the value cells.
	 */
	int valueWidth;

	/**
	 * The height of the value or key cells.
	 */
	int itemHeight;

	/**
	 * The width of an individual key or value, and optional label.
	 */
	private int itemWidth;

	/**
	 * The total extent available for a key or value.
	 */
	private int itemExtent;

	/**
	 * The vertical extent of display items.
	 */
	int rowExtent;

	/**
	 * The horizontal extent of display items.
	 */
	int columnExtent;

	/**
	 * The height of a line of text.
	 */
	int lineHeight;

	/**
	 * The height of key and value labels.
	 */
	private int labelHeight;

	/**
	 * The origin offset of the first item in view.
	 */
	int originOffset;

	/**
	 * The perpendicular axis location of the first item in view.
	 */
	int originEdge;

	/**
	 * The width of the index labels.
	 */
	private int indexLabelWidth;

	/**
	 * Highlight color used to display the current selection.
	 */
	static Color highlightColor = new Color(255, 255, 0x99);

	/**
	 * Error text color.
	 */
	static Color errorColor = new Color(200, 0, 0x0);

	/**
	 * Key color.
	 */
	static Color keyColor = new Color(0xbc, 0xdd, 255);

	/**
	 * Container color.
	 */
	static Color containerColor = new Color(0xcc, 0xff, 0x99);

	/**
	 * The current scale value.
	 */
	int fontScale;

	/**
	 * String array, decoded during static init.
	 */
	private static String[] strings =
		{decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")),
		 decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")),
		 decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")),
		 decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")),
		 decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")),
		 decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")),
		 decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")),
		 decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")),
		 decodeString(toCharArrayMasked(""))};


	/**
	 * Creates a BasicPresentationHashView with the toolbar disabled.
	 * @see #BasicPresentationHashView(boolean)
	 */
	public BasicPresentationHashView()
	{
		this(false);
	}


	/**
	 * Creates a BasicPresentationHashView instance, intended to be initialized
	 * by a call to build.  True should be passed for the toolbar enabled
	 * argument for views that are used in full pane mode.
	 * @param enableToolbar if true, the toolbar and accessory pane are enabled
	 * @see solsavo.Viewer
	 */
	public BasicPresentationHashView(boolean enableToolbar)
	{
		HashViewOptions options = loadGlobalSettings();
		normalMenuState = options;
		vertical = options.showLabels;
		embedded = options.showIndices;
		simple = options.showValues;
		elementWidth = options.cellWidth;
		fontScale = options.cellHeight;
		this.toolbarEnabled = enableToolbar;
		addComponentListener(new ShownDividerListener(this));
	}


	/**
	 * Loads the settings for this view, creating them if they
	 * do not yet exist in the cache.  This method calls getGlobalSettingsKey
	 * to obtain the settings key.
	 * @return the settings for this view instance
	 * @see #getGlobalSettingsKey
	 */
	private HashViewOptions loadGlobalSettings()
	{
		String globalKey = getGlobalSettingsKey();
		HashViewOptions settings = (HashViewOptions) settingsCache.get(globalKey);

		//
		//  Generate defaults.
		//
		if (settings == null)
		{
			settings = new HashViewOptions();
			storeSettings(settings);
			settingsCache.put(globalKey, settings);
		}

		return settings;
	}


	/**
	 * Returns the global settings key for this view.  If a derived
	 * object is intended to co-share the same global settings,
	 * then this method may be overriden.
	 */
	public String getGlobalSettingsKey()
	{
		return getClass().getName();
	}


	/**
	 * {@inheritDoc}
	 */
	public void build(ViewerInitData initData)
	{
		this.initData = initData;

		//
		//  Stack the currently active view and the alternate
		//  error display.
		//
		setLayout(new CardLayout());

		JPanel viewPanel = new JPanel(false);
		viewPanel.setLayout(new BorderLayout());

		//
		//  Create the toolbar.
		//
		JToolBar toolbar = new JToolBar();
		toolbar.setMargin(new Insets(0, 0, 0, 0));
		toolbar.setFloatable(false);
		viewPanel.add(toolbar, strings[21]);

		if (toolbarEnabled)
		{
			ToolbarToggleButton orientationToggle = new ToolbarToggleButton();
			orientationToggle.setToolTipText(strings[22]);
			orientationToggle.addActionListener(new BasicHashOrientationListener(this, orientationToggle));
			orientationToggle.setIcon(ViewIcons.getIcon(strings[11]));
			orientationToggle.setSelectedIcon(ViewIcons.getIcon(strings[8]));
			orientationToggle.setSelected(vertical);
			toolbar.add(orientationToggle);

			embeddedToggle = new ToolbarToggleButton();
			embeddedToggle.setSelected(embedded);
			embeddedToggle.setToolTipText(embedded ? strings[18] : strings[16]);
			embeddedToggle.addActionListener(new SelectionToggleListener(this));
			embeddedToggle.setIcon(ViewIcons.getIcon(strings[4]));
			embeddedToggle.setSelectedIcon(ViewIcons.getIcon(strings[19]));
			toolbar.add(embeddedToggle);

			simpleToggle = new ToolbarToggleButton();
			simpleToggle.setSelected(simple);
			simpleToggle.setToolTipText(simple ? strings[9] : strings[15]);
			simpleToggle.addActionListener(new BasicHashSelectionListener(this));
			simpleToggle.setIcon(ViewIcons.getIcon(strings[3]));
			simpleToggle.setSelectedIcon(ViewIcons.getIcon(strings[20]));
			toolbar.add(simpleToggle);

			toolbar.addSeparator();
		}

		//
		//  Element width slider.
		//
		JSlider rowsSlider = new JSlider(10, 250, elementWidth);
		rowsSlider.setMajorTickSpacing(30);
		rowsSlider.setPaintTicks(false);
		JPanel rowsPanel = new JPanel(false);
		rowsPanel.setLayout(new BorderLayout());
		rowsPanel.setBorder(BorderFactory.createEtchedBorder());
		rowsPanel.add(new JLabel(strings[7]), strings[12]);
		rowsPanel.add(rowsSlider, strings[17]);
		SizeLabel rowCountLabel = new SizeLabel();
		rowCountLabel.setValue(elementWidth / 10d);
		rowsPanel.add(rowCountLabel, strings[6]);

		//
		//  Insert the panel into the toolbar.
		//
		toolbar.add(rowsPanel);

		rowsSlider.addChangeListener(new ColumnsSliderListener(this, rowsSlider, rowCountLabel));
		toolbar.addSeparator();

		//
		//  Font scaling factor.
		//
		JPanel scalePanel = new JPanel(false);
		scalePanel.setLayout(new BorderLayout());
		scalePanel.setBorder(BorderFactory.createEtchedBorder());
		JSlider scaleSlider = new JSlider(0, 80, fontScale);
		scaleSlider.setMajorTickSpacing(10);
		scaleSlider.setPaintTicks(false);
		scalePanel.add(new JLabel(strings[10]), strings[12]);
		scalePanel.add(scaleSlider, strings[17]);
		SizeLabel scaleLabel = new SizeLabel();
		scalePanel.add(scaleLabel, strings[6]);

		//
		//  Insert the slider into the toolbar.
		//
		toolbar.add(scalePanel);

		scaleLabel.setValue(Math.pow(2.0, (double) (fontScale - 40) / 20d));
		scaleSlider.addChangeListener(new ScaleSliderListener(this, scaleSlider, scaleLabel));

		toolbar.addSeparator();

		countLabel = new JLabel(strings[13]);
		toolbar.add(countLabel);

		//
		//  Create the scroll and view canvas panels.
		//
		scrollPanel = new JPanel(false);
		scrollPanel.setLayout(new BorderLayout());
		scrollPanel.setBorder(BorderFactory.createEtchedBorder());

		//
		//  Determine the original orientation.
		//
		scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
		if (vertical)
		{
			scrollBar.setOrientation(JScrollBar.VERTICAL);
			scrollPanel.add(scrollBar, strings[6]);
		}
		else
		{
			scrollBar.setOrientation(JScrollBar.HORIZONTAL);
			scrollPanel.add(scrollBar, strings[14]);
		}

		scrollBar.addAdjustmentListener(new ScrollPositionListener(this));

		canvas = new HashViewPanel(this, false);
		scrollPanel.add(canvas, strings[17]);

		canvas.addMouseListener(new HashViewMouseListener(this));
		canvas.addMouseWheelListener(new HashViewWheelListener(this));

		//
		//  Create the split-pane containing the scroller
		//  and the accessory pane.
		//
		if (toolbarEnabled)
		{
			splitPane = new JSplitPane(vertical ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
			splitPane.setResizeWeight(0.5);
			splitPane.setOneTouchExpandable(true);
			splitPane.setTopComponent(scrollPanel);

			//
			//  The accessory pane is set empty.
			//
			accessoryPane = new JPanel(false);
			((JPanel) accessoryPane).setLayout(new BorderLayout());
			splitPane.setBottomComponent(accessoryPane);

			viewPanel.add(splitPane, strings[17]);
		}
		else
		{
			//
			//  No accessory pane.
			//
			viewPanel.add(scrollPanel, strings[17]);
		}

		//
		//  Construct the main display view.
		//
		add(viewPanel, strings[5]);

		//
		//  Construct the error display.
		//
		errorArea = new UndoableTextArea();
		errorArea.setEditable(false);
		errorArea.setLineWrap(true);
		errorArea.setWrapStyleWord(true);

		JScrollPane popupPane = new JScrollPane(errorArea);
		add(popupPane, strings[23]);

		((CardLayout) getLayout()).show(this, strings[5]);
	}


	/**
	 * {@inheritDoc}
	 */
	public void destroy()
	{
	}


	/**
	 * {@inheritDoc}
	 */
	public void setError(String msg)
	{
		errorArea.setText(msg == null ? "" : msg);
		((CardLayout) getLayout()).show(this, msg == null ? strings[5] : strings[23]);
	}


	/**
	 * Called to update the graphical metrics and layout values
	 * for the view.
	 */
	void updateLayout(boolean updateGui)
	{
		int paneHeight = canvas.getHeight();
		int paneWidth = canvas.getWidth();
		Font baseFont = scaleFont(canvas.getFont());
		FontMetrics fm = canvas.getFontMetrics(baseFont);

		//
		//  Derive the metrics from the scaled font height.
		//
		lineHeight = fm.getHeight();
		labelHeight = lineHeight * 3 / 4;
		padding = Math.max(1, lineHeight / 10 + 1);
		gap = Math.max(1, lineHeight / 10 + 1);
		smallGap = Math.max(1, lineHeight / 20 + 1);
		lineSpace = gap + ((gap + 1) / 2) * 2;
		itemGap = (lineHeight / 4);
		itemHeight = ((lineHeight + padding * 2 + gap * 2 + 1) / 2) * 2 + gap % 2;

		//
		//  The value cell width sizes from the width selection slider.
		//
		valueWidth =
			((fm.stringWidth("") * elementWidth / 10 + (gap + padding) * 2 + 1) / 2) * 2
				+ gap % 2;

		//
		//  If vertical is true but embedded is false, then use a stacked layout.
		//
		if (vertical && !embedded)
		{
			itemExtent = (itemHeight * 2 - gap * 2) + (smallGap * 2) + (itemGap * 2) + lineSpace;
			itemWidth = gap * 2 + itemGap * 2 + lineSpace;
		}
		else
		{
			//
			//  Otherwise, use key | value layout.
			//
			itemExtent = (itemHeight * 2) + (embedded
				? padding * 3 + gap * 2 + (simple ? 0 : smallGap + padding)
				: ((padding + 1) / 2) * 2);
			itemWidth = (2 * gap) + (simple ? 0 : itemGap * 2 + lineSpace + smallGap) + (embedded
				? valueWidth + padding * 2
				: itemGap * 2 + lineSpace);
		}

		if (vertical)
		{
			rowExtent = itemExtent + padding * 2 + gap;
			columnExtent = itemGap * 2 + lineSpace + gap * 2;
		}
		else
		{
			rowExtent = itemGap * 2 + lineSpace + gap * 2;
			columnExtent = itemWidth + padding * 4 + gap + (embedded ? 0 : labelHeight + valueWidth);
		}

		//
		//  Determine the number of visible elements.
		//
		int visibleCount;

		if (vertical)
		{
			visibleCount =
				(paneHeight - (fm.getHeight() + padding * 2 * 2) * 2 - gap) / (rowExtent - gap);
		}
		else
		{
			visibleCount =
				(paneWidth - (fm.stringWidth(strings[1]) + padding * 2) * 2 - gap)
					/ (columnExtent - gap);
		}

		//
		//  Set at least 1.
		//
		if (visibleCount <= 0)
		{
			visibleCount = 1;
		}

		if (visibleCount > itemCount)
		{
			visibleCount = itemCount;
		}

		//
		//  Resize the entry array when the visible count changes.
		//  The old rows are kept only when it shrinks.
		//
		boolean visibleGrew = visibleCount > visibleItemCount;

		if (visibleCount != visibleItemCount)
		{
			HashCell[][] newCells = new HashCell[visibleCount][];

			if (!visibleGrew)
			{
				System.arraycopy(entries, 0, newCells, 0, Math.min(visibleItemCount, visibleCount));
			}

			entries = newCells;
		}

		visibleItemCount = visibleCount;

		//
		//  Only update the scroll range if it has changed.
		//
		if (scrollBar.getVisibleAmount() != visibleCount || scrollBar.getMaximum() != itemCount)
		{
			int savedIndex = scrollBar.getValue();
			scrollBar.setValue(0);
			scrollBar.setVisibleAmount(visibleCount);
			scrollBar.setBlockIncrement(visibleCount - 1);
			scrollBar.setMaximum(itemCount);
			scrollBar.setValue(savedIndex);

			//
			//  Update the visibility of the scroll bar.
			//
			if (scrollBar.isVisible() != (itemCount > visibleItemCount))
			{
				SwingUtilities.invokeLater(new VisibilityUpdater(this));
			}
		}

		//
		//  Position the first item and the index labels.
		//
		if (vertical)
		{
			//
			//  Compute the number of digits, using a single digit for
			//  fewer than two items.
			//
			int labelDigits = itemCount > 1 ? (int) (Math.log((double) (itemCount - 1)) / Math.log(10d) + 1d) : 1;
			indexLabelWidth = fm.stringWidth(strings[0].substring(0, labelDigits));
			originOffset = (paneHeight - ((rowExtent - gap) * visibleItemCount + gap)) / 2;
			originEdge = padding * 5 + indexLabelWidth + padding;
		}
		else
		{
			originOffset = (paneWidth - ((columnExtent - gap) * visibleItemCount + gap)) / 2;
			originEdge = paneHeight - padding * 5 - fm.getAscent() - padding;
		}

		if (visibleGrew && updateGui)
		{
			//
			//  Update to read any newly available elements. This
			//  prevents blank entries in the rows array.
			//
			initData.update();
		}
		else
		{
			canvas.repaint();
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public JComponent getComponent()
	{
		return this;
	}


	/**
	 * Returns the short view name.
	 * @see #getPriority
	 */
	public abstract String getViewName();


	/**
	 * Returns the view priority.
	 * @see #getViewName
	 */
	public abstract int getPriority();


	/**
	 * Does nothing.
	 * @see Viewer#setFrozen
	 */
	public void setFrozen()
	{
	}


	/**
	 * {@inheritDoc}
	 */
	public void setItemCount(int itemCount, int totalCount)
	{
		if (this.itemCount != itemCount)
		{
			this.itemCount = itemCount;

			//
			//  If the selection is beyond the new count, then set it to -1.
			//
			if (selectedIndex >= this.itemCount)
			{
				selectedIndex = -1;
			}

			//
			//  Recompute the layout for the new count.
			//
			updateLayout(false);
		}

		countLabel.setText(strings[2] + totalCount);
	}


	/**
	 * {@inheritDoc}
	 */
	public int getOffset()
	{
		return offset;
	}


	/**
	 * {@inheritDoc}
	 */
	public int getVisibleItemCount()
	{
		return visibleItemCount;
	}


	/**
	 * {@inheritDoc}
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}


	/**
	 * {@inheritDoc}
	 */
	public int getSelectedEntryIndex()
	{
		return selectedEntryIndex;
	}


	/**
	 * {@inheritDoc}
	 * @see #KEY
	 * @see #VALUE
	 * @see #CONTAINER
	 */
	public int getSelectionType()
	{
		return selectionType;
	}


	/**
	 * Sets the entry count for a given element index.
	 * @param index the zero-offset index of the visible item
	 * @param entryCount the number of entries within the item
	 */
	public void setItemEntryCount(int index, int entryCount)
	{
		entries[index] = new HashCell[entryCount];
	}


	/**
	 * Sets the presentation text data by location.
	 * @param itemIndex the index of the item to set
	 * @param entryIndex the index of the entry to set
	 * @param keyText the key text to set
	 * @param valueText the value text to set
	 * @param isNativeKey true if the key is native
	 * @param isPrimitiveKey true if the key is primitive
	 * @param isNativeElement true if the value is native
	 * @param isPrimitiveElement true if the value is primitive
	 */
	public void setItemData(int itemIndex,
							int entryIndex,
							String keyText,
							String valueText,
							boolean isNativeKey,
							boolean isPrimitiveKey,
							boolean isNativeElement,
							boolean isPrimitiveElement)
	{
		HashCell cell = new HashCell(keyText, valueText, isNativeKey, isPrimitiveKey, isNativeElement, isPrimitiveElement);
		entries[itemIndex][entryIndex] = cell;
	}


	/**
	 * {@inheritDoc}
	 */
	public abstract void update(Value rawElement, ViewerUpdateData inputData, DebugContext context) throws ViewerException;


	/**
	 * An accessory pane to allow the view to add additional information about itself.
	 * By default, this is a blank panel which can be added to by a derived class.
	 */
	public JComponent getAccessoryPane()
	{
		return accessoryPane;
	}


	/**
	 * Returns a bold version of the font, scaled by 2^((fontScale - 40) / 20),
	 * so that a scale of 40 keeps the original size.
	 */
	Font scaleFont(Font font)
	{
		return font.deriveFont(Font.BOLD, font.getSize() * (float) Math.pow(2d, (double) (fontScale - 40) / 20d));
	}


	//
	//  Geometry helpers.
	//


	/**
	 * Returns the bounding box of an item. A negative entry index
	 * returns the bounds of the whole item cell.
	 * @param index the index of the data item
	 * @param entryIndex the index of the entry within the item
	 * @return the bounding box of the component
	 */
	final Rectangle itemBounds(int index, int entryIndex)
	{
		Rectangle bounds;
		int itemIndex = index - offset;

		if (entryIndex < 0)
		{
			//
			//  Return the cell bounds.
			//
			if (vertical)
			{
				int boundsY = originOffset + itemIndex * (rowExtent - gap);
				bounds = new Rectangle(originEdge, boundsY, columnExtent, rowExtent);
			}
			else
			{
				int boundsX = originOffset + itemIndex * (columnExtent - gap);
				bounds = new Rectangle(boundsX, originEdge - rowExtent, columnExtent, rowExtent);
			}
		}
		else
		{
			//
			//  Return the key or value bounds.
			//
			if (vertical)
			{
				int boundsY = originOffset + itemIndex * (rowExtent - gap)
														+ (rowExtent - itemExtent) / 2;
				int innerWidth = itemWidth;

				if (!embedded)
				{
					innerWidth += labelHeight + valueWidth;
				}

				bounds =
					new Rectangle(originEdge + columnExtent + lineHeight + (lineHeight + innerWidth)
										* entryIndex, boundsY, itemWidth, itemExtent);
			}
			else
			{
				int innerWidth = itemWidth;

				if (!embedded)
				{
					innerWidth += labelHeight + valueWidth;
				}

				int boundsX = originOffset + itemIndex * (columnExtent - gap)
													+ (columnExtent - innerWidth) / 2;
				bounds =
					new Rectangle(boundsX, originEdge - rowExtent - (lineHeight + itemExtent)
							* (entryIndex + 1), itemWidth, itemExtent);
			}
		}

		return bounds;
	}


	/**
	 * Returns the bounding box of a value at a given index.
	 */
	final Rectangle valueBounds(int index, int entry)
	{
		Rectangle bounds = itemBounds(index, entry);

		//
		//  Offset the horizontal component past the item if not embedded.
		//
		if (!embedded)
		{
			bounds.x += itemWidth + labelHeight;
		}
		else if (!simple && !vertical)
		{
			bounds.x += itemWidth - gap - padding - valueWidth;
		}
		else
		{
			bounds.x += gap + padding;
		}

		//
		//  Offset the vertical component if embedded.
		//
		if (embedded)
		{
			bounds.y += gap + padding;
		}

		bounds.width = valueWidth;
		bounds.height = itemHeight;

		return bounds;
	}


	/**
	 * Returns the bounding box of a key at a given index.
	 */
	final Rectangle keyBounds(int index, int entry)
	{
		Rectangle bounds = itemBounds(index, entry);

		//
		//  Offset the horizontal component past the item if not embedded.
		//
		if (!embedded)
		{
			bounds.x += itemWidth + labelHeight;
		}
		else if (!simple && !vertical)
		{
			bounds.x += itemWidth - gap - padding - valueWidth;
		}
		else
		{
			bounds.x += gap + padding;
		}

		//
		//  Vertically offset.
		//
		bounds.y += itemExtent - itemHeight;

		//
		//  Offset the vertical component if embedded.
		//
		if (embedded)
		{
			bounds.y -= gap + padding;
		}

		bounds.width = valueWidth;
		bounds.height = itemHeight;

		return bounds;
	}


	/**
	 * Invalidates the view causing it to refresh.
	 */
	public void updateView()
	{
		canvas.repaint();
	}


	/**
	 * Ensures that a given index is in view, scrolling if necessary.
	 * @param index the index to make visible
	 * @param entryIndex an ignored parameter (not relevant to this implementation)
	 */
	public void ensureVisible(int index, int entryIndex)
	{
		if (index < offset || index >= offset + visibleItemCount)
		{
			if (index < offset)
			{
				offset = index;
			}
			else
			{
				offset = index - visibleItemCount + 1;
			}

			scrollBar.setValue(offset);
		}
	}


	/**
	 * Sets the selection for this view.
	 */
	public void setSelection(int index, int entryIndex, int selectionType)
	{
		this.selectedIndex = index;
		this.selectedEntryIndex = entryIndex;
		this.selectionType = selectionType;
	}


	/**
	 * Stores this view's default settings, clamping the element width to 10..250.
	 * @param settings the global view settings
	 * @see #loadGlobalSettings
	 */
	private void storeSettings(HashViewOptions settings)
	{
		settings.showLabels = isVertical();
		settings.showIndices = isEmbedded();
		settings.showValues = isSimple();
		settings.cellWidth = getElementWidth();

        if (settings.cellWidth < 10)
		{
			settings.cellWidth = 10;
		}
		if (settings.cellWidth > 250)
		{
			settings.cellWidth = 250;
		}
	}


	/**
	 * Returns true if this view is activated in vertical orientation.
     * Derived classes may override this to change the default.
	 */
	public boolean isVertical()
	{
		return false;
	}


	/**
	 * Returns true if this view is activated in embedded display mode.
     * Derived classes may override this to change the default.
	 */
	public boolean isEmbedded()
	{
		return false;
	}


	/**
	 * Returns true if this view is activated in simple display mode.
     * Derived classes may override this to change the default.
	 */
	public boolean isSimple()
	{
		return false;
	}


	/**
	 * Returns the default element width of this view.
     * Derived classes may override this to change the default.
	 */
	public int getElementWidth()
	{
		return 40;
	}


	private static char[] toCharArrayMasked(String input)
	{
		char[] raw = input.toCharArray();

		if (raw.length == 1)
		{
			raw[0] ^= 12;
		}

		return raw;
	}


	private static String decodeString(char[] input)
	{
		int length = input.length;

		for (int i = 0; i < length; i++)
		{
			input[i] ^= switch (i % 5)
			{
				case 0 -> 0x0049;
				case 1 -> 0x0034;
				case 2 -> 0x0050;
				case 3 -> 0x0057;
				default -> 0x000c;
			};
		}

		return new String(input).intern();
	}
}
