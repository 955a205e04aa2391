/*
 * A Swing panel that lays out a viewer: a toolbar, a stack tree on top, a list in the middle, and
 * a tabbed pane below that holds an editable variable tree and a tree table, plus a separate tab
 * panel of pinned trees with a command entry box. It serves as the callback surface for a
 * ViewerHandler. setController wires that handler's editors into the trees and pushes the current
 * toggle states to it. Toolbar, menu and run-button commands pass through actionPerformed, which
 * either updates local flags or forwards the command to the handler. Trees are addressed by one
 * combined row index: pinned-view rows come first, then the live panels held statically by
 * ItemSelectorPanel. Toolbar enabling follows a bit mask in which bit 8 tracks a nested busy
 * count.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;

/**
 * Acts as the ActionListener for the toolbar, run button and popup items, and as the
 * TreeSelectionListener for the stack tree only. The variable tree has its own listeners.
 */
public class EditorCallback extends JPanel implements ActionListener, TreeSelectionListener,
	Activatable, Resettable {
	private JSplitPane treeSplit;
	private JSplitPane listSplit;
	private GBLPanel optionsPanel;
	private JSlider delaySlider;
	private OverflowBar toolBar;
	private ToolbarToggleButton breakpointToggle;
	private ToolbarToggleButton tracepointToggle;
	private JTree stackTree; // den øverste tree
	/**
	 * The editable tree in the first tab. Its cell editor comes from the controller while one is
	 * attached and is set to null on detach.
	 */
	TreeBase variableTree;
	private JList listView;
	private DefaultMutableTreeNode stackRoot;
	private DefaultMutableTreeNode variableRoot;
	JLabel statusLabel;
	/**
	 * Value taken from the user object of the stack tree's selected node. actionPerformed passes
	 * it to the controller with each forwarded command. It is null after the selection is cleared
	 * or after reset.
	 */
	private Object selectedObject;
	/**
	 * Null means no handler is attached. Most forwarding methods test for this first; the
	 * run-button branch in actionPerformed does not, and relies on the button being enabled only
	 * while a controller is set.
	 */
	ViewerHandler controller;
	/**
	 * Holds the pinned trees. Its rows occupy the low indices of the combined index used by
	 * getTreeAtRow, indexOfRoot and setContextAt.
	 */
	private TableContext pinnedView;
	private static final int FLAG_ONE = 1;
	private static final int FLAG_TWO = 2;
	private static final int FLAG_FOUR = 4;
	private static final int FLAG_EIGHT = 8;
	/**
	 * Set as both preferred and minimum size of every scroll pane, so the split panes can collapse
	 * any region completely and the divider positions alone decide the sizes.
	 */
	private static final Dimension emptySize = new Dimension( 0, 0 );
	TreeTable treeTable;
	/**
	 * Static, so one renderer is shared by every instance, by the pinned view and by trees opened
	 * in LayoutHost windows. updateUI refreshes it on look-and-feel changes.
	 */
	private static ColoredTreeCellRenderer sharedRenderer;
	private MouseListener treeMouseListener;
	private MouseListener viewportMouseListener;
	private ObjectPopupMenu popupMenu;
	private MouseListener tableMouseListener;
	private JTabbedPane tabbedPane;
	private JPanel tabPanel;
	private HistoryComboBox commandPanel;
	private JButton runButton;
	private JToggleButton toggleButton;
	private OptionsDialog2 settingsDialog;
	/**
	 * setMode accepts 0 through 3, including the private MODE_ALL, and maps any other value to
	 * MODE_NONE.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	private static final int MODE_ALL = 3;
	static String[] titles;
	int mode;
	/**
	 * Both lists are replaced by tokenize. The getters hand out the live lists, not copies.
	 */
	List primaryTokens;
	List secondaryTokens;
	/**
	 * Instance initializer reading the static table. Class initialization fills that table before
	 * any constructor runs, so the entry is already set here.
	 */
	String defaultText = encodedStrings[55];
	boolean modified;
	boolean readOnly;
	/**
	 * True until the first setVisible(true). Divider positions can only be computed once the panel
	 * has real sizes.
	 */
	private boolean firstShow;
	private int pendingCount;
	private static final int REFRESH_DELAY = 100;
	/**
	 * Created with a 100 ms delay and a ResultLimitListener. setController resets the delay and
	 * schedules it each time a handler is attached.
	 */
	CaretState refreshTimer;
	/**
	 * Toggle states kept locally so they can be pushed to a handler attached later. They start
	 * false, which is also the initial selection given to their toolbar buttons.
	 */
	private boolean fastMode;
	private boolean pinned;
	/**
	 * The options panel with the delay slider is visible exactly while either of these two flags
	 * is on.
	 */
	private boolean breakpointsOn;
	private boolean tracepointsOn;
	private int viewMode;
	/**
	 * Lifecycle objects registered through addListener. The list is null until the first add and
	 * again after clearAll. While it is non-empty, resumeIfIdle does nothing.
	 */
	private List listeners;
	/**
	 * Nesting count for setBusy. It never goes below zero.
	 */
	private int busyDepth;
	/**
	 * Last mask given to the toolbar, kept so setBusy can reapply it with only bit 8 changed.
	 */
	private int statusBits;
	/**
	 * Every entry is produced by toCharBuffer followed by decodeChars. Labels, icon names, layout
	 * positions, action commands and dialog texts are all looked up by index. Where a component is
	 * built with an index that actionPerformed also tests, such as 24, 0, 20, 19, 14, 15, 16 and
	 * 23, both places must keep the same index.
	 */
	private static String[] encodedStrings = {decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) ),
		decodeChars( toCharBuffer( "" ) )};

	static {
		// Filled in a static block that runs after the table above, in textual order.
		titles = new String[]{
			decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) ), decodeChars( toCharBuffer( "" ) )};
	}

	public ViewerHandler getTarget() {
		return controller;
	}

	/**
	 * Same result as countTableRows: the row count of the tree table in the second tab.
	 */
	public int getTableRowCount() {
		return treeTable.getRowCount();
	}

	public int countTableRows() {
		return treeTable.getRowCount();
	}

	/**
	 * Counts the derived panels held statically by ItemSelectorPanel, not rows of this panel's
	 * table.
	 */
	public int getSharedCount() {
		return ItemSelectorPanel.derivedPanelCount();
	}

	/**
	 * Column 0 of the tree table model is expected to hold String labels; the cast fails
	 * otherwise.
	 */
	public String getLabelAt( int rowObjectField ) {
		return ( String) treeTable.getModel().getValueAt( rowObjectField, 0 );
	}

	public String getStoredLabel( int rowObjectField ) {
		return ItemSelectorPanel.getDerivedKey( rowObjectField );
	}

	/**
	 * Column 1 of the tree table model holds the tree for each row.
	 */
	public TreeBase getTreeAt( int rowObjectField ) {
		return ( TreeBase) treeTable.getModel().getValueAt( rowObjectField, 1 );
	}

	public TreeBase getSharedTreeAt( int rowObjectField ) {
		return ItemSelectorPanel.getDerivedTree( rowObjectField );
	}

	/**
	 * Returns early when the panel is already in the requested state. Otherwise it sets every tree
	 * in column 1 of the table and every derived panel's tree, then the panel itself. A tree whose
	 * state was changed elsewhere is therefore not resynced by a repeated call.
	 */
	public void setAllEnabled( boolean flag ) {
		if ( isEnabled() == flag) {
			return;
		}
		for ( int i = 0; i < treeTable.getRowCount(); i++) {
			JTree jtree = (JTree) treeTable.getModel().getValueAt( i, 1 );
			jtree.setEnabled( flag );
		}
		for ( int i = 0; i < ItemSelectorPanel.derivedPanelCount(); i++) {
			TreeBase treebase = ItemSelectorPanel.getDerivedTree( i );
			treebase.setEnabled( flag );
		}
		setEnabled( flag );
		repaint();
	}

	/**
	 * Firing an update on column 1 makes the table re-render the tree cell of that row.
	 */
	public void refreshRow( int rowObjectField ) {
		( (AbstractTableModel) treeTable.getModel()).fireTableCellUpdated(
			rowObjectField, 1 );
	}

	/**
	 * Delegates straight to ItemSelectorPanel for the derived panel at that index.
	 */
	public void setContext( int rowObjectField, DebugContext debugcontext, boolean flag, boolean flag1 ) {
		ItemSelectorPanel.updateDerived( rowObjectField, debugcontext, flag,
			flag1 );
	}

	public boolean checkScope( int rowObjectField, Scope scope ) {
		return ItemSelectorPanel.isScopeMatch( rowObjectField, scope );
	}

	public void renameAt( int rowObjectField, String s ) {
		ItemSelectorPanel.showDetailAt( rowObjectField, s );
	}

	/**
	 * Created on the first call and kept for the life of the class.
	 */
	public static ColoredTreeCellRenderer getSharedRenderer() {
		if ( sharedRenderer == null) {
			sharedRenderer = new ColoredTreeCellRenderer();
		}
		return sharedRenderer;
	}

	/**
	 * JPanel's constructor already calls updateUI, before the fields are assigned, so both null
	 * checks are needed. The popup and shared renderer may not sit in this component tree, so they
	 * are refreshed explicitly.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		if ( popupMenu != null) {
			SwingUtilities.updateComponentTreeUI( popupMenu );
		}
		if ( sharedRenderer != null) {
			sharedRenderer.updateUI();
		}
	}

	/**
	 * One lazily built listener instance is shared by the variable tree, the tree table and every
	 * LayoutHost window.
	 */
	public MouseListener getTreeMouseListener() {
		if ( treeMouseListener == null) {
			treeMouseListener = new TreeExpandAdapter( this );
		}
		return treeMouseListener;
	}

	// MouseListener klasse, indeholder pegepind til editorvinduet
	private MouseListener getViewportMouseListener() {
		if ( viewportMouseListener == null) {
			viewportMouseListener = new ViewportMouseAdapter( this );
		}
		return viewportMouseListener;
	}

	/**
	 * Built once. Its three items use indices 14, 15 and 16, which actionPerformed maps to three
	 * info dialogs.
	 */
	final ObjectPopupMenu getPopupMenu() {
		if ( popupMenu == null) {
			JComponent ajcomponent[] = new JComponent[3];
			ajcomponent[0] = new MaskedMenuItem( encodedStrings[14] );
			ajcomponent[1] = new MaskedMenuItem( encodedStrings[15] );
			ajcomponent[2] = new MaskedMenuItem( encodedStrings[16] );
			popupMenu = new ObjectPopupMenu( ajcomponent, this );
		}
		return popupMenu;
	}

	private MouseListener getTableMouseListener() {
		if ( tableMouseListener == null) {
			tableMouseListener = new TreeRefresher( this );
		}
		return tableMouseListener;
	}

	public EditorCallback() {
		// The false argument turns off double buffering for this panel.
		super( false );
		JLabel jlabel = null;
		// Tokenizing the same default text into both lists leaves them with equal contents and
		// never null.
		tokenize( defaultText, false );
		tokenize( defaultText, true );
		firstShow = true;
		refreshTimer = new CaretState( 100,
			new ResultLimitListener( this ) );
		viewMode = 1;
		setLayout( new BorderLayout() );
		toolBar = ButtonFactory.createIcons();
		JButton jbutton;
		// Buttons are captured through assignment expressions inside the array, so the run-style
		// button and the three toggles can be configured after the toolbar is built.
		toolBar.addButtons( new AbstractButton[]{
			new ToolbarButton( encodedStrings[49], encodedStrings[43],
				ButtonFactory.loadIcon( encodedStrings[59] ), 10 ),
			new ToolbarButton( encodedStrings[45], encodedStrings[50],
				ButtonFactory.loadIcon( encodedStrings[52] ), 10 ),
			new ToolbarButton( encodedStrings[44], encodedStrings[42],
				ButtonFactory.loadIcon( encodedStrings[40] ), 10 ),
			new ToolbarButton( encodedStrings[48], encodedStrings[64],
				ButtonFactory.loadIcon( encodedStrings[32] ), 10 ), null,
			jbutton = new ToolbarButton( encodedStrings[57], encodedStrings[54],
				ButtonFactory.loadIcon( encodedStrings[35] ), 12 ),
			new ToolbarButton( encodedStrings[61], encodedStrings[41],
				ButtonFactory.loadIcon( encodedStrings[62] ), 12 ), null,
			breakpointToggle = new ToolbarToggleButton( encodedStrings[20],
				encodedStrings[53],
				ButtonFactory.loadIcon( encodedStrings[31] ), false ),
			tracepointToggle = new ToolbarToggleButton(
				encodedStrings[19], encodedStrings[28],
				ButtonFactory.loadIcon( encodedStrings[30] ), false ),
			null,
			toggleButton = new ToolbarToggleButton( encodedStrings[24],
				encodedStrings[63], ButtonFactory
					.loadIcon( encodedStrings[51] ), pinned ),
			new ToolbarToggleButton( encodedStrings[0],
				encodedStrings[46], ButtonFactory
					.loadIcon( encodedStrings[39] ), fastMode )},
			this );
		// Both toggles are forced off to match breakpointsOn and tracepointsOn, which start false.
		breakpointToggle.setSelected( false );
		tracepointToggle.setSelected( false );
		// The replacement model is installed before the action command is set, so the command ends
		// up on the new model.
		jbutton.setModel( new GuardedButtonModel( this ) );
		jbutton.setActionCommand( encodedStrings[57] );
		// Initial mask of 7, the same value reset uses. With busyDepth 0, bit 8 stays clear and 7
		// reaches the toolbar unchanged.
		updateStatus( 7 );
		SwingUtils.addAt( this, toolBar, encodedStrings[33] );
		// Orientation 0 is JSplitPane.VERTICAL_SPLIT, so the components stack top to bottom.
		treeSplit = new JSplitPane( 0 );
		treeSplit.setOneTouchExpandable( true );
		JPanel jpanel = null;
		JScrollPane jscrollpane = null;
		stackRoot = new DefaultMutableTreeNode();
		// The second model argument makes leaf status depend on each node's allowsChildren flag
		// rather than on its child count.
		stackTree = new NoAutoScrollTree2( this, new DefaultTreeModel(
			stackRoot, true ) );
		// A row height of 0 lets the renderer decide the height of each row.
		stackTree.setRowHeight( 0 );
		stackTree.setScrollsOnExpand( false );
		stackTree.setCellRenderer( new ThreadCellRenderer( this, null ) );
		// Mode 1 is single selection, so valueChanged only ever sees one lead path.
		stackTree.getSelectionModel().setSelectionMode( 1 );
		// With the root hidden, root handles are shown so the top-level nodes can still be
		// expanded.
		stackTree.setRootVisible( false );
		stackTree.setShowsRootHandles( true );
		stackTree.addTreeSelectionListener( this );
		jscrollpane = new JScrollPane( stackTree );
		jscrollpane.setPreferredSize( emptySize );
		jscrollpane.setMinimumSize( emptySize );
		jpanel = new JPanel( false );
		jpanel.setLayout( new BorderLayout() );
		jlabel = new JLabel( encodedStrings[29] );
		// Alignment 0 is SwingConstants.CENTER.
		jlabel.setHorizontalAlignment( 0 );
		SwingUtils.addAt( jpanel, jlabel, encodedStrings[33] );
		SwingUtils.addAt( jpanel, jscrollpane, encodedStrings[47], true );
		treeSplit.setTopComponent( jpanel );
		// Nesting a second vertical split in the bottom of the first gives three stacked regions:
		// stack tree, list, and tabbed pane.
		listSplit = new JSplitPane( 0 );
		listSplit.setOneTouchExpandable( true );
		treeSplit.setBottomComponent( listSplit );
		// reset casts this model back to DefaultListModel, so the list must keep a model of that
		// type.
		listView = new FileList( new DefaultListModel() );
		listView.addListSelectionListener( new SelectionChangeListener2(
			this ) );
		JScrollPane jscrollpane1 = new JScrollPane( listView );
		jscrollpane1.setPreferredSize( emptySize );
		jscrollpane1.setMinimumSize( emptySize );
		JPanel jpanel1 = new JPanel( false );
		jpanel1.setLayout( new BorderLayout() );
		JLabel jlabel1;
		jlabel1 = new JLabel( encodedStrings[36] );
		jlabel1.setHorizontalAlignment( 0 );
		SwingUtils.addAt( jpanel1, jlabel1, encodedStrings[33] );
		SwingUtils.addAt( jpanel1, jscrollpane1, encodedStrings[47], true );
		listSplit.setTopComponent( jpanel1 );
		variableRoot = new DefaultMutableTreeNode();
		variableTree = new NoAutoScrollTree( this,
			new DefaultTreeModel( variableRoot, true ) );
		variableTree.setRowHeight( 0 );
		// Editing only works once setController installs the controller's cell editor.
		variableTree.setEditable( true );
		variableTree.setCellRenderer( getSharedRenderer() );
		variableTree.setScrollsOnExpand( false );
		variableTree.getSelectionModel().setSelectionMode( 1 );
		variableTree.setRootVisible( false );
		variableTree.setShowsRootHandles( true );
		variableTree
			.addTreeExpansionListener( new TreeExpansionForwarder( this ) );
		variableTree.addTreeSelectionListener( new TreeLabelUpdater( this ) );
		variableTree.addMouseListener( getTreeMouseListener() );
		JScrollPane jscrollpane2 = new JScrollPane( variableTree );
		jscrollpane2.setPreferredSize( emptySize );
		jscrollpane2.setMinimumSize( emptySize );
		tabbedPane = new JTabbedPane();
		JPanel jpanel2 = new JPanel( false );
		jpanel2.setLayout( new BorderLayout() );
		SwingUtils.addAt( jpanel2, jscrollpane2, encodedStrings[47] );
		// A single space keeps the label one text line tall while it has nothing to show.
		statusLabel = new JLabel( " " );
		SwingUtils.addAt( jpanel2, statusLabel, encodedStrings[60] );
		tabbedPane.addTab( encodedStrings[38], jpanel2 );
		treeTable = new TreeTable( this, getTreeMouseListener() );
		// One ObjectCellEditor both renders and edits JTree cells in the tree table, and the same
		// instance is given to the pinned view.
		ObjectCellEditor objectcelleditor = new ObjectCellEditor();
		treeTable.setDefaultRenderer( javax.swing.JTree.class,
			objectcelleditor );
		treeTable
			.setDefaultEditor( javax.swing.JTree.class, objectcelleditor );
		treeTable.setDefaultRenderer( java.lang.Object.class,
			new VerticalCellRenderer( this ) );
		treeTable.setDefaultEditor( java.lang.Object.class,
			new ConstructorCellEditor() );
		JScrollPane jscrollpane3 = new JScrollPane();
		JViewport jviewport = new InitialWidthViewport( this );
		jviewport.setView( treeTable );
		jscrollpane3.setViewport( jviewport );
		jscrollpane3.setPreferredSize( emptySize );
		jscrollpane3.setMinimumSize( emptySize );
		tabbedPane.addTab( encodedStrings[56], jscrollpane3 );
		// The pinned view shares the static renderer and the same cell editor as the tree table.
		pinnedView = new TableContext( this, getSharedRenderer(),
			objectcelleditor, getTableMouseListener() );
		// This panel is never added to the component; callers obtain it through getTabPanel, and
		// actionPerformed passes it to controller.showComponent.
		tabPanel = new JPanel( false );
		tabPanel.setLayout( new BorderLayout() );
		JScrollPane jscrollpane4 = new JScrollPane();
		jscrollpane4.setPreferredSize( emptySize );
		jscrollpane4.setMinimumSize( emptySize );
		JViewport jviewport1 = new TreeViewport( getSharedRenderer() );
		jscrollpane4.setViewport( jviewport1 );
		jviewport1.setView( pinnedView );
		jviewport1.addMouseListener( getViewportMouseListener() );
		SwingUtils.addAt( tabPanel, jscrollpane4, encodedStrings[47] );
		GBLPanel gblpanel = new GBLPanel();
		gblpanel.add( new TextLabel( encodedStrings[58] ), 1539 );
		commandPanel = new PathEntryComboBox( this, true );
		gblpanel.add( commandPanel, 10 );
		runButton = new JButton( encodedStrings[23] );
		// Prevents the run button from becoming the root pane's default button.
		runButton.setDefaultCapable( false );
		runButton.addActionListener( this );
		// Stays disabled until setController attaches a handler.
		runButton.setEnabled( false );
		gblpanel.add( runButton, 129 );
		SwingUtils.addAt( tabPanel, gblpanel, encodedStrings[60] );
		listSplit.setBottomComponent( tabbedPane );
		JPanel jpanel3 = new JPanel( false );
		jpanel3.setLayout( new BorderLayout() );
		SwingUtils.addAt( jpanel3, treeSplit, encodedStrings[47] );
		optionsPanel = new GBLPanel();
		optionsPanel.addLabel( encodedStrings[37], 1280 );
		// Range 0 to 30 with a start value of 5. Through getDelayMillis this gives an initial
		// delay of 500 ms.
		delaySlider = new JSlider( 0, 30, 5 );
		optionsPanel.add( delaySlider, 1290 );
		JLabel jlabel2 = new JLabel( encodedStrings[34] );
		optionsPanel.add( jlabel2, 1024 );
		delaySlider.addChangeListener( new SliderLabelListener( this, jlabel2 ) );
		optionsPanel.finish();
		// Hidden until breakpoints or tracepoints are switched on.
		optionsPanel.setVisible( false );
		SwingUtils.addAt( jpanel3, optionsPanel, encodedStrings[33] );
		SwingUtils.addAt( this, jpanel3, encodedStrings[47], true );
	}

	// Omsætter skyderens position til en forsinkelse; trinene bliver grovere mod højre
	final int getDelayMillis() {
		int i = delaySlider.getValue();
		// Worked values: position 5 gives 500 ms, 15 gives 10+5*5=35, that is 3500 ms, 20 gives
		// 6000 ms, 25 gives 60+5*20=160, that is 16000 ms, and 30 gives 26000 ms.
		if ( i > 20) {
			i = 60 + ( i - 20) * 20;
		} else if ( i > 10) {
			i = 10 + ( i - 10) * 5;
		}
		return i * 100;
	}

	public Component getTabPanel() {
		return tabPanel;
	}

	/**
	 * Returns true without asking when no project is loaded or when the given project is not the
	 * current one. Option 0 clears all trees and stops the process before returning true. Option 1
	 * returns true and leaves everything as it is. Any other option returns false.
	 */
	public boolean confirmDiscard( Component parent, Project project ) {
		if ( !MainFrame.getInstance().hasProject()) {
			return true;
		}
		Project selectedProject = MainFrame.getInstance().getCurrentProject();
		if ( selectedProject == null || selectedProject != project) {
			return true;
		}
		String title = encodedStrings[13];
		String detail = encodedStrings[11];
		String cancelText = encodedStrings[12];
		String confirmText = encodedStrings[4];
		int choice = MessageDialog.askQuestion( parent, title, detail, cancelText, confirmText )
			.getOption();
		if ( choice == 0) {
			clearAll();
			stopRunning();
			return true;
		}
		return choice == 1;
	}

	/**
	 * The dialog is built and packed once, then reused. Only its position is reset on each call.
	 */
	public void showSettings() {
		if ( settingsDialog == null) {
			settingsDialog = new OptionsDialog2( this, MainFrame
				.getInstance() );
			settingsDialog.pack();
		}
		settingsDialog.setLocationRelativeTo( MainFrame.getInstance() );
		settingsDialog.setVisible( true );
	}

	public int getMode() {
		return mode;
	}

	public void setMode( int newMode ) {
		// Example: setMode(5) stores 0. The settings dialog combo, if it has been built, is then
		// moved to the stored index.
		if ( newMode >= 0 && newMode <= 3) {
			mode = newMode;
		} else {
			mode = 0;
		}
		if ( settingsDialog != null && settingsDialog.indexCombo != null) {
			settingsDialog.indexCombo.setSelectedIndex( mode );
		}
	}

	/**
	 * Starts from entry 27 and appends each token after a single space. Tokens [a, b] give the
	 * prefix followed by " a b".
	 */
	static String joinTokens( List list ) {
		String s = encodedStrings[27];
		for ( int j = 0; j < list.size(); j++) {
			s = s + " " + (String) list.get( j );
		}
		return s;
	}

	/**
	 * Splits on the delimiter characters in entry 1. The flag picks which list is replaced: true
	 * for secondary, false for primary. The joined text is returned.
	 */
	String tokenize( String s, boolean flag ) {
		StringTokenizer stringtokenizer = new StringTokenizer( s,
			encodedStrings[1] );
		List list = new ArrayList();
		while ( stringtokenizer.hasMoreTokens()) {
			list.add( stringtokenizer.nextToken() );
		}
		if ( flag) {
			secondaryTokens = list;
		} else {
			primaryTokens = list;
		}
		return joinTokens( list );
	}

	public List getPrimaryTokens() {
		return primaryTokens;
	}

	public List getSecondaryTokens() {
		return secondaryTokens;
	}

	public void setModified( boolean flag ) {
		modified = flag;
	}

	public void setReadOnly( boolean flag ) {
		readOnly = flag;
	}

	/**
	 * Active means not read-only. No other field affects the result.
	 */
	public boolean isActive() {
		return !readOnly;
	}

	@Override
	public void setVisible( boolean flag ) {
		super.setVisible( flag );
		// Runs once, on the first show. The stack region shrinks to its minimum, and the list
		// divider moves a quarter of the way through its range. Example: range 0 to 400 puts it at
		// 100.
		if ( flag && firstShow) {
			firstShow = false;
			treeSplit.setDividerLocation( treeSplit
				.getMinimumDividerLocation() );
			int i = listSplit.getMinimumDividerLocation();
			int j = listSplit.getMaximumDividerLocation();
			listSplit.setDividerLocation( i + ( j - i) / 4 );
		}
	}

	public void valueChanged( TreeSelectionEvent treeselectionevent ) {
		TreePath treepath = treeselectionevent.getNewLeadSelectionPath();
		// A null lead path means the selection was cleared. The status mask then goes to 6 and the
		// controller is still notified.
		if ( treepath == null) {
			selectedObject = null;
			if ( controller != null) {
				controller.showValue( encodedStrings[65], null, this,
					0, 0, 0 );
			}
			updateStatus( 6 );
			return;
		}
		DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) treepath
			.getLastPathComponent();
		Object obj = defaultmutabletreenode.getUserObject();
		// Stack nodes must hold either a ValueSource2 or a ValueSupplier; any other user object
		// fails the cast. The two kinds set the status mask to 0 and 2 respectively.
		if ( obj instanceof ValueSource2) {
			selectedObject = ( (ValueSource2) obj).getValue();
			updateStatus( 0 );
		} else {
			selectedObject = ( (ValueSupplier) obj).get();
			updateStatus( 2 );
		}
		if ( controller != null) {
			controller.showValue( encodedStrings[65], null, this, 0,
				0, 0 );
		}
	}

	public JTree getStackTree() {
		return stackTree;
	}

	public TreeBase getVariableTree() {
		return variableTree;
	}

	public void selectNode(DefaultMutableTreeNode node) {
		if (node == null) {
			return;
		}
		// Expanding before selecting and scrolling makes sure the path is showing when it is
		// scrolled into view.
		TreePath path = new TreePath(
				node.getPath());
		stackTree.expandPath(path);
		stackTree.setSelectionPath(path);
		stackTree.scrollPathToVisible(path);
	}

	public Object getSelectedObject() {
		return selectedObject;
	}

	public JList getListView() {
		return listView;
	}

	public void setController( ViewerHandler controller ) {
		this.controller = controller;
		// On attach, the order is: cell editors, pin toggle visibility from isAttached, pushing
		// the pinned depth, fast mode and breakpoint configuration, status 6, enabling run, and
		// scheduling the refresh timer.
		if ( controller != null) {
			if ( settingsDialog != null) {
				settingsDialog.setFirstComboEnabled( true );
			}
			variableTree.setCellEditor( this.controller
				.createEditor( variableTree ) );
			treeTable.setTreeCellEditor( this.controller );
			toggleButton.setVisible( this.controller.isAttached() );
			this.controller.setDepth( pinned ? 1 : 0 );
			this.controller.showValue( encodedStrings[0], null, this,
				fastMode ? 1 : 0, 0, 0 );
			this.controller.configure( breakpointsOn, tracepointsOn,
				getDelayMillis() );
			updateStatus( 6 );
			runButton.setEnabled( true );
			refreshTimer.setDelay( 100 );
			refreshTimer.schedule();
		} else {
			// On detach, setBusy(false) removes only one level of busy nesting. Editors are
			// removed, table trees reloaded and the NameRegistry emptied.
			setBusy( false );
			if ( settingsDialog != null) {
				settingsDialog.setFirstComboEnabled( false );
			}
			variableTree.setCellEditor( null );
			treeTable.setTreeCellEditor( (ViewerHandler) null );
			treeTable.reloadTrees();
			NameRegistry.getInstance().clear();
			runButton.setEnabled( false );
		}
	}

	public void reset() {
		// Drops the controller directly instead of calling setController(null). Only the trees,
		// the list, the selection, the pinned and panel state, and the run button are cleared
		// here.
		controller = null;
		updateStatus( 7 );
		clearTree( variableTree );
		selectedObject = null;
		((DefaultListModel) listView.getModel()).clear();
		clearTree( stackTree );
		clearAll();
		runButton.setEnabled( false );
	}

	private void clearTree( JTree jtree ) {
		DefaultTreeModel defaulttreemodel = (DefaultTreeModel) jtree
			.getModel();
		DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) defaulttreemodel
			.getRoot();
		// Children are removed one at a time through the model, so tree listeners receive each
		// removal. The root node itself is kept.
		while ( defaulttreemodel.getChildCount( defaultmutabletreenode) > 0) {
			DefaultMutableTreeNode defaultmutabletreenode1 = (DefaultMutableTreeNode) defaulttreemodel
				.getChild( defaultmutabletreenode, 0 );
			defaulttreemodel
				.removeNodeFromParent( defaultmutabletreenode1 );
		}
	}

	public void clearAll() {
		// Each registered listener is stopped before the list is discarded. A later addListener
		// creates a new list.
		pinnedView.clearAll();
		ItemSelectorPanel.notifyAllPanels();
		if ( listeners != null) {
			for ( int i = 0; i < listeners.size(); i++) {
				( (Lifecycle) listeners.get( i)).stop();
			}
		}
		listeners = null;
	}

	public boolean hasPinnedTrees() {
		return pinnedView.hasSelection();
	}

	public void refreshPinned() {
		pinnedView.removeSelectedRows();
	}

	private void stopRunning() {
		CommandLauncher.getSecondaryInstance().stopProcess( false );
	}

	/**
	 * Asks only when a project, pinned trees or panels exist, and the project wording takes
	 * precedence. Without a project, the title depends on whether pinned trees, panels or both are
	 * present. Any option other than 0 cancels. Otherwise everything is cleared, and the process
	 * is stopped only when a project exists.
	 */
	public void confirmClose( Component component ) {
		boolean project = MainFrame.getInstance().hasProject();
		boolean pinned = pinnedView.getTreeCount() > 0;
		boolean hasPanels = ItemSelectorPanel.totalPanelCount() > 0;
		if ( project || pinned || hasPanels) {
			int choice;
			if ( project) {
				choice = MessageDialog.askQuestion( component,
					encodedStrings[5], encodedStrings[8],
					encodedStrings[7], encodedStrings[4] )
					.getOption();
			} else {
				String title;
				if ( pinned && hasPanels) {
					title = encodedStrings[10];
				} else if ( pinned) {
					title = encodedStrings[9];
				} else {
					title = encodedStrings[6];
				}
				choice = MessageDialog.askQuestion( component,
					title, encodedStrings[8], encodedStrings[3],
					encodedStrings[2] ).getOption();
			}
			if ( choice != 0) {
				return;
			}
		}
		clearAll();
		if ( project) {
			stopRunning();
		}
	}

	public void actionPerformed( ActionEvent actionevent ) {
		String s = actionevent.getActionCommand();
		boolean selected = false;
		// The selected state is read only when the source is a button, so that toggle commands can
		// use it. Other sources leave it false.
		if ( actionevent.getSource() instanceof AbstractButton) {
			selected = ( (AbstractButton) actionevent.getSource())
				.isSelected();
		}
		int flags = 0;
		if ( s.equals( encodedStrings[24])) {
			pinned = selected;
			if ( controller != null) {
				controller.setDepth( pinned ? 1 : 0 );
			}
			return;
		}
		if ( s.equals( encodedStrings[0])) {
			fastMode = selected;
			if ( controller != null) {
				controller.showValue( s, selectedObject, this,
					fastMode ? 1 : 0, 0, 0 );
			}
			return;
		}
		// The run button's action command is its label, since a JButton uses its text when no
		// command is set. The entry text is saved to history before being sent with the tab panel.
		if ( s.equals( encodedStrings[23])) {
			s = commandPanel.getEditorText();
			commandPanel.saveCurrentEntry();
			controller.showComponent( s, tabPanel );
			return;
		}
		if ( s.equals( encodedStrings[20])) {
			setBreakpointsEnabled( selected );
			return;
		}
		if ( s.equals( encodedStrings[19])) {
			setTracepointsEnabled( selected );
			return;
		}
		if ( s.equals( encodedStrings[14])) {
			showInfoDialog( encodedStrings[17], encodedStrings[18], this );
			return;
		}
		if ( s.equals( encodedStrings[16])) {
			showInfoDialog( encodedStrings[22], encodedStrings[25], this );
			return;
		}
		if ( s.equals( encodedStrings[15])) {
			showInfoDialog( encodedStrings[26], encodedStrings[21], this );
			return;
		}
		// Any command not matched above is forwarded with the current selection, flags 0 and the
		// slider delay.
		if ( controller == null) {
			return;
		}
		controller.showValue( s, selectedObject, this, flags,
			getDelayMillis(), 0 );
	}

	private void setBreakpointsEnabled( boolean flag ) {
		// Returns when nothing changes, avoiding a redundant configure call. Calling setSelected
		// on the toggle keeps it in sync when this method is reached by another path.
		if ( breakpointsOn == flag) {
			return;
		}
		breakpointsOn = flag;
		breakpointToggle.setSelected( breakpointsOn );
		optionsPanel.setVisible( breakpointsOn || tracepointsOn );
		if ( controller != null) {
			controller.configure( breakpointsOn, tracepointsOn,
				getDelayMillis() );
		}
	}

	private void setTracepointsEnabled( boolean flag ) {
		if ( tracepointsOn == flag) {
			return;
		}
		tracepointsOn = flag;
		tracepointToggle.setSelected( tracepointsOn );
		optionsPanel.setVisible( breakpointsOn || tracepointsOn );
		if ( controller != null) {
			controller.configure( breakpointsOn, tracepointsOn,
				getDelayMillis() );
		}
	}

	/**
	 * The coordinates are in the tree's space. Nothing happens without a controller or when no row
	 * lies under the point.
	 */
	void handlePopup( JTree jtree, int i, int j, boolean flag, boolean flag1 ) {
		if ( controller == null) {
			return;
		}
		TreePath treepath = jtree.getPathForLocation( i, j );
		if ( treepath == null) {
			return;
		}
		// Selecting an unselected row is queued on the event thread rather than done at once.
		if ( !jtree.isPathSelected( treepath)) {
			SwingUtilities
				.invokeLater( new SelectPathTask( jtree, treepath ) );
		}
		// The root case only counts when the caller's flag is set and the path is the root itself,
		// with a path count of 1.
		boolean atRoot = flag1 && treepath.getPathCount() == 1;
		if ( controller != null) {
			DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) treepath
				.getLastPathComponent();
			Object obj = defaultmutabletreenode.getUserObject();
			ObjectPopupMenu actionresult = controller.createNode( obj, flag,
				atRoot, jtree.isExpanded( treepath ) );
			Scope scope = null;
			if ( jtree instanceof TreeBase) {
				scope = ( (TreeBase) jtree).getScopeAt( new Point( i, j ) );
			}
			if ( actionresult != null) {
				// The tag hands the menu the path, the tree and the scope under the point. The
				// scope stays null for trees that are not TreeBase.
				actionresult.tag = new Object[]{treepath, jtree, scope};
				actionresult.show( jtree, i, j );
			}
		}
	}

	public boolean showConfirmation( String s, String s1, ItemProvider valueeditor, String s2, Component component ) {
		// With no visible owner window, the main frame becomes the owner. Any owner that is not a
		// JFrame is passed on as a JDialog.
		Window window = SwingUtils.getVisibleOwnerWindow( component );
		if ( window == null) {
			window = MainFrame.getInstance();
		}
		Object obj = null;
		if ( window instanceof JFrame) {
			obj = new SelectionDialog2( (JFrame) window, s, s1,
				valueeditor, s2 );
		} else {
			obj = new SelectionDialog2( (JDialog) window, s, s1, valueeditor,
				s2 );
		}
		return ( (SelectionDialog2) obj).showCentered( component );
	}

	public JTree openTree( MessageSink messagesink, String s, boolean flag,
		boolean flag1, Component component, String s1, Point point, Scope scope ) {
		// When the second flag is set, the tree opens in its own LayoutHost window owned by the
		// component's frame, or by the main frame as a fallback. Otherwise it is added to the
		// pinned view and enabled.
		if ( flag1) {
			Frame frame = SwingUtils.getOwnerFrame( component );
			if ( frame == null) {
				frame = MainFrame.getInstance();
			}
			LayoutHost layouthost = new LayoutHost( frame, this,
				getSharedRenderer(), getTreeMouseListener(),
				messagesink, s1, scope );
			if ( point != null) {
				layouthost.setLocation( point );
			} else {
				layouthost.setLocationRelativeTo( component );
			}
			layouthost.setVisible( true );
			return layouthost.getTree();
		}
		JTree jtree = pinnedView.addTree( s, flag, messagesink, component );
		if ( jtree != null) {
			jtree.setEnabled( true );
		}
		return jtree;
	}

	public JTree openTreeFor( String s, MessageSink messagesink, Component component, Scope scope ) {
		return openTreeAtPoint( s, messagesink, component, null, scope );
	}

	public JTree openTreeAtPoint( String s, MessageSink messagesink, Component component,
		Point point, Scope scope ) {
		// Unlike openTree, this method has no main-frame fallback when the component has no owner
		// frame.
		Frame frame = SwingUtils.getOwnerFrame( component );
		LayoutHost layouthost = new LayoutHost( frame, this,
			getSharedRenderer(), getTreeMouseListener(), s, messagesink,
			scope );
		if ( point != null) {
			layouthost.setLocation( point );
		} else {
			layouthost.setLocationRelativeTo( component );
		}
		layouthost.setVisible( true );
		return layouthost.getTree();
	}

	/**
	 * Stops the process only when a project is loaded and not loading, the controller is absent or
	 * has a selection and no busy thread, no lifecycle listeners remain, and no pinned or live
	 * trees are open.
	 */
	public void resumeIfIdle() {
		if ( !MainFrame.getInstance().hasProject()) {
			return;
		}
		if ( MainFrame.getInstance().isLoading()) {
			return;
		}
		if ( controller != null &&
			!controller.hasSelection()) {
			return;
		}
		if ( controller != null &&
			controller.hasBusyThread()) {
			return;
		}
		if ( listeners != null && listeners.size() > 0) {
			return;
		}
		if ( getTotalCount() == 0) {
			CommandLauncher.getSecondaryInstance().stopProcess( true );
		}
	}

	public int getTotalCount() {
		// Size of the combined index space: pinned trees first, then live panels.
		return pinnedView.getTreeCount() +
			ItemSelectorPanel.livePanelCount();
	}

	public int getPinnedCount() {
		return pinnedView.getTreeCount();
	}

	public JTree getTreeAtRow( int rowObjectField ) {
		// Example: with 3 pinned rows, index 4 maps to live tree 1.
		if ( rowObjectField >= pinnedView.getRowCount()) {
			return ItemSelectorPanel.getLiveTree( rowObjectField -
				pinnedView.getRowCount() );
		}
		return (JTree) pinnedView
			.getModel().getValueAt( rowObjectField, 0 );
	}

	public int indexOfRoot( Object obj ) {
		// Compares roots by identity and returns the first matching combined index, or -1 when
		// none matches.
		for ( int i = 0; i < getTotalCount(); i++) {
			JTree jtree = getTreeAtRow( i );
			DefaultTreeModel defaulttreemodel = (DefaultTreeModel) jtree
				.getModel();
			DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) defaulttreemodel
				.getRoot();
			Object obj1 = defaultmutabletreenode.getUserObject();
			if ( obj == obj1) {
				return i;
			}
		}
		return -1;
	}

	public Object getRootObject( int rowObjectField ) {
		JTree jtree = getTreeAtRow( rowObjectField );
		DefaultTreeModel defaulttreemodel = (DefaultTreeModel) jtree
			.getModel();
		DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) defaulttreemodel
			.getRoot();
		return defaultmutabletreenode.getUserObject();
	}

	public void setContextAt( int rowObjectField, DebugContext debugcontext ) {
		if ( rowObjectField >= pinnedView.getRowCount() +
			ItemSelectorPanel.livePanelCount()) {
			int i = (rowObjectField - pinnedView.getRowCount()) -
				ItemSelectorPanel.livePanelCount();
		} else if ( rowObjectField >= pinnedView.getRowCount()) {
			int j = rowObjectField - pinnedView.getRowCount();
			ItemSelectorPanel.refreshLive( j, debugcontext );
		} else {
			( (AbstractTableModel) pinnedView.getModel()).fireTableCellUpdated(
				rowObjectField, 1 );
		}
	}

	public Object lookupValue( String s ) {
		return NameRegistry.getInstance().get( s );
	}

	public void repaintAll() {
		variableTree.repaint();
		treeTable.repaint();
		pinnedView.repaint();
		ItemSelectorPanel.repaintAll();
	}

	public void addListener( Lifecycle lifecycle ) {
		if ( listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add( lifecycle );
	}

	public void removeListener( Lifecycle lifecycle ) {
		if ( listeners == null) {
			return;
		}
		listeners.remove( lifecycle );
		// Removing the last listener gives resumeIfIdle a chance to stop the idle process.
		if ( listeners.size() == 0) {
			resumeIfIdle();
		}
	}

	public void fireListeners() {
		if ( listeners == null) {
			return;
		}
		// Starts each registered listener in registration order.
		for ( int i = 0; i < listeners.size(); i++) {
			( (Lifecycle) listeners.get( i)).start();
		}
	}

	public void showListDialog( List list, int i, ItemResolver completionsource, Object obj, String s, Component component, String s1, ComboItem acomboitem[], int j, ComboItem acomboitem1[], int k, boolean flag ) {
		// A null component falls back to this panel, both for finding the owner window and for
		// centering the dialog.
		if ( component == null) {
			component = this;
		}
		Window window = SwingUtils.getVisibleOwnerWindow( component );
		if ( window == null) {
			window = MainFrame.getInstance();
		}
		Object obj1 = null;
		if ( window instanceof JFrame) {
			obj1 = new ItemEditorWindow( (JFrame) window, list, i, completionsource, obj,
				s, s1, acomboitem, j, acomboitem1, k, flag, this );
		} else {
			obj1 = new ItemEditorWindow( (JDialog) window, list, i, completionsource, obj,
				s, s1, acomboitem, j, acomboitem1, k, flag, this );
		}
		( (ItemEditorWindow) obj1 ).showCentered( component );
	}

	public void showPropertyDialog( Dispatcher actionsource, Object obj, String s, Describable afielddata[], Component component ) {
		Window window = SwingUtils.getVisibleOwnerWindow( component );
		if ( window == null) {
			window = MainFrame.getInstance();
		}
		Object obj1 = null;
		if ( window instanceof JFrame) {
			obj1 = new ValueEditDialog( (JFrame) window, actionsource, obj, s,
				afielddata, this );
		} else {
			obj1 = new ValueEditDialog( (JDialog) window, actionsource, obj,
				s, afielddata, this );
		}
		( (ValueEditDialog) obj1 ).showRelativeTo( component );
	}

	public void sendValue( Object obj ) {
		if ( controller != null) {
			controller.selectValue( obj );
		}
	}

	public void setGlobalValue( String s ) {
		// Passes the name to NameRegistry.unreserve.
		NameRegistry.getInstance().unreserve( s );
	}

	final boolean hasChanges() {
		// Returns the controller's isExpanded result, or false when no controller is attached.
		if ( controller != null) {
			return controller.isExpanded();
		}
		return false;
	}

	public void showInfoDialog( String s, String s1, Component component ) {
		Window window = SwingUtils.getVisibleOwnerWindow( component );
		if ( window == null) {
			window = MainFrame.getInstance();
		}
		Object obj = null;
		if ( window instanceof JFrame) {
			obj = new SelectDialog( (JFrame) window, s, s1, this,
				0 );
		} else {
			obj = new SelectDialog( (JDialog) window, s, s1, this,
				0 );
		}
		( (SelectDialog) obj ).setLocationRelativeTo( component );
		((SelectDialog) obj).setVisible( true );
	}

	public void showMessage( String s, String s1, Window window, int severity ) {
		// Only the title and text are used, with this panel as the parent. The window and severity
		// arguments are ignored.
		MessageDialog.showInfoTitled( this, s, s1 );
	}

	public void setBusy( boolean flag ) {
		if ( flag) {
			// Calls nest. Two true calls and one false call leave the count at 1, so the busy bit
			// stays set. Extra false calls at zero have no effect.
			busyDepth++;
		} else if ( busyDepth > 0) {
			busyDepth--;
		}
		updateStatus( statusBits );
	}

	// Bit 8 holdes sat, så længe der er travlt
	private void updateStatus( int i ) {
		int j;
		// Example: a mask of 6 while busy becomes 14. When no longer busy, 14 becomes 6 again.
		if ( busyDepth > 0) {
			j = i | 8;
		} else {
			j = i & ~8;
		}
		statusBits = j;
		toolBar.setDisabledByMask( j );
	}

	// Første trin i afkodningen af de skjulte strenge
	private static char[] toCharBuffer( String string ) {
		// toCharArray returns a new array, so the later in-place changes never touch the source
		// string. Only a one-character input is altered here; longer inputs pass through
		// unchanged.
		char[] outBuf = string.toCharArray();
		if ( outBuf.length == 1) {
			outBuf[0] = (char) ( outBuf[0] ^ 5 );
		}
		return outBuf;
	}

	// Andet trin: XOR med en nøgle på fem tegn
	private static String decodeChars( char[] in ) {
		char[] buf = in;
		// Works in place on the given array, choosing the value by position modulo 5. For example,
		// index 7 uses case 2.
		for ( int i = 0, n = buf.length; i < n; i++) {
			int j;
			switch ( i % 5) {
				case 0:
					j = 6;
					break;

				case 1:
					j = 110;
					break;

				case 2:
					j = 29;
					break;

				case 3:
					j = 27;
					break;

				default:
					j = 5;
					break;
			}
			buf[i] = (char) ( buf[i] ^ j );
		}
		// Interning makes equal results share one String instance.
		return new String( buf ).intern();
	}

}
