package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import solsavo.Viewer;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.Value;

import unnamed.BaseDialog;
import unnamed.InputField;
import unnamed.MainFrame;
import unnamed.MessageDialog;
import unnamed.SizeLabel;
import unnamed.SwingUtils;
import unnamed.UndoableTextArea;

/**
 * <p>Generic abstract base class for the more advanced kind of viewers that
 * show data values using a {@link PresentationPanel}.</p>
 */
public abstract class PresentationView extends JPanel implements Viewer
{
	private Settings cachedSettings;
	private boolean valuesAreObjects = true;
	private JPanel paintPanel;
	private SubViewer subViewers[];
	private JSplitPane mainSplit, bottomSplit;
	private JTextArea errorArea, sizeLimitArea;
	private int viewFlags;

	/** A viewer flag that tells {@link #build} to show an 'Animate' toggle button. */
	public static final int ANIMATE = 1;
	/** A viewer flag that tells {@link #build} to show a 'Round Corners' toggle button. */
	public static final int ROUND = 2;
	/** A viewer flag that tells {@link #build} to show a 'Vertical Layout' toggle button. */
	public static final int VERTICAL = 4;

	private boolean firstPaint = true;

	JToggleButton verticalToggle, embeddedToggle, simpleToggle, roundToggle, animateToggle;
	private JLabel sizeLabel;
	JToolBar animateBar;
	private static Map settingsCache = new HashMap();

	private boolean hasError;

	private double dividerRatio = 2.0;
	private boolean dividerAtMax;

