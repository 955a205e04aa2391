package unnamed;

import layout.Layout;
import layout.LayoutDoubleClickObserver;
import layout.LayoutSelectionObserver;
import layout.ScaleControlPanel;
import layout.ScrolledLayoutCanvas;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.GMLGraphFactory;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.util.DPoint;
import java.awt.TexturePaint;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;
import java.util.Map;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;

public class GraphView extends ManagedWindow implements ActionListener, DropTargetListener,
  LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver,
  SettingsListener3, Refreshable, Closeable  {
        
    Project document;

    private static final int MODE_nothiungupdate = 0x1;
    private static final int MODE_nowidelta = 0x2;
    private static final int MODE_notoolbar = 0x4;
    private static final int MODE_nostartup = 0x8;
    private static final int MODE_iconbuttons = 0x10;
    private static final int MODE_xxx = 0x20;
    private static final int MODE_notabs = 0x40;
    /**
     * The union of the seven single bits 0x1 through 0x40. MODE_bit7 (0x80) lies outside it, so
     * adding a low MODE_ bit means checking whether it belongs in this mask.
     */
    private static final int MODE_search = 0x7f;
    private static final int MODE_usekeyboard = 0x10000;
    private static final int MODE_menuinit = 0x20000;
    private static final int MODE_modefdnext = 0x40000;
    private static final int MODE_nocanvas3d = 0x80000;
    /**
     * The union of MODE_usekeyboard, MODE_menuinit, MODE_modefdnext and MODE_nocanvas3d (0x10000
     * through 0x80000). MODE_tweakgenopts (0x100000) is the next bit up and is not included.
     */
    private static final int MODE_extra = 0xf0000;
    private static final int MODE_smartheader = 0x1000000;
    private static final int MODE_userpr = 0x2000000;
    private static final int MODE_doanimation = 0x4000000;
    private static final int MODE_sidebar = 0x8000000;
    private static final int MODE_windowtitle = 0x10000000;
    private static final int MODE_100 = 0x20000000;
    private static final int MODE_bit7 = 0x80;
    private static final int MODE_switchlayout = 0x40000000;
    /**
     * This is the int sign bit, so flags is negative whenever it is set. Test it with (flags &
     * MODE_trimchildren) != 0, never with a comparison against zero, and shift flags with >>>.
     */
    private static final int MODE_trimchildren = 0x80000000;
    private static final int MODE_tweakgenopts = 0x100000;
    
    /**
     * Starts as MODE_search | MODE_extra | MODE_smartheader | MODE_userpr | MODE_doanimation,
     * which is 0x7f + 0xf0000 + 0x7000000 = 0x70f007f. Every other MODE_ bit starts clear,
     * including MODE_sidebar, MODE_windowtitle, MODE_bit7 and MODE_tweakgenopts.
     */
    private int flags = 0x70f007f;

    private static final int OPT_iconbar = 0x1;
    private static final int OPT_hideNodeLabels = 0x2;
    private static final int OPT_nodeToolbars = 0x4;
    private static final int OPT_nodeMenu = 0x8;
    private static final int OPT_4d = 0x10;
    private static final int OPT_4g = 0x20;
    private static final int OPT_4e = 0x40;
    private static final int OPT_includeSubdirs = 0x80;
    /**
     * Starts as 0x80 | 0x8 | 0x2 | 0x1 = 0x8b, meaning OPT_includeSubdirs, OPT_nodeMenu,
     * OPT_hideNodeLabels and OPT_iconbar are set and the other OPT_ bits are clear.
     */
    int displayFlags = 0x8b;

    private static final int LEVEL_undefined = 0;
    private static final int LEVEL_col = 0x1;
    private static final int LEVEL_geoduck = 0x2;
    /**
     * Starts at 0, the same value as LEVEL_undefined, so an untouched view reads as
     * LEVEL_undefined.
     */
    int layoutIndex = LEVEL_undefined;
    
    /**
     * Each ITEM_ value is a single bit, so items can be combined in one int mask.
     */
    private static final int ITEM_statusBar = 0x1;
    private static final int ITEM_header = 0x2;
    private static final int ITEM_optionBar = 0x4;
    private static final int ITEM_searchBar = 0x8;
    private static final int ITEM_nodeSelectogram = 0x10;
    private static final int ITEM_edgeSelectogram = 0x20;
    private static final int ITEM_contentColorer = 0x40;
    private static final int ITEM_min8 = 0x80;

    File baseDirectory;
    /**
     * Both indexes must lie within stringTable. An index out of range throws
     * ArrayIndexOutOfBoundsException while the object is being constructed.
     */
    private String subtitle = GraphView.stringTable[92];
    private String title3 = GraphView.stringTable[71];
    Layout layout = new Layout();
    private JLabel statusLabel;
    private JLabel colorLegend;
    ScrolledLayoutCanvas canvas;
    private ScaleControlPanel scaleControl;
    private MaskedMenuItem saveItem;
    private MaskedCheckBoxMenuItem includeSubdirsCheck;
    private MaskedCheckBoxMenuItem flagCheck32;
    private MaskedCheckBoxMenuItem showToolbarItem;
    private MaskedCheckBoxMenuItem flagCheck512;
    private MaskedCheckBoxMenuItem fullscreenCheck;
    private MaskedCheckBoxMenuItem showNodesBox;
    private JToolBar toolBar;
    private JTextField searchField;
    private LayoutConstants helpMenu;
    private MaskedCheckBoxMenuItem[] primaryOptionBoxes;
    private MaskedCheckBoxMenuItem[] nodeToolbars;
    private MaskedCheckBoxMenuItem[] edgeToolbars;
    private MaskedCheckBoxMenuItem[] backgroundToolbars;
    private MaskedCheckBoxMenuItem[] displayBoxesHigh;
    private MaskedCheckBoxMenuItem editableCheck;
    private JCheckBox[] optionBoxes;

    private JSplitPane mainSplit;
    private JSplitPane sideSplit;
    private JPanel buttonPanel;
    JList nodeList;
    JList edgeList;
    JLabel detailLabel;
    private JTabbedPane sideTabs;
    private JPanel detailPanel;
    private JScrollPane edgeListScroll;
    private OverflowBar mainToolBar;
    private JPanel statusPanel;
    private IconToggleButton infoButton;
    Node selectedNode;
    /**
     * This listener receives this during field initialization, before the constructor body runs.
     * Every field declared below this line still holds its default value (null, 0 or false) at
     * that point.
     */
    private ActionListener menuListener3 = new GraphViewActionListener(this);
    ToolbarButton stopButton;
    ToolbarButton firstPanel;
    private ToolbarButton runButton;
    private ToolbarButton openButton;
    private ToolbarButton newButton;
    private ToolbarButton fourthPanel;
    private ToolbarButton editButton;
    private ToolbarButton saveAsButton;
    private DropTarget dropTarget;
    private ListSelectionListener listSelectionHandler;
    private ActionListener actionHandler;
    private ActionListener menuActionListener;
    private MaskedMenuItem notDocItem;
    private MaskedMenuItem primaryLabelItem;
    private MaskedMenuItem unsavedItem;
    private MaskedMenuItem secondaryLabelItem;
    private MaskedMenuItem docItem;
    private MaskedMenuItem writeItem;
    private MaskedMenuItem dropHandler;
    private MaskedMenuItem closeItem;
    NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
    EdgeGlobalProperties edgeProperties;
    static int mode;
    private boolean dirty2;
    private static final int MODE_0 = 0x0;
    private static final int MODE_FORWARD = 0x1;
    private static final int MODE_skipanim = 0x2;
    
    private DPoint anchorPoint;    
    private static final int noSelection = -1;
    
    /**
     * Both values are negative and differ from noSelection (-1), so all three can be told apart
     * from one another and from any index of zero or more.
     */
    private static final int NO_LEVEL = -2;
    private static final int INVALID_LEVEL = -3;
    private static final int DEFAULT_STATE = 1;
    private MemberNode selectedItem;
    private MemberNode upItem;
    private MemberNode downItem;
    private MemberNode separatorItem;
    private MemberNode emptyItem;
    private boolean[] enabledFlags;
    private int[] counters;
    static String[] labels4;

    /**
     * These masks are named by value, not by position: BIT_512 is 0x200, which is 1 << 9.
     */
    private static final int BIT_1 = 0x1;
    private static final int BIT_2 = 0x2;
    private static final int BIT_4 = 0x4;
    private static final int BIT_8 = 0x8;
    private static final int BIT_16 = 0x10;
    private static final int BIT_32 = 0x20;
    private static final int BIT_64 = 0x40;
    private static final int BIT_128 = 0x80;
    private static final int BIT_256 = 0x100;
    private static final int BIT_512 = 0x200;
    private static final int BIT_1024 = 0x400;
    private static final int BIT_2048 = 0x800;
    private static final int BIT_4096 = 0x1000;
    private static final int BIT_8192 = 0x2000;
    private static final int BIT_16384 = 0x4000;

    /**
     * These masks are named by bit position, not by value: LBIT_18 is 1L << 18 = 0x40000. They are
     * long, so they only reach bits above 31 when combined with another long value.
     */
    private static final long LBIT_18 = 0x40000L;
    private static final long LBIT_19 = 0x80000L;
    private static final long LBIT_20 = 0x100000L;
    private static final long LBIT_21 = 0x200000L;
    private static final long LBIT_16 = 0x10000L;
    private static final long LBIT_17 = 0x20000L;
    
    private static final int KIND_0 = 0x0;
    private static final int KIND_1 = 0x1;
    private static final int KIND_2 = 0x2;
    
    int colorMask;
    Map entries;
    static int[] array3;
    static TexturePaint crossHatchPaint;
    static TexturePaint slashPaint;
    static TexturePaint gridPaint;
    static TexturePaint hlinePaint;
    
    private static final int SLOT_0 = 0x0;
    private static final int SLOT_1 = 0x1;
    private static final int SLOT_2 = 0x2;
    private static final int SLOT_3 = 0x3;
    static LabeledColor[] labelStyles;

    private static final int STYLE_1 = 0x1;
    private static final int STYLE_2 = 0x2;
    private static final int STYLE_4 = 0x4;
    private static final int STYLE_8 = 0x8;
    
    private static final int CODE_0 = 0x0;
    private static final int CODE_1 = 0x1;
    private static final int CODE_2 = 0x2;
    private static final int CODE_3 = 0x3;
    static EdgeStyle[] colorStyles;

    private static final int STYLE_16 = 0x10;
    private static final int STYLE_32 = 0x20;
    private static final int STYLE_64 = 0x40;
    private static final int STYLE_128 = 0x80;
    /**
     * Being static, these objects are shared by every GraphView rather than owned by one.
     */
    static Rectangle2D.Double scratchRect;
    static Line2D.Double scratchLine;
    private Object selection;

    private static final int PICK_1 = 0x1;
    private static final int PICK_2 = 0x2;

    private GMLGraphFactory graphFactory;
    private static int defaultLevel;
    private int lastSelectedIndex;
    private int lastDividerIndex;
    List graphList;
    private JDialog dialog;
    private String[] menuItemNames;
    JComboBox layoutCombo;
    static int baseScore;
    static int midFlag;
    static int extraScore;
    private static SortKeyComparator emptyHandler;
    static Border etchedBorder;
    /**
     * Being static, these popup menus are shared by all GraphView instances.
     */
    private static ObjectPopupMenu nodeMenuUi;
    private static ObjectPopupMenu edgeMenuUi;
    private static ObjectPopupMenu backgroundMenuUi;
    private ViewerMenu nodePopup;
    private MaskedMenuItem openItem;
    private MaskedMenuItem openFolderItem;
    private MaskedMenuItem propertiesItem;
    private MaskedMenuItem renameItem;
    private MaskedMenuItem deleteItem;
    private EdgeChoice edgePopup;
    private ObjectPopupMenu backgroundPopup;
    private static int initialLevel;
    static CardSwitcherPanel sharedPanel;
    private boolean dirty;
    private String currentFileName;
    
    public static final int VIEW_1 = 0x1;
    public static final int VIEW_2 = 0x2;
    public static final int VIEW_4 = 0x4;
    public static final int VIEW_8 = 0x8;
    public static final int VIEW_16 = 0x10;

    private static JPanel statusPanel2;
    private static JLabel leftStatusLabel;
    private static JLabel rightStatusLabel;

}