	private static String[] strings = {unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars(""))};

	/**
	 * The subclass constructor needs to immediately return from its own
	 * <code>super()</code> call and then call {@link #build} when it's ready
	 * to finish its initialization.  Therefore, this constructor should not
	 * do any other real work other than specifying which toggle buttons will
	 * be shown in the toolbar (see the flag description constants).
	 */
	public PresentationView(int viewFlags)
	{
		this.viewFlags = viewFlags;
	}

	/**
	 * Perform initialization that can't be done in the constructor.
	 */
	public void build(ViewerInitData initData)
	{
		build(initData, null, 1);
	}

	/**
	 * Perform initialization that can't be done in the constructor.
	 */
	public void build(ViewerInitData initData, AbstractButton buttons[], int numSelectionViews)
	{
		if (numSelectionViews > 2)
		{
			throw new Error(strings[32]);
		}

		if (numSelectionViews > 0)
		{
			subViewers = new SubViewer[numSelectionViews];
		}
		for (int i = 0; i < numSelectionViews; ++i)
		{
			subViewers[i] = SubViewer.createSubViewer(this, initData);
		}

		this.setLayout(new CardLayout());

		JPanel p2 = new JPanel(false);
		p2.setLayout(new BorderLayout());
		Box box = new Box(BoxLayout.Y_AXIS);
		SwingUtils.addAt(p2, box, strings[29]);
		box.add(createToolBar(buttons));
		if ((viewFlags & ANIMATE) != 0) box.add(createAnimateBar());

		paintPanel = new PresentationPanel(this, false);
		paintPanel.setDoubleBuffered(true);

		if (numSelectionViews > 0)
		{
			mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			mainSplit.setDividerLocation(1.0);
			mainSplit.setResizeWeight(0.5);
			mainSplit.setOneTouchExpandable(true);
			mainSplit.setTopComponent(new JScrollPane(paintPanel));
			if (numSelectionViews == 1)
			{
				mainSplit.setBottomComponent(subViewers[0].getComponent());
			}
			else
			{
				bottomSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
				bottomSplit.setDividerLocation(1.0);
				bottomSplit.setResizeWeight(0.5);
				bottomSplit.setOneTouchExpandable(true);
				bottomSplit.setLeftComponent(subViewers[0].getComponent());
				bottomSplit.setRightComponent(subViewers[1].getComponent());
				mainSplit.setBottomComponent(bottomSplit);
			}
			SwingUtils.addAt(p2, mainSplit, strings[2], true);
		}
		else
		{
			p2.add(new JScrollPane(paintPanel));
		}

		add(p2, card(1));

		GBLPanel errorPanel = new GBLPanel();
		errorArea = new UndoableTextArea();
		errorArea.setEditable(false);
		errorArea.setLineWrap(true);
		errorArea.setWrapStyleWord(true);
		errorPanel.add(new JScrollPane(errorArea), 31);
		errorPanel.addButtonPanel(strings[30], null, 515,
			new ErrorResetListener(this));
		errorPanel.finish();
		add(errorPanel, card(28));

		GBLPanel sizeLimitPanel = new GBLPanel();
		sizeLimitArea = new UndoableTextArea();
		sizeLimitArea.setEditable(false);
		sizeLimitArea.setLineWrap(true);
		sizeLimitArea.setWrapStyleWord(true);
		sizeLimitPanel.add(new JScrollPane(sizeLimitArea), 31);
		sizeLimitPanel.addButtonPanel(strings[31], null, 515,
			new SizeLimitListener(this));
		sizeLimitPanel.finish();
		add(sizeLimitPanel, card(0));

		CardLayout cl = (CardLayout)getLayout();
		cl.show(this, card(1));
	}

	/**
	 * Delay the setting of the split pane divider location until after the child
	 * components are first shown on the display and are valid components.
	 * This method is called by Swing.
	 */
	public void paint(Graphics g)
	{
		if (firstPaint && mainSplit != null)
		{
			firstPaint = false;
			Util.splitPaneToMax(mainSplit);
		}
		super.paint(g);
	}

	private JToolBar createToolBar(AbstractButton extraButtons[])
	{
		JToolBar toolbar;

		toolbar = new JToolBar();
		toolbar.setFloatable(false);

		if ((viewFlags & VERTICAL) != 0)
		{
			verticalToggle = new SmallToggle(strings[18],
				strings[23], strings[25], strings[9]);
			verticalToggle.setSelected(getSettings().showVertical);
			verticalToggle.addActionListener(new VerticalToggleListener(this));
			toolbar.add(verticalToggle);
		}

		embeddedToggle = new SmallToggle(strings[14],
			strings[22], strings[10], strings[17]);
		embeddedToggle.setVisible(valuesAreObjects);
		embeddedToggle.setSelected(getSettings().showEmbedded);
		embeddedToggle.addActionListener(new EmbeddedToggleListener(this));
		toolbar.add(embeddedToggle);

		simpleToggle = new SmallToggle(strings[15],
			strings[12], strings[5], strings[19]);
		if (noSimpleForPrimitives()) simpleToggle.setVisible(valuesAreObjects);
		simpleToggle.setSelected(getSettings().showSimple);
		simpleToggle.addActionListener(new SimpleToggleListener(this));
		toolbar.add(simpleToggle);

		if ((viewFlags & ROUND) != 0)
		{
			roundToggle = new SmallToggle(strings[3],
				strings[6], strings[7], strings[13]);
			roundToggle.setSelected(getSettings().showRound);
			roundToggle.addActionListener(new RoundToggleListener(this));
			toolbar.add(roundToggle);
		}

		embeddedToggle.setEnabled(!isRoundShown());
		simpleToggle.setEnabled(!isRoundShown());

		if ((viewFlags & ANIMATE) != 0)
		{
			animateToggle = new SmallToggle(strings[24],
				strings[8], strings[11], strings[4]);
			animateToggle.setSelected(getSettings().animate);
			animateToggle.addActionListener(new AnimateToggleListener(this));
			toolbar.add(animateToggle);
		}

		if (extraButtons != null)
		{
			for (int i = 0; i < extraButtons.length; ++i)
			{
				toolbar.add(extraButtons[i]);
			}
		}

		toolbar.addSeparator();

		// Create the base panel that will contain the label & slider
		JPanel xx = new JPanel(false);
		xx.setLayout(new BorderLayout());
		xx.setBorder(BorderFactory.createEtchedBorder());

		// Create the slider to use
		JSlider slider = new JSlider(10, 250, getSettings().elementChars);
		slider.setMajorTickSpacing(30);
		slider.setPaintTicks(false);
		SwingUtils.addAt(xx, new JLabel(strings[26]), strings[21]);
		SwingUtils.addAt(xx, slider, strings[2], true);

		// Create the label panel to contain the value of the slider
		SizeLabel sizeLabel = new SizeLabel();
		sizeLabel.setValue(getSettings().elementChars / 10.0);
		SwingUtils.addAt(xx, sizeLabel, strings[20], true);
		toolbar.add(xx);

		slider.addChangeListener(new ColumnsSliderListener2(this, slider, sizeLabel));

		toolbar.addSeparator();

		JPanel yy = new JPanel(false);
		yy.setLayout(new BorderLayout());
		yy.setBorder(BorderFactory.createEtchedBorder());

		// Create the slider to use
		JSlider slider2 = new JSlider(-20, 80, getSettings().fscale);
		slider2.setMajorTickSpacing(10);
		slider2.setPaintTicks(false);
		SwingUtils.addAt(yy, new JLabel(strings[16]), strings[21]);
		SwingUtils.addAt(yy, slider2, strings[2], true);

		SizeLabel sizeLabel2 = new SizeLabel();
		SwingUtils.addAt(yy, sizeLabel2, strings[20], true);
		toolbar.add(yy);

		sizeLabel2.setValue(Math.pow(2.0, (getSettings().fscale - 40) / 20.0));

		slider2.addChangeListener(new ScaleSliderListener2(this, slider2, sizeLabel2));

		toolbar.addSeparator();
		this.sizeLabel = new JLabel();
		toolbar.add(this.sizeLabel);

		return toolbar;
	}

	private JToolBar createAnimateBar()
	{
		animateBar = new JToolBar();
		animateBar.setVisible(getSettings().animate);
		animateBar.setFloatable(false);
		animateBar.add(new JLabel(strings[33]));
		MeasuringLabel
			lab =
				new MeasuringLabel(this, (getSettings().animateDelay / 100 / 10.00) + strings[35]);
		JSlider slider = new JSlider(0, 80, getSettings().animateDelay / 50);
		slider.setMajorTickSpacing(20);
		slider.setPaintTicks(false);
		slider.setToolTipText(strings[34]);
		slider.addChangeListener(new AnimateSliderListener(this, slider, lab));
		animateBar.add(slider);
		animateBar.add(lab);
		return animateBar;
	}

	/**
	 * Return the Swing component that we want to add to a parent container.
	 */
	public JComponent getComponent()
	{
		return this;
	}

	protected Settings getGlobalSettings()
	{
		String key = getGlobalSettingsKey();
		Settings settings = (Settings)settingsCache.get(key);
		if (settings == null)
		{
			settings = createDefaultSettings();
			captureSettings(settings);
			settingsCache.put(key, settings);
		}
		return settings;
	}

	protected Settings getSettings()
	{
		if (cachedSettings == null)
		{
			cachedSettings = getGlobalSettings().getCopy();
		}
		return cachedSettings;
	}

	protected Settings createDefaultSettings()
	{
		return new Settings();
	}

	private void captureSettings(Settings settings)
	{
		settings.showVertical = isVertical();
		settings.showEmbedded = isEmbedded();
		settings.showSimple = isSimple();
		settings.showRound = isRound();
		settings.elementChars = getElementWidth();
		if (settings.elementChars < 10) settings.elementChars = 10;
		if (settings.elementChars > 250) settings.elementChars = 250;
	}

	/**
	 * Subclass override - return a string that represents the unique screen
	 * characteristics that the user can adjust with the settings in the toolbar.
	 * These settings will be remembered for a particular run of solsaVo if the
	 * user switches back to another view of the same key.
	 */
	public String getGlobalSettingsKey()
	{
		return this.getClass().getName();
	}

	/**
	 * Subclass override - Return true if the 'vertical layout' toggle button
	 * and switch should be initially turned on.
	 */
	public boolean isVertical()
	{
		return false;
	}

	/**
	 * Subclass override - Return true if the 'embed' toggle button should be
	 * initially turned on.
	 */
	public boolean isEmbedded()
	{
		return false;
	}

	/**
	 * Subclass override - Return true if the 'simple tree' toggle button should
	 * be initially turned on.
	 */
	public boolean isSimple()
	{
		return false;
	}

	/**
	 * Subclass override - Return true if the 'round corners' toggle button
	 * should be initially turned on.
	 */
	public boolean isRound()
	{
		return false;
	}

	/**
	 * Subclass override - Return the initial value of the slider bar that
	 * changes how wide to draw the elements (array items and pointers) in
	 * data structures.
	 */
	public int getElementWidth()
	{
		return 40;
	}

	/**
	 * Subclass override - called whenever the look and feel is updated.
	 */
	public abstract void configure();

	public void setError(String errorMessage)
	{
		hasError = errorMessage != null;

		errorArea.setText(errorMessage == null ? "" : errorMessage);

		CardLayout cl = (CardLayout)getLayout();
		cl.show(this, errorMessage == null ? card(1) : card(28));
	}

	public void sizeLimitExceeded(String errorMessage)
	{
		sizeLimitArea.setText(errorMessage == null ? "" : errorMessage);

		if (hasError) return;

		CardLayout cl = (CardLayout)getLayout();
		cl.show(this, errorMessage == null ? card(1) : card(0));
	}

	private void fitDividerLocation()
	{
		if (mainSplit.getDividerLocation() >= mainSplit.getMaximumDividerLocation())
		{
			dividerAtMax = true;
			if (dividerRatio < 1.0)
			{
				mainSplit.setDividerLocation(dividerRatio);
			}
			else
			{
				mainSplit.setDividerLocation(0.6);
			}
		}
	}

	private void recordDividerRatio()
	{
		if (!dividerAtMax) return;
		dividerAtMax = false;
		boolean showHoriz = mainSplit.getOrientation() == JSplitPane.VERTICAL_SPLIT;
		dividerRatio = (double)mainSplit.getDividerLocation() /
			(double)((showHoriz ? mainSplit.getHeight() : mainSplit.getWidth()) - mainSplit
				.getDividerSize());
		Util.splitPaneToMax(mainSplit);
	}

	public boolean valuesAreObjects()
	{
		return this.valuesAreObjects;
	}

	public boolean showVertical()
	{
		return getSettings().showVertical;
	}

	public boolean showEmbedded()
	{
		return getSettings().showEmbedded || isRoundShown() || !this.valuesAreObjects;
	}

	public boolean showSimple()
	{
		return getSettings().showSimple || isRoundShown();
	}

	public boolean showRound()
	{
		return isRoundShown();
	}

	private boolean isRoundShown()
	{
		return getSettings().showRound && this.roundToggle != null;
	}

	public void setValuesAreObjects(boolean b)
	{
		valuesAreObjects = b;
		embeddedToggle.setVisible(b);
		if (noSimpleForPrimitives()) simpleToggle.setVisible(b);
	}

	public boolean animate()
	{
		return getSettings().animate;
	}

	public int getAnimateDelay()
	{
		return getSettings().animateDelay;
	}

	public int getElementChars()
	{
		return getSettings().elementChars;
	}

	public boolean noSimpleForPrimitives()
	{
		return false;
	}

	public void setSizeLabelText(String text)
	{
		this.sizeLabel.setText(text);
	}
	
	/**
	 * Set the value for a selection-based view.
	 * @param which Which view to use: 0=left, 1=right
	 */
	public void setSelectionViewValue(int which, Value value, String viewTag, String description,
		boolean printDescriptionIfOneLine)
	{
		if (subViewers == null) return;
		subViewers[which].setValue(value, viewTag, description, printDescriptionIfOneLine);
		if (value != null)
		{
			fitDividerLocation();
		}
		else
		{
			recordDividerRatio();
		}
		subViewers[which].getComponent().setVisible(value != null);
	}

	protected Font scaleFont(Font f)
	{
		return f.deriveFont(Font.BOLD, f.getSize() *
			(float)Math.pow(2.0, (getSettings().fscale - 40) / 20.0));
	}

	public JPanel getPaintPanel()
	{
		return paintPanel;
	}

	/**
	 * Subclass override - draws the main view onto the paint panel.
	 */
	public abstract void paintMainView(JPanel paintPanel, Graphics g2);

	/**
	 * Default implementation throws a RuntimeException.
	 */
	public void changeSizeLimit()
	{
		throw new RuntimeException(strings[27]);
	}

	public static int getNewSizeLimit(Component creator, String message, int valueFirst, int valueLast)
	{
		Window windowOwner = SwingUtils.getVisibleOwnerWindow(creator);
		if (windowOwner == null) windowOwner = MainFrame.getInstance();
		SizeLimitDialog dialog;
		if (windowOwner instanceof JFrame)
		{
			dialog = new SizeLimitDialog((JFrame)windowOwner, message, valueFirst, valueLast);
		}
		else
		{
			dialog = new SizeLimitDialog((JDialog)windowOwner, message, valueFirst, valueLast);
		}
		dialog.setLocationRelativeTo(creator);
		dialog.setVisible(true);
		return dialog.result;
	}

	public void updateUI()
	{
		super.updateUI();
		this.configure();
	}

	// The name of a card; the table index keeps hidden (empty) names apart.
	private static String card(int index)
	{
		return strings[index] + index;
	}

	// First step of decoding a string table entry.
	private static char[] toMaskedChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length == 1)
		{
			cs[0] ^= 0x5c;
		}
		return cs;
	}

	// Second step of decoding a string table entry: a repeating five-key XOR.
	private static String unmask(char[] cs)
	{
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 86;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 92;
					break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	/**
	 * Holds settings for a view.  Nothing more than a convenient container
	 * for settings.
	 */
	protected static class Settings implements Cloneable
	{
		public boolean showVertical;
		public boolean showEmbedded;
		public boolean showSimple;
		public boolean showRound;
		public int elementChars = 40;
		public int fscale = 40;
		public boolean animate = true;
		public int animateDelay = 1000;

		/**
		 * Return a new Settings object that contains the same values as the
		 * current object.
		 */
		public Settings getCopy()
		{
			try
			{
				return (Settings)clone();
			}
			catch (CloneNotSupportedException cnse)
			{
				return null;
			}
		}
	}

	public static class SizeLimitDialog extends BaseDialog
	{
		private JTextField inputField;
		private int result;
		private int minValue, maxValue;

		private static String[] strings = {unmask(toMaskedChars("")), unmask(toMaskedChars("")),
			unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

		public SizeLimitDialog(JFrame ownerFrame, String message, int valueFirst, int valueLast)
		{
			super(ownerFrame, true);
			setUp(message, valueFirst, valueLast);
		}

		private SizeLimitDialog(JDialog ownerDialog, String message, int valueFirst, int valueLast)
		{
			super(ownerDialog, true);
			setUp(message, valueFirst, valueLast);
		}

		private void setUp(String message, int valueFirst, int valueLast)
		{
			this.maxValue = valueFirst;
			this.minValue = valueLast;
			setTitle(strings[0]);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);

			GBLPanel panel = new GBLPanel();
			getContentPane().add(panel);
			panel.addLabel(message, 34305);
			panel.addLabel(strings[1], 34305);
			inputField = new InputField();
			panel.add(inputField, 3);
			panel.addButtonPanel(strings[2], strings[3], 515,
				new SizeLimitDialogListener(this));
			panel.finish();
			pack();
		}

		void handleAction(ActionEvent e)
		{
			String action = e.getActionCommand();
			if (action.equals(strings[3]))
			{
				String text = inputField.getText();
				try
				{
					result = Integer.parseInt(text);
				}
				catch (NumberFormatException nfe)
				{
					MessageDialog.showAlert(this, strings[4]
						+ text + strings[8]);
					return;
				}
				if (result < minValue)
				{
					MessageDialog.showAlert(this, strings[7] + minValue
						+ "");
					return;
				}
				if (result > maxValue
					&& MessageDialog.askYesNo(this,
						strings[6],
						strings[5]))
				{
					return;
				}
				dispose();
			}
			else if (action.equals(strings[9]))
			{
				result = -1;
				dispose();
			}
		}

		// First step of decoding a string table entry.
		private static char[] toMaskedChars(String s)
		{
			char[] cs = s.toCharArray();
			if (cs.length == 1)
			{
				cs[0] ^= 0x30;
			}
			return cs;
		}

		// Second step of decoding a string table entry: a repeating five-key XOR.
		private static String unmask(char[] cs)
		{
			for (int i = 0; i < cs.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 115;
						break;
					case 1:
						key = 81;
						break;
					case 2:
						key = 25;
						break;
					case 3:
						key = 66;
						break;
					default:
						key = 48;
						break;
				}
				cs[i] = (char)(cs[i] ^ key);
			}
			return new String(cs).intern();
		}
	}
}
