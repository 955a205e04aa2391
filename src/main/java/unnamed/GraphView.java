/*
 * Shows a project's classes as a graph in a Swing window and lists the members of the selected
 * class or link. selectNodes drives each rebuild: collectFiles finds the class files,
 * readFileEntry and readClassStream parse them in pass 0 into ItemInfo2 entries of the shared
 * entries map and in pass 1 into Descriptor relations and member lists, refreshEntries prunes and
 * dates the entries, and syncGraph turns them into nodes and edges of layout. The flags field,
 * mirrored by the check items through modeToLabel, decides what is shown. serialize and parseGraph
 * save and restore the view as GML, and the tab methods move the side panels to and from the main
 * window.
 */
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
import layout.ViewportScroller;
import flgl.graph.Edge;
import flgl.gui_util.GBLPanel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import flgl.graph.Graph;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import flgl.spring.Spring;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import solsavo.viewer.flgl.TreeAlgorithm;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import flgl.graph.GMLlexer;
import flgl.graph.GMLobject;
import flgl.graph.ParseError;
import java.io.StringReader;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import javax.swing.JComponent;
import java.awt.Rectangle;
import java.awt.datatransfer.UnsupportedFlavorException;
import javax.swing.AbstractButton;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Modifier;


/**
 * One object serves as action, drop, double-click, selection, popup and settings listener for its
 * own window, so every callback below reads and writes the same fields. After disposeView has set
 * layout, canvas and document to null, none of these callbacks may run again.
 */
public class GraphView extends ManagedWindow implements ActionListener, DropTargetListener,
  LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver,
  SettingsListener3, Refreshable, Closeable  {
    // String table, decoded once when the class is loaded
    private static String[] encodedStrings = {
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),

        decodeChars(encodeChars("")),
        decodeChars(encodeChars(""))
    };

        
    /**
     * The project shown. Its getSettings, getFileSet and getFile results feed the class reading,
     * the checks, printing and the launch commands, and disposeView sets it to null.
     */
    Project document;

    private static final int MODE_nothiungupdate = 0x1;
    private static final int MODE_nowidelta = 0x2;
    private static final int MODE_notoolbar = 0x4;
    private static final int MODE_nostartup = 0x8;
    private static final int MODE_iconbuttons = 0x10;
    private static final int MODE_xxx = 0x20;
    private static final int MODE_notabs = 0x40;
    private static final int MODE_search = 0x7f;
    private static final int MODE_usekeyboard = 0x10000;
    private static final int MODE_menuinit = 0x20000;
    private static final int MODE_modefdnext = 0x40000;
    private static final int MODE_nocanvas3d = 0x80000;
    private static final int MODE_extra = 0xf0000;
    private static final int MODE_smartheader = 0x1000000;
    private static final int MODE_userpr = 0x2000000;
    private static final int MODE_doanimation = 0x4000000;
    private static final int MODE_sidebar = 0x8000000;
    private static final int MODE_windowtitle = 0x10000000;
    private static final int MODE_100 = 0x20000000;
    private static final int MODE_bit7 = 0x80;
    private static final int MODE_switchlayout = 0x40000000;
    private static final int MODE_trimchildren = 0x80000000;
    private static final int MODE_tweakgenopts = 0x100000;
    
    /**
     * Bit set of the view options. The default 0x70f007f is 0x7f (all seven primaryOptionBoxes
     * checked) plus 0xf0000 (all four nodeToolbars, so edges of styles 0 to 3 show) plus
     * 0x1000000, 0x2000000 and 0x4000000. Those last three leave optionBoxes 0 to 2 unchecked and
     * let addMemberGroup make placeholder items for superclasses, interfaces and referenced
     * classes. The edgeToolbars bits 0x80, 0x40000000, 0x80000000 and 0x100000 all start clear.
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
     * The default 0x8b is 1 | 2 | 8 | 0x80. It checks backgroundToolbars 0, 1 and 3 and
     * displayBoxesHigh[3], and it turns on antialiased node text. Bit 1 also decides whether the
     * auxiliary selectedNode is shown.
     */
    int displayFlags = 0x8b;

    private static final int LEVEL_undefined = 0;
    private static final int LEVEL_col = 0x1;
    private static final int LEVEL_geoduck = 0x2;
    /**
     * Chooses the algorithm in refreshByMode: 0 runs the downward tree, 1 the rightward tree and
     * any other value the spring layout. It is also the layoutCombo index, and serialize and
     * parseGraph store and restore it.
     */
    int layoutIndex = LEVEL_undefined;
    
    private static final int ITEM_statusBar = 0x1;
    private static final int ITEM_header = 0x2;
    private static final int ITEM_optionBar = 0x4;
    private static final int ITEM_searchBar = 0x8;
    private static final int ITEM_nodeSelectogram = 0x10;
    private static final int ITEM_edgeSelectogram = 0x20;
    private static final int ITEM_contentColorer = 0x40;
    private static final int ITEM_min8 = 0x80;

    /**
     * collectFiles hands this folder to PathFile when an input path is relative, so the records
     * keep relative paths.
     */
    File baseDirectory;
    /**
     * Both indexes must lie within encodedStrings. An index out of range throws
     * ArrayIndexOutOfBoundsException while the object is being constructed.
     */
    private String subtitle = encodedStrings[92];
    /**
     * The title handed to MainFrame.addOrUpdateItem. This happens whenever the window is shown, or
     * when setTitles runs while the window is visible.
     */
    String title3 = encodedStrings[71];
    /**
     * Holds the graph, the selection and the views. Every rebuild, layout and visibility change
     * goes through it, and disposeView cleans it and sets it to null.
     */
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
    /**
     * Seven check items. modeToLabel ties item 0 to 0x10, 1 to 0x20, 2 to 4, 3 to 8, 4 to 1, 5 to
     * 2 and 6 to 0x40; these are the node filters that isNodeHidden reads.
     */
    private MaskedCheckBoxMenuItem[] primaryOptionBoxes;
    /**
     * Four check items; item i shows the edges of style i. The items map to 0x10000, 0x40000,
     * 0x20000 and 0x80000 in flags, matching the tests in applyVisibility.
     */
    private MaskedCheckBoxMenuItem[] nodeToolbars;
    /**
     * Check items for four updateDetails options. 0x80 keeps members with modifier bit 0x1000,
     * 0x40000000 adds inherited members, 0x80000000 sorts with emptyHandler, and 0x100000 keeps
     * shadowed and inaccessible members.
     */
    private MaskedCheckBoxMenuItem[] edgeToolbars;
    /**
     * Check items for displayFlags bits 1, 2, 4 and 8. Bit 1 also shows or hides the auxiliary
     * selectedNode.
     */
    private MaskedCheckBoxMenuItem[] backgroundToolbars;
    /**
     * Check items for displayFlags bits 0x10, 0x20, 0x40 and 0x80. Bit 0x80 also turns on
     * antialiased node text.
     */
    private MaskedCheckBoxMenuItem[] displayBoxesHigh;
    private MaskedCheckBoxMenuItem editableCheck;
    /**
     * Check boxes of the options dialog, null until showOptionsDialog builds them. Box i is
     * checked when bit 0x1000000 << i of flags is clear, the opposite sense of the menu check
     * items.
     */
    private JCheckBox[] optionBoxes;

    private JSplitPane mainSplit;
    private JSplitPane sideSplit;
    private JPanel buttonPanel;
    /**
     * Holds the member rows that updateDetails builds for the selected node or edge.
     */
    JList nodeList;
    /**
     * Holds the sorted ItemInfo2 entries that syncGraph and parseGraph list. It gets one extra row
     * after them while the auxiliary selectedNode is visible.
     */
    JList edgeList;
    JLabel detailLabel;
    private JTabbedPane sideTabs;
    private JPanel detailPanel;
    private JScrollPane edgeListScroll;
    private OverflowBar mainToolBar;
    private JPanel statusPanel;
    private IconToggleButton infoButton;
    /**
     * Not the selected graph node: this is the auxiliary TableNode that the constructor adds to
     * the layout. selectNodes and parseGraph place it, displayFlags bit 1 hides or shows it, and
     * serialize stores its position only while it shows.
     */
    Node selectedNode;
    /**
     * Listener of the fixed help menu items. accept gives it to every item it inserts as well.
     */
    private ActionListener menuListener3 = new ReloadActionListener(this);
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
    /**
     * Node drawing settings. setDisplayFlags switches antialiased text on or off from displayFlags
     * bit 0x80.
     */
    NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
    EdgeGlobalProperties edgeProperties;
    static int mode;
    /**
     * True until the first setVisible(true). That call then places the side split divider at a
     * quarter, once.
     */
    private boolean dirty2;
    private static final int MODE_0 = 0x0;
    private static final int MODE_FORWARD = 0x1;
    private static final int MODE_skipanim = 0x2;
    
    /**
     * Set only inside drop. If a listener rebuilds the graph during notifyAdded or fireChanged,
     * syncGraph places new nodes around this point instead of the view centre; drop clears it once
     * the listeners have returned.
     */
    private DPoint anchorPoint;    
    private static final int noSelection = -1;
    
    private static final int NO_LEVEL = -2;
    private static final int INVALID_LEVEL = -3;
    private static final int DEFAULT_STATE = 1;
    /**
     * Fixed rows that updateDetails puts into nodeList. selectedItem heads every list, upItem and
     * downItem open the constructor and method sections, separatorItem goes before a marker that
     * has no member rows before it, and emptyItem alone stands for a placeholder class.
     */
    private MemberNode selectedItem;
    private MemberNode upItem;
    private MemberNode downItem;
    private MemberNode separatorItem;
    private MemberNode emptyItem;
    /**
     * One-element out-parameters of readAttribute. enabledFlags[0] records the marker attribute of
     * a field or method, and counters[0] the member reference index of a method whose body is one
     * access plus a return. readFieldEntries and readMethodEntries reset them per member.
     */
    private boolean[] enabledFlags;
    private int[] counters;
    static String[] labels4;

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

    private static final long LBIT_18 = 0x40000L;
    private static final long LBIT_19 = 0x80000L;
    private static final long LBIT_20 = 0x100000L;
    private static final long LBIT_21 = 0x200000L;
    private static final long LBIT_16 = 0x10000L;
    private static final long LBIT_17 = 0x20000L;
    
    private static final int KIND_0 = 0x0;
    private static final int KIND_1 = 0x1;
    private static final int KIND_2 = 0x2;
    
    /**
     * Bits of the background colours and edge styles now visible. recomputeColorMask rebuilds it
     * after each visibility change.
     */
    int colorMask;
    /**
     * Maps class names to ItemInfo2 and is kept across rebuilds, so nodes and their positions
     * survive. refreshEntries adds, updates and prunes entries, and parseGraph rebuilds the map
     * from the nodes of a loaded graph.
     */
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
    /**
     * Four node background colours. recomputeColorMask gives colours 0, 1, 2 and 3 the bits 1, 2,
     * 4 and 8.
     */
    static LabeledColor[] labelStyles;

    private static final int STYLE_1 = 0x1;
    private static final int STYLE_2 = 0x2;
    private static final int STYLE_4 = 0x4;
    private static final int STYLE_8 = 0x8;
    
    private static final int CODE_0 = 0x0;
    private static final int CODE_1 = 0x1;
    private static final int CODE_2 = 0x2;
    private static final int CODE_3 = 0x3;
    /**
     * Edge styles indexed by the StyledEdge style index 0 to 3. recomputeColorMask sets bit 16 <<
     * style for each style that has a visible edge.
     */
    static EdgeStyle[] colorStyles;

    private static final int STYLE_16 = 0x10;
    private static final int STYLE_32 = 0x20;
    private static final int STYLE_64 = 0x40;
    private static final int STYLE_128 = 0x80;
    static Rectangle2D.Double scratchRect;
    static Line2D.Double scratchLine;
    /**
     * The layout object that updateDetails last showed. It is compared by identity, so reselecting
     * the same node does not rebuild the member list.
     */
    private Object selection;

    private static final int PICK_1 = 0x1;
    private static final int PICK_2 = 0x2;

    /**
     * Passed to setGMLvalues in serialize and to the Graph constructor in parseGraph.
     */
    private GMLGraphFactory graphFactory;
    /**
     * Written by serialize. parseGraph calls fireChanged(false) when the stored value differs from
     * it.
     */
    private static int defaultLevel;
    /**
     * Window width as saveWindowSize last took it, -1 before that. parseGraph restores the size
     * only when this and lastDividerIndex are both positive.
     */
    private int lastSelectedIndex;
    /**
     * Window height as saveWindowSize last took it, -1 before that.
     */
    private int lastDividerIndex;
    /**
     * FileListListener objects, created by the first addListener. Every notify method returns
     * early while it is null.
     */
    List graphList;
    /**
     * The options dialog, built once by showOptionsDialog. actionPerformed hides it on the entry
     * 187 command.
     */
    private JDialog dialog;
    /**
     * Labels of the six optionBoxes. Box i stands for flags bit 0x1000000 << i, so the last box
     * controls 0x20000000.
     */
    private String[] menuItemNames;
    /**
     * Null until showOptionsDialog. parseGraph updates its selection only once it exists.
     */
    JComboBox layoutCombo;
    /**
     * Set to 1, 2 and 4 in the static block. updateDetails adds them up for each inherited member
     * row; a member that is both shadowed and not accessible gets 1 + 2 + 4 = 7.
     */
    static int baseScore;
    static int midFlag;
    static int extraScore;
    /**
     * The comparator updateDetails uses for the inherited member list when flags bit 0x80000000 is
     * set; otherwise the rows sort by their natural order.
     */
    private static SortKeyComparator emptyHandler;
    static Border etchedBorder;
    /**
     * Popup menus shared by all views. refresh updates them to the current look and feel once they
     * have been built.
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
    /**
     * An option mask. showSearchDialog passes it to HistoryInputDialog, and openSearchPanel tests
     * the given options against it.
     */
    private static int initialLevel;
    /**
     * One card panel for all views. The active view's detail panel becomes its visible card when
     * the panels move into the main window.
     */
    static CardSwitcherPanel sharedPanel;
    /**
     * True while setFloating converts the view to an external window. During that time
     * onDeactivate and setVisible leave the tabs alone.
     */
    private boolean dirty;
    /**
     * Name of the class chosen last in launchFile. The next chooser preselects it.
     */
    private String currentFileName;
    
    public static final int VIEW_1 = 0x1;
    public static final int VIEW_2 = 0x2;
    public static final int VIEW_4 = 0x4;
    public static final int VIEW_8 = 0x8;
    public static final int VIEW_16 = 0x10;

    /**
     * Header panel shared by all views, built once by ensureStatusPanel. updateStatusText copies
     * the active view's two status texts into it.
     */
    private static JPanel statusPanel2;
    private static JLabel leftStatusLabel;
    private static JLabel rightStatusLabel;

    // fields and constants named only in the slices
    private final static int DOCUMENT_MODE = 2;
    private final static int FLAG_SELECTED = 1 << 18;
    private final static int FLAG_HIDDEN = 1 << 19;
    private final static int EXTENDED_MASK = 0xF0000;
    private final static int FLAG_PAGE = 1 << 24;
    private static final int DEFAULT_INDEX = 4;
    private MaskedCheckBoxMenuItem optionCheckItem;
    private static final int NODE_TOOLBAR_MASK = 983040;
    private static final int FIRST_OPTION_BOX_FLAG = 16777216;
    private static final int FLAG_NONE = 0;
    
    private static final int MODE_NONE = 0;
    private static final int MASK_BIT_0 = 1;
    private static final int MASK_BIT_18 = 262144;
    private static final int MASK_BIT_19 = 524288;
    private static final int MASK_BIT_24 = 16777216;
    private static final int FLAG_LOW3WORDS = 983040; //15<<16
    private static final int STATE_ON = 1;
    private static final int NO_SELECTION = -3;

    /** Names of the access flag bits, lowest bit first; null where a bit has no name. */
    static String[] modifierNames;
    /** Counts the detail panels made, for their ids. */
    static int nextPanelId;
    /** Label font style of the nodes of abstract classes. */
    static int[] emphasisFontProperties = {Font.ITALIC};
    /** The folder of the project's generated documentation; null while there is none. */
    File javadocSource;
    /** The window state this view was opened with, as getTitleBuffer writes it. */
    private String windowState;

    static {
        // The order matters: recomputeColorMask compares node backgrounds with these colours by
        // equals and turns index i into bit 1 << i.
        labelStyles = new LabeledColor[] {
            new LabeledColor("", new Color(255, 255, 204)),
            new LabeledColor("", new Color(204, 255, 204)),
            new LabeledColor("", new Color(224, 224, 224)),
            new LabeledColor("", new Color(255, 204, 204))
        };
        colorStyles = new EdgeStyle[] {
            new EdgeStyle("", Color.black, false, false, false),
            new EdgeStyle("", Color.black, true, false, false),
            new EdgeStyle("", Color.gray, false, true, true),
            new EdgeStyle("", Color.gray, true, false, true)
        };
        // Four overlays from one tile routine. crossHatchPaint draws both diagonals, slashPaint
        // one diagonal, gridPaint both midlines and hlinePaint the horizontal midline.
        crossHatchPaint = makeTexture(true, true, false, false);
        slashPaint = makeTexture(true, false, false, false);
        gridPaint = makeTexture(false, false, true, true);
        hlinePaint = makeTexture(false, false, true, false);
        scratchRect = new Rectangle2D.Double();
        scratchLine = new Line2D.Double();
        etchedBorder = BorderFactory.createEtchedBorder();
        emptyHandler = new SortKeyComparator();
        // member list marks: inherited, shadowed and not accessible
        baseScore = 1;
        midFlag = 2;
        extraScore = 4;
        // Modifier.toString of a single bit yields that bit's keyword, so entry i names bit 1 << i
        // of an access flag word. For example, entry 0 is public and entry 3 is static.
        modifierNames = new String[12];
        for (int i = 0; i < modifierNames.length; i++) {
            String name = Modifier.toString(1 << i);
            modifierNames[i] = name.length() > 0 ? name : null;
        }
    }

    /** An 8 by 8 pattern of grey lines laid over the nodes of a stale class. */
    private static TexturePaint makeTexture(boolean slash, boolean backslash, boolean hline, boolean vline) {
        // TYPE_INT_ARGB starts fully transparent, so only the drawn lines cover what lies under
        // the paint.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // An alpha of 96 out of 255 keeps the lines translucent over the node colour.
        g.setColor(new Color(0, 0, 0, 96));
        // Each flag adds one line across the tile. slash runs from bottom left to top right,
        // backslash along the other diagonal, and hline and vline through row and column 4.
        if (slash)
            g.drawLine(0, 7, 7, 0);
        if (backslash)
            g.drawLine(0, 0, 7, 7);
        if (hline)
            g.drawLine(0, 4, 7, 4);
        if (vline)
            g.drawLine(4, 0, 4, 7);
        // Releases the Graphics2D before the image is wrapped.
        g.dispose();
        // The anchor rectangle equals the tile size, so the pattern repeats every 8 user units.
        return new TexturePaint(image, new Rectangle2D.Double(0, 0, 8, 8));
    }

    /**
     * Only true has an effect: it copies this view's status texts into the shared header.
     */
    public void setStatus(boolean status) {
        if (status)
            updateStatusText();
    }

    /**
     * The commands of the window's menus, tool bar, options dialog and info button. The check
     * items carry their state into the view flags; the other commands go by name.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        String cmd = e.getActionCommand();
        // The identity tests come first, and the named commands are compared only when no known
        // item matched. A check item therefore never reaches the string tests.
        if (source == infoButton) {
            // infoButton is visible only when the view has its own frame. Its selected state
            // becomes the frame's always-on-top setting.
            if (windowFrame != null)
                windowFrame.setAlwaysOnTop(infoButton.isSelected());
        } else if (source == flagCheck32) {
            // flagCheck32 shows or hides the search tool bar, and validate lays the content out
            // again.
            toolBar.setVisible(flagCheck32.getState());
            getContentContainer().validate();
        } else if (source == closeItem) {
            confirmClose(true);
        } else if (source == saveItem) {
            // saveItem runs openFileWith with stopButton as the callback.
            openFileWith(getContentContainer(), stopButton);
        } else if (isIn(source, primaryOptionBoxes) || isIn(source, nodeToolbars) || isIn(source, edgeToolbars)) {
            // Clears every bit owned by the three menu check groups and keeps the rest, such as
            // the optionBoxes bits 0x1000000 to 0x20000000. The next three lines rebuild the
            // cleared bits from the current check states.
            int f = flags & ~(0x7f | 0xf0000 | 0x80 | 0x40000000 | 0x80000000 | 0x100000);
            // The bit order must stay the same as in modeToLabel. For example, with only
            // primaryOptionBoxes[0] and [4] checked this line adds 0x10 | 1 = 0x11.
            f |= bits(primaryOptionBoxes, new int[] {0x10, 0x20, 4, 8, 1, 2, 0x40});
            f |= bits(nodeToolbars, new int[] {0x10000, 0x40000, 0x20000, 0x80000});
            f |= bits(edgeToolbars, new int[] {0x80, 0x40000000, 0x80000000, 0x100000});
            // modeToLabel stores flags before applyVisibility reads it. setSelected on the check
            // items sends no action event back, so this does not loop.
            modeToLabel(f);
            applyVisibility(true);
            // Recounts shown and excluded nodes now that visibility has changed.
            updateNodeCounts();
            selectionsChanged(false);
        } else if (isIn(source, backgroundToolbars) || isIn(source, displayBoxesHigh)) {
            // displayFlags is rebuilt entirely from the eight display items, so any bit above 0x80
            // is dropped.
            int f = bits(backgroundToolbars, new int[] {1, 2, 4, 8})
                | bits(displayBoxesHigh, new int[] {0x10, 0x20, 0x40, 0x80});
            setDisplayFlags(f);
            canvas.repaint();
        } else if (optionBoxes != null && isIn(source, optionBoxes)) {
            // Unlike the menu items, an option box clears its bit when checked and sets it when
            // unchecked. For example, box 3 checked clears 0x8000000, which makes isSelectableName
            // refuse library names at the next rebuild.
            int f = flags;
            for (int i = 0; i < optionBoxes.length; i++) {
                if (optionBoxes[i].isSelected())
                    f &= ~(0x1000000 << i);
                else
                    f |= 0x1000000 << i;
            }
            modeToLabel(f);
            applyVisibility(true);
            updateNodeCounts();
        } else if (cmd.equals(encodedStrings[27])) {
            // The seven launch commands map to launchFile's (secondary, readOnly, fromPicker) as
            // follows: entry 27 (no, no, no), 39 (no, no, yes), 48 (yes, no, no), 182 (yes, no,
            // yes), 78 (no, yes, no), 73 (yes, yes, no) and 183 (yes, yes, yes). The callback is
            // always null from here.
            launchFile(false, false, null, false);
        } else if (cmd.equals(encodedStrings[39])) {
            launchFile(false, false, null, true);
        } else if (cmd.equals(encodedStrings[48])) {
            launchFile(true, false, null, false);
        } else if (cmd.equals(encodedStrings[182])) {
            launchFile(true, false, null, true);
        } else if (cmd.equals(encodedStrings[78])) {
            launchFile(false, true, null, false);
        } else if (cmd.equals(encodedStrings[73])) {
            launchFile(true, true, null, false);
        } else if (cmd.equals(encodedStrings[183])) {
            launchFile(true, true, null, true);
        } else if (cmd.equals(encodedStrings[187])) {
            // Entry 187 is the command of the button panel that showOptionsDialog builds, so the
            // dialog already exists when this arrives.
            dialog.setVisible(false);
        } else if (cmd.equals(encodedStrings[209])) {
            // Tree layouts started from the menu pass false, so when something is selected
            // applyTreeLayout asks how to treat it.
            applyDownTreeLayout(false);
        } else if (cmd.equals(encodedStrings[206])) {
            applyRightTreeLayout(false);
        } else if (cmd.equals(encodedStrings[212])) {
            applySpringLayout();
        } else if (cmd.equals(encodedStrings[263])) {
            // Builds the options dialog on first use, then shows it.
            showOptionsDialog();
        } else if (cmd.equals(encodedStrings[284])) {
            // false prints the graph; true shows a preview.
            printGraph(false);
        } else if (cmd.equals(encodedStrings[292])) {
            printGraph(true);
        }
    }

    /**
     * Matches by identity, not equals. A null array, which optionBoxes is until the dialog exists,
     * matches nothing.
     */
    private static boolean isIn(Object source, Object[] items) {
        if (items == null)
            return false;
        for (int i = 0; i < items.length; i++)
            if (items[i] == source)
                return true;
        return false;
    }

    /** The bits of the checked items, item i giving bit[i]. */
    private static int bits(AbstractButton[] items, int[] bit) {
        // bit needs at least items.length entries. For example, items checked, unchecked, checked
        // with bit {1, 2, 4} give 1 | 4 = 5.
        int f = 0;
        for (int i = 0; i < items.length; i++)
            if (items[i].isSelected())
                f |= bit[i];
        return f;
    }

    /**
     * Takes the bounds and the view flags from a window state made by getTitleBuffer: "*", the
     * state, frame, maximized and visible chars, 16 chars of bounds and 4 of flags.
     */
    private void loadPath(String path) {
        // Kept for loadDocument, which reads the state characters after the bounds have been
        // applied.
        windowState = path;
        // A string shorter than the 25-character prefix, or one without the leading '*', is not a
        // window state, so the default size applies instead.
        if (path.length() < 25 || path.charAt(0) != '*') {
            resizeToDefault();
            return;
        }
        // Characters 5 to 20 carry the bounds written by getBoundsString.
        setBoundsString(path.substring(5, 21));
        // Characters 21 to 24 carry flags. modeToLabel applies them to the check items as well.
        modeToLabel(IntPacker.decodeFour(path, 21));
    }

    /** Applies the maximized and minimized marks of the window state. */
    private void loadDocument() {
        // Same format test as loadPath, so a rejected string leaves maximizeOnShow and the
        // minimized state as they were.
        if (windowState.length() < 25 || windowState.charAt(0) != '*')
            return;
        maximizeOnShow = windowState.charAt(3) == '1';
        if (windowState.charAt(1) == '1')
            setMinimized(true);
    }


   public GraphView(File base, Project document, int mode, String path,
      int listenerMode)
   {
      super(mode, ButtonFactory.loadIcon(encodedStrings[55]), encodedStrings[66], 1);
      
      nodeProperties.disallowActions(25);
      
      edgeProperties = new EdgeGlobalProperties();
      edgeProperties
         .disallowActions(13);
      
      dirty2 = true;
      
      selectedItem = new MemberNode(new MemberSignature(this, encodedStrings[16], false, false, true, null));
      upItem = new MemberNode(new MemberSignature(this, encodedStrings[69], true, true, true, null));
      downItem = new MemberNode(new MemberSignature(this, encodedStrings[67], true, false, true, null));
      separatorItem = new MemberNode(new MemberSignature(this, " ", true, false, true, null));
      emptyItem = new MemberNode(new MemberSignature(this, encodedStrings[8], false, false, true, null));
      enabledFlags = new boolean[1];
      counters = new int[1];
      
      entries = new HashMap();
      
      graphFactory = new GraphFactoryAdapter(this);

      lastSelectedIndex = -1;
      lastDividerIndex = -1;
      
      menuItemNames = new String[]{encodedStrings[54], encodedStrings[89],
         encodedStrings[25], encodedStrings[5],
         encodedStrings[123], encodedStrings[2]};
      

      getListener().setIndex(listenerMode);
      this.document = document;
      setHelper(document);
      baseDirectory = base;

      List menus = new ArrayList();

      LayoutConstants fileMenu = new LayoutConstants(65535, encodedStrings[86], 'F',
         null, false, new Object[]
         {
            new ToolMenuItem(encodedStrings[118]),
            new MaskedMenuItem(1, encodedStrings[95]),
            new MaskedMenuItem(1, encodedStrings[136]),
            new MaskedMenuItem(1, encodedStrings[133]),
            new VisibilitySeparator(1),
            new MaskedMenuItem(1, encodedStrings[134]),
            new VisibilitySeparator(1),
            new LayoutConstants(65535, encodedStrings[102], '\0',
               null, false, encodedStrings[59], this),
            encodedStrings[99], encodedStrings[62],
            new VisibilitySeparator(1),
            new ToolMenuItem(encodedStrings[35]),
            new ToolMenuItem(encodedStrings[49]),
            null,
            menuItems[0],
            encodedStrings[98],
            new MaskedMenuItem(encodedStrings[47]),
         }, this);
      menuItems[0].removeActionListener(this);
      menus.add(fileMenu);
      

      menus.add(new LayoutConstants(65535, encodedStrings[75], 'E', null, false, new Object[]
         {
            new MaskedMenuItem(1, encodedStrings[20]),
            new VisibilitySeparator(1),
            new LayoutConstants(65535, encodedStrings[56], 'L',
               null, false, encodedStrings[129], this),
            encodedStrings[40],
            new LayoutConstants(65535, encodedStrings[135], '\0',
               null, false, new Object[]
               {
                  new MaskedMenuItem(65535, encodedStrings[6],
                     '\0', null, 127, 0, null),
                  encodedStrings[29]
               },
               this),
            new LayoutConstants(65535, encodedStrings[107], '\0',
                  null, false, encodedStrings[90],
                  this),
               new LayoutConstants(65535, encodedStrings[0], '\0',
                  null, false, encodedStrings[121],
                  this)
         }
         , this));


      menus.add(new LayoutConstants(65535, encodedStrings[82], 'V',
         null, false, new Object[]
         {
            new LayoutConstants(65535, encodedStrings[83], '\0', null, false,
               primaryOptionBoxes = new MaskedCheckBoxMenuItem[]
                  { new MaskedCheckBoxMenuItem(encodedStrings[38], false),
                     new MaskedCheckBoxMenuItem(encodedStrings[41], false),
                     new MaskedCheckBoxMenuItem(encodedStrings[114], false), 
                     new MaskedCheckBoxMenuItem(encodedStrings[10], false),
                     new MaskedCheckBoxMenuItem(encodedStrings[116], false),
                     new MaskedCheckBoxMenuItem(encodedStrings[63], false),
                     new MaskedCheckBoxMenuItem(encodedStrings[7], false) }, this),
            new LayoutConstants(65535, encodedStrings[61], '\0',
               null, false, nodeToolbars = new MaskedCheckBoxMenuItem[]{
                  new MaskedCheckBoxMenuItem(encodedStrings[111], false),
                  new MaskedCheckBoxMenuItem(encodedStrings[11], false),
                  new MaskedCheckBoxMenuItem(encodedStrings[45], false),
                  new MaskedCheckBoxMenuItem(encodedStrings[15], false)}, this),
            new LayoutConstants(65535, encodedStrings[77], '\0', null, false,
               encodedStrings[36], this),
            new LayoutConstants(65535, encodedStrings[18], '\0', null, false,
                edgeToolbars = new MaskedCheckBoxMenuItem[]{
                   new MaskedCheckBoxMenuItem(encodedStrings[21], false),
                   new MaskedCheckBoxMenuItem(encodedStrings[130], false),
                   new MaskedCheckBoxMenuItem(encodedStrings[76], false),
                   new MaskedCheckBoxMenuItem(encodedStrings[64], false)}, this),
             new LayoutConstants(65535, encodedStrings[109], '\0', null, false,
                backgroundToolbars = new MaskedCheckBoxMenuItem[]{
                   new MaskedCheckBoxMenuItem(encodedStrings[137], false),
                   new MaskedCheckBoxMenuItem(encodedStrings[65], false),
                   new MaskedCheckBoxMenuItem(encodedStrings[128], false),
                   new MaskedCheckBoxMenuItem(encodedStrings[87], false)
                }, this),
             new LayoutConstants(65535, encodedStrings[19], '\0', null, false,
                 displayBoxesHigh = new MaskedCheckBoxMenuItem[]{
                    new MaskedCheckBoxMenuItem(encodedStrings[124], false),
                    new MaskedCheckBoxMenuItem(encodedStrings[105], false),
                    new MaskedCheckBoxMenuItem(encodedStrings[33], false),
                    new MaskedCheckBoxMenuItem(encodedStrings[46], true)}, this),
             new VisibilitySeparator(1),
             new ToolMenuItem(encodedStrings[37]),
             new ToolMenuItem(encodedStrings[138]),
             new ToolMenuItem(encodedStrings[3]),
             new ToolMenuItem(encodedStrings[94])
      }, this));
      
      LayoutConstants editMenu = new LayoutConstants(65535, encodedStrings[97], 'B', null,
         false, new Object[]
         {
            encodedStrings[28]
         }, this);
      
      menus.add(editMenu);

      editMenu.addItem(saveItem = new MaskedMenuItem(encodedStrings[125]), this);
      editMenu.addItem(
         showToolbarItem = new MaskedCheckBoxMenuItem(encodedStrings[120], true), this);
      showToolbarItem.setState(DocumentWindow.getMode() == 1);
      editMenu.addSeparator();
      
      editMenu.addItems(new Object[]
         {
            notDocItem = new MaskedMenuItem(encodedStrings[27]),
            docItem = new MaskedMenuItem(encodedStrings[39]),
            primaryLabelItem = new MaskedMenuItem(encodedStrings[48]),
            unsavedItem = new MaskedMenuItem(encodedStrings[78]),
            secondaryLabelItem = new MaskedMenuItem(encodedStrings[73]),
         }, this);

      editMenu.addItem(flagCheck32 = new MaskedCheckBoxMenuItem(encodedStrings[30], false), this);

       includeSubdirsCheck = new MaskedCheckBoxMenuItem(encodedStrings[96],
          false);
       
       fullscreenCheck = new MaskedCheckBoxMenuItem(encodedStrings[24], 
          true);
       
       flagCheck512 = new MaskedCheckBoxMenuItem(encodedStrings[119], true);
       
       if (Platform.isWindows()) {
      

       editMenu.addItem(includeSubdirsCheck, (ActionListener) null);
       editMenu.addItem(fullscreenCheck, (ActionListener) null);
       }

      editMenu.addItem(flagCheck512, (ActionListener) null);


      LayoutConstants windowMenu = new LayoutConstants(65535,
          encodedStrings[113], 'W', null, false, 
         new Object[] {encodedStrings[74], closeItem = new MaskedMenuItem(encodedStrings[104])}, this);

      setCloseEnabled(MainFrame.getInstance().isCloseEnabled());

      editMenu.addSeparator();
      editMenu.add(windowMenu);
      
      showNodesBox = new MaskedCheckBoxMenuItem(encodedStrings[24], true);

      if (Platform.isWindows()) {
      windowMenu.addSeparator();
      windowMenu.add(showNodesBox);
      }

      menuActionListener = new CommandListener4(this);

      menus.add(new ToolMenuItem(encodedStrings[34]));

      menus.add(new LayoutConstants(6, encodedStrings[32], 'P', 
         null, false, 
         new Object[] 
         {
            new MaskedMenuItem(encodedStrings[14], encodedStrings[58]),
            null,
            new MaskedMenuItem(encodedStrings[79]),
            new MaskedMenuItem(encodedStrings[31]),
            null,
            new MaskedMenuItem(encodedStrings[132]),
            writeItem = new MaskedMenuItem(encodedStrings[57]),
            null,
            new MaskedMenuItem(encodedStrings[53]),
            new MaskedMenuItem(encodedStrings[110]),
            new MaskedMenuItem(encodedStrings[9]),
            null,
            dropHandler = new MaskedMenuItem(encodedStrings[101]),
            new MaskedMenuItem(encodedStrings[4]),
            encodedStrings[13]
         }, menuActionListener));
      

      menus.add(new ToolMenuItem(encodedStrings[106]));

      menus.add(new LayoutConstants(6, encodedStrings[115], 'S', 
         null, false, new Object[] 
         {new LayoutConstants(65535, encodedStrings[42], '\0', null, false, new Object[] {
            encodedStrings[88],
            new MaskedMenuItem(encodedStrings[32], encodedStrings[32])}, this),
            new LayoutConstants(65535, encodedStrings[17], '\0', null, false, new Object[] {
               encodedStrings[85],
               new MaskedMenuItem(encodedStrings[32], encodedStrings[50])}, this),
            new LayoutConstants(65535, encodedStrings[117], '\0', null, false, new Object[] {
               encodedStrings[112],
               new MaskedMenuItem(encodedStrings[32], encodedStrings[72])}, this),
            new LayoutConstants(65535, encodedStrings[44], '\0', null, false, new Object[] {
               encodedStrings[52],
               new MaskedMenuItem(encodedStrings[32], encodedStrings[108])}, this)}, this));

      menus.add(new ToolMenuItem(encodedStrings[91]));

      menus.add(new ToolMenuItem(encodedStrings[43]));
      
      menus.add(helpMenu = new LayoutConstants(65535, encodedStrings[103], 'H', null,
         false,
         new JMenuItem[]
           { new MaskedMenuItem(65535, encodedStrings[80], '\0',
                null, 112, 0, encodedStrings[122]),
             new MaskedMenuItem(encodedStrings[127], encodedStrings[60]),
             new MaskedMenuItem(encodedStrings[93], encodedStrings[51]),
             new MaskedMenuItem(encodedStrings[23], encodedStrings[12]), },
         menuListener3));

      helpMenu.addItem(encodedStrings[126],
         this);
      
      // Apply the saved settings and follow later changes
      accept(MainFrame.getInstance().helpLinks.getItems());
      MainFrame.getInstance().helpLinks.addChangeListener(this);
      
      modeToLabel(flags);
      
      setDisplayFlags(displayFlags);
      setMenus(menus);

      registerShortcuts(this);
      
      // Initialize GUI elements
      mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      mainSplit.setOneTouchExpandable(true);
      
      buttonPanel = new JPanel(false);
      buttonPanel.setLayout(new BorderLayout());
      
      JPanel panel = new JPanel(false);
      panel.setLayout(new BorderLayout());
      SwingUtils.addAt(panel, mainSplit, encodedStrings[81]);
      
      // Toolbar with search field
      toolBar = new JToolBar();
      toolBar.setMargin(new Insets(0,0,0,0));
      
      toolBar.add(new JLabel(encodedStrings[84]));
      
      searchField = new InputField();
      toolBar.add(searchField);
      
      toolBar.setVisible(flagCheck32.getState());
      SwingUtils.addAt(panel, toolBar, encodedStrings[68]);
      
      SwingUtils.addAt(buttonPanel, panel, encodedStrings[81]);
      
      SwingUtils.addAt(getContentContainer(), buttonPanel, encodedStrings[81]);
      
      mainToolBar = ButtonFactory.createIcons();
      mainToolBar.setDisplayMode(getIconSize());
      actionHandler = new MenuActionListener2(this);
      
      GBLPanel scrollPanel = new GBLPanel();
      ViewportScroller scroller = new ViewportScroller(100, 0, false);
      scroller.setBackground(Color.white);
      scroller.setBorder(new BevelBorder(BevelBorder.LOWERED));
      scrollPanel.add(scroller, 1422);
      
      scaleControl = new ScaleControlPanel(new double[]{-2.0, -1.2, 1001.0, 1.2, 2.0},
         new String[]{encodedStrings[22], encodedStrings[1], "1", encodedStrings[70], encodedStrings[100]});
      scaleControl.setBorder(BorderFactory.createLoweredBevelBorder());
      scrollPanel.add(scaleControl, 1413);
      
      scrollPanel.finish();
      
      JScrollPane canvasPane = new JScrollPane(scrollPanel);
      canvasPane.setVerticalScrollBarPolicy(
         JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      mainSplit.setTopComponent(canvasPane);
      mainSplit.setDividerLocation(canvasPane.getPreferredSize().height);

      sideSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      sideSplit.setOneTouchExpandable(true);
      nodeList = new FileList(new DefaultListModel());
      nodeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      ListMouseHandler listMouseHandler = new ListMouseHandler(this);
      nodeList.addMouseListener(listMouseHandler);
      nodeList.setCellRenderer(new ItemRenderer(this));
      
      detailPanel = new TrackingPanel(this);
      detailPanel.setLayout(new BorderLayout());
      detailLabel = new TextLabel(" ");
      detailLabel.setHorizontalAlignment(SwingConstants.CENTER);
      SwingUtils.addAt(detailPanel, detailLabel, encodedStrings[68]);

      JScrollPane listPane = new JScrollPane(nodeList);
      detailPanel.add(listPane);
      edgeList = new FileList(new DefaultListModel());

      listSelectionHandler = new ListSelectionHandler(this);
      edgeList.addListSelectionListener(listSelectionHandler);

      sideTabs = new WeightedTabbedPane(3, 0.33, 0.33);
      sideTabs.addTab(encodedStrings[18], detailPanel);
      edgeListScroll = new JScrollPane(edgeList);
      edgeListScroll.setPreferredSize(new Dimension(0, 0));
      sideTabs.addTab(encodedStrings[26], edgeListScroll);
      sideTabs.setMinimumSize(new Dimension(0,0));
      sideSplit.setLeftComponent(sideTabs);

      canvas = new ScrolledLayoutCanvas(0, 0, false);
      canvas.setBackground(Color.white);

      statusLabel = new JLabel(" ");
      
      colorLegend = new ContrastLabel(" ", Color.red, Color.blue);

      statusPanel = new JPanel(false);
      statusPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
      
      onWindowModeChanged();
      
      infoButton = ButtonFactory.createToggle(statusLabel);
      
      infoButton.setVisible(windowFrame != null);
      infoButton.addActionListener(this);
      
      statusPanel.add(infoButton);
      
      statusPanel.add(statusLabel);
      statusPanel.add(colorLegend);
      SwingUtils.addAt(getContentContainer(), statusPanel, encodedStrings[131]);
      
      mainSplit.setBottomComponent(canvas);
      
      layout.addView(canvas);
      
      layout.setButtonActions(new int[] {120, 0, 0, 4, 0, 1920, 1920, 0, 0});

      layout.setShowAxes(null, false);

      // Tell the layout to handle the scroller
      layout.addScrollControl(scroller, canvas);
      layout.addScaleControl(scaleControl, canvas);
      layout.addDoubleClickObserver(this);
      layout.addSelectionObserver(this);

      layout.addAuxilliaryNode(selectedNode = new TableNode(this));
      selectedNode.setTemporarilyHidden((displayFlags & 1) == 0);
      layout.setPopupObserver(this);
      
      dropTarget = new DropTarget(canvas.getDrawingComponent(), this);

      onToolModeChanged();
      updateForDocumentState();
      updateNodeCounts();

      if (path != null)
      {
         loadPath(path);
         loadDocument();
      }
      else
      {
         resizeToDefault();
         cascade();
      }

      saveWindowSize();

      // Float the window if necessary
      if (windowFrame != null)
         setFloating(true);

      getWindow().validate();
      ComponentUpdater.addUpdatable(this);
   }

   @Override
   public void onHide()
   {
      super.onHide();

      if (MainFrame.getInstance().projectTabsAccessor().confirmDiscard(getContentContainer(), document))
         document.detachGraphView();
   }

   public void confirmClose(boolean ui)
   {
      if (!ui || MainFrame.getInstance().projectTabsAccessor().confirmDiscard(getContentContainer(), document))
         document.detachGraphView();
   }

   public void disposeView()
   {
      getWindow().transferFocus();
      
      getContentContainer();
      super.close();
      ComponentUpdater.removeUpdatable(this);
      MainFrame.getInstance().removeWindow(this, getListener());

      SwingUtils.removeComponentActionListeners(statusPanel, this);
      statusPanel.removeAll();
      
      SwingUtils.removeActionListeners(menus, menuActionListener);
      SwingUtils.removeMenuElementListeners(menus, this);
      SwingUtils.removeComponentActionListeners(mainToolBar, actionHandler);
      mainToolBar.removeAll();
      
      if (infoButton != null)
         infoButton.removeActionListener(this);
      infoButton = null;
      
      selectedNode = null;
      dropTarget.removeDropTargetListener(this);
      dropTarget = null;
      super.releaseListeners();
      MainFrame.getInstance().helpLinks.removeChangeListener(this);
      
      layout.removeView(canvas);

      // Release nodes and edges
      layout.clean();
      layout = null;
      entries = null;
      
      ((DefaultListModel) edgeList.getModel()).removeAllElements();
      
      edgeList.removeListSelectionListener(listSelectionHandler);
      listSelectionHandler = null;
      document = null;
      
      canvas = null;
      scaleControl = null;
   }
   
   // Rebuilds the graph from the given items, keeping the current selection
   // unless new files are loaded
   public boolean selectNodes(Collection selectedNodes, boolean fullScan, 
      boolean newFiles)
   {
      BusyScope.startWait();
      List list = new ArrayList();

      Object selectedNode = null;
      Node[] selectedMembers = null;
      
     
      if (!newFiles)
      {
         selectedMembers = layout.getSelectedNodes();
         selectedNode = layout.getSelectedNode();
         if (selectedNode == null)
            selectedNode = layout.getSelectedEdge();
      }

      layout.unselectAll();

      boolean b = refreshEntries(selectedNodes, entries, list, fullScan);
      
      // Pass the state flags along the links until nothing changes
      boolean change = true;
      
      while (change)
      {
         change = false;

         for (int i = 0; i < list.size(); i++)
         {
            Descriptor e = (Descriptor) list.get(i);
            
            if (e.id != 0)
               continue;
            
            Object oinf = entries.get(e.name);
            Object oofile = entries.get(e.path);
            if (oinf == null || oofile == null)
               continue;

            ItemInfo2 inf = (ItemInfo2) oinf;
            ItemInfo2 ofile = (ItemInfo2) oofile;

            if ((inf.offset & 0x80000L) != 0 && (ofile.offset & 0x80000L) == 0)
            {
               ofile.offset |= 0x80000L;
               change = true;
            }

            if ((inf.offset & 0x200000L) != 0 && (ofile.offset & 0x200000L) == 0)
            {
               ofile.offset |= 0x200000L;
               change = true;
            }

            if ((inf.offset & 0x10000L) != 0 && (ofile.offset & 0x10000L) == 0)
            {
               ofile.offset |= 0x10000L;
               change = true;
            }
            
            if ((inf.offset & 0x20000L) != 0 && (ofile.offset & 0x20000L) == 0)
            {
               ofile.offset |= 0x20000L;
               change = true;
            }
         }
      }

      List combinedEntries = new ArrayList(entries.values());
      
      // Collect the entries that have not been checked yet
      List nonchecked = new ArrayList();
      List nonCheckedNames = new ArrayList();
      
      for (int i = 0; i < combinedEntries.size(); i++)
      {
         ItemInfo2 inf = (ItemInfo2) combinedEntries.get(i);
         
         if ((inf.offset & 0x380200L) == 0)
         {
            nonchecked.add(inf);
            nonCheckedNames.add(inf.name);
         }
      }
      
      int nonCheckedSize = nonCheckedNames.size();
      if (nonCheckedSize > 0)
      {
         Set nameSet = document.getFileSet();
         
         boolean[] markers =
            ProcessRunner.runChecks(getContentContainer(), SourcePaths.collectSourceFiles(nameSet, null), 
               document.getSettings(), document, nonCheckedNames, false);
         
         for (int i = 0; i < markers.length; i++)
         {
            ItemInfo2 inf = (ItemInfo2) nonchecked.get(i);
            inf.offset |= markers[i] ?
                           524288L : 2097152L;
         }
      }

      int combinedValidEntries = syncGraph(entries, list);
      boolean destroyLayout = false;

      if (entries.size() == combinedValidEntries && combinedValidEntries > 0)
         destroyLayout = true;
      else if (entries.isEmpty())
      {
         DPoint pt = layout.fromFractionalPosition(0.5, 0.5, null);
         this.selectedNode.setPosition(pt);
      }

      if (combinedValidEntries > 1)
         refreshByMode();
      else
         applyVisibility(true);
      
      if (!newFiles)
      {
         if (selectedMembers != null)
         {
            for (int i = 0; i < selectedMembers.length; i++)
            {
               // Only if a node is still in the graph will
               // select it again
               if (layout.getGraph().hasNode(selectedMembers[i]))
                  layout.setNodeSelected(selectedMembers[i], true);
            }
         }

         if (selectedNode != null)
         {
            if (selectedNode instanceof Node && 
               layout.getGraph().hasNode((Node) selectedNode))
               layout.setNodeSelected((Node) selectedNode, true);
            else if (selectedNode instanceof Edge && 
               layout.getGraph().hasEdge((Edge) selectedNode))
               layout.setEdgeSelected((Edge) selectedNode, true);
         }
      }
      
      selectionsChanged(false);

      updateNodeCounts();
      BusyScope.endWait();
      
      // Put the auxiliary node above the horizontal centre of the nodes
      if (destroyLayout)
      {
         List finish = new ArrayList(entries.values());
         double minY = Double.MAX_VALUE, minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
         
         boolean atLeastOne = false;
         for (int i = 0; i < finish.size(); i++)
         {
            Node node = ((ItemInfo2) finish.get(i)).node;
            if (node != null)
            {
               atLeastOne = true;
               double y = node.getY() - node.getHeight() / 2.0;
               if (y < minY)
                  minY = y;
               double x = node.getX();
               if (x < minX)
                  minX = x;
               if (x > maxX)
                  maxX = x;
            }
         }
         
         if(!atLeastOne){
        	 maxX = 0;
        	 minX = 0;
        	 minY = 0;
         }
         
         this.selectedNode.setX((minX + maxX) / 2.0);
         this.selectedNode.setY(minY - this.selectedNode.getHeight() * 0.75);
      }
      
      return b;
   }
   

    private void updateNodeCounts() {
        Graph gr = layout.getGraph();

        int total = 0;
        int unchanged = 0;
        int modified = 0;
        int changed = 0;
        int excluded = 0;

        for (Node node = gr.firstNode(); node != null; node = gr.nextNode(node)) {
            if (!(node instanceof GraphNode) || node.isTemporarilyHidden())
                continue;

            total++;

            if (node.isHidden()) {
                excluded++;
            } else {
                long state = ((GraphNode) node).nodeData.offset;
                if ((state & 0x100000L) != 0L) {
                    changed++;
                } else if ((state & 0x200L) != 0L) {
                    modified++;
                } else {
                    unchanged++;
                }
            }
        }

        int skipped = 0;
        String text = encodedStrings[156] + total;
        if (excluded > 0)
            text += encodedStrings[157] + (total - excluded);
        statusLabel.setText(text);

        if (excluded == 0)
            colorLegend.setText(" ");
        else
            colorLegend.setText(encodedStrings[155] + excluded);

        if (ManagedWindow.activeWindow == this)
            updateStatusText();
    }

    private void refreshByMode() {
        if (this.layoutIndex == 0)
            applyDownTreeLayout(true);
        else if (this.layoutIndex == 1)
            applyRightTreeLayout(true);
        else
            applySpringLayout();
    }

    public void modeToLabel(int flag) {
        flags = flag;
        primaryOptionBoxes[0].setSelected((flags & 0x10) != 0);
        primaryOptionBoxes[1].setSelected((flags & 0x20) != 0);
        primaryOptionBoxes[2].setSelected((flags & 4) != 0);
        primaryOptionBoxes[3].setSelected((flags & 8) != 0);
        primaryOptionBoxes[4].setSelected((flags & 1) != 0);
        primaryOptionBoxes[5].setSelected((flags & 2) != 0);
        primaryOptionBoxes[6].setSelected((flags & 0x40) != 0);
        nodeToolbars[0].setSelected((flags & 0x10000) != 0);
        nodeToolbars[1].setSelected((flags & 0x40000) != 0);
        nodeToolbars[2].setSelected((flags & 0x20000) != 0);
        nodeToolbars[3].setSelected((flags & 0x80000) != 0);
        edgeToolbars[0].setSelected((flags & 0x80) != 0);
        edgeToolbars[1].setSelected((flags & 0x40000000) != 0);
        edgeToolbars[2].setSelected((flags & 0x80000000) != 0);
        edgeToolbars[3].setSelected((flags & 0x100000) != 0);
        syncOptionBoxes();
    }

    @Override
    public void setVisible(boolean state) {
        if (!state)
            saveWindowSize();

        if (this.dirty2 && state) {
            this.dirty2 = false;
            this.sideSplit.setDividerLocation(0.25D);
        }

        if (!state) {
            showTabPanel(detailPanel, sharedPanelInstance(), encodedStrings[18], (String) null);
            showTabComponent(edgeListScroll, encodedStrings[26], encodedStrings[18]);
        } else if (this.internalFrame != null) {
            showTabPanel(detailPanel, sharedPanelInstance(), encodedStrings[229], encodedStrings[78]);
            showTabComponent(edgeListScroll, encodedStrings[26], encodedStrings[230]);
        }

        if (state != getWindow().isVisible()) {
            if (state && this.windowFrame != null && !this.dirty) {
                if (this.document.isPaused())
                    refreshIfNeeded();
            } else {
                reloadView();
            }
        }

        super.setVisible(state);

        if (state)
            MainFrame.getInstance().addOrUpdateItem(this.title3, this, getListener());
    }

    public void setTitles(String title, String heading) {
        this.title3 = title;
        this.subtitle = heading;
        if (isWindowVisible())
            MainFrame.getInstance().addOrUpdateItem(this.title3, this, getListener());
    }

    private void syncOptionBoxes() {
        if (this.optionBoxes == null)
            return;
        this.optionBoxes[0].setSelected((flags & 0x1000000) == 0);
        this.optionBoxes[1].setSelected((flags & 0x2000000) == 0);
        this.optionBoxes[2].setSelected((flags & 0x4000000) == 0);
        this.optionBoxes[3].setSelected((flags & 0x8000000) == 0);
        this.optionBoxes[4].setSelected((flags & 0x10000000) == 0);
        this.optionBoxes[5].setSelected((flags & 0x20000000) == 0);
    }

    private void setDisplayFlags(int flag) {
        displayFlags = flag;
        this.nodeProperties.setAntialiasedText((displayFlags & 0x80) != 0);
        if (this.backgroundToolbars == null)
            return;
        this.backgroundToolbars[0].setSelected((displayFlags & 0x00000001) != 0);
        this.backgroundToolbars[1].setSelected((displayFlags & 0x00000002) != 0);
        this.backgroundToolbars[2].setSelected((displayFlags & 0x00000004) != 0);
        this.backgroundToolbars[3].setSelected((displayFlags & 0x00000008) != 0);
        if (this.selectedNode != null)
            this.selectedNode.setTemporarilyHidden((displayFlags & 0x00000001) == 0);
        this.displayBoxesHigh[0].setSelected((displayFlags & 0x00000010) != 0);
        this.displayBoxesHigh[1].setSelected((displayFlags & 0x00000020) != 0);
        this.displayBoxesHigh[2].setSelected((displayFlags & 0x00000040) != 0);
        this.displayBoxesHigh[3].setSelected((displayFlags & 0x00000080) != 0);
    }

    private boolean refreshEntries(Collection inputs, Map map1, List dependencies, boolean seen) {
        resetEntryFlags();
        List files = collectFiles(inputs, this.baseDirectory, this.document.getSettings());
        boolean containsKnown = (files.size() > 0);

        int i;
        for (i = 0; i < files.size(); i++)
            readFileEntry((PathInfo) files.get(i), map1, dependencies, null, null, 0);

        if (!seen) {
            Iterator iterator = map1.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                ItemInfo2 info = (ItemInfo2) map1.get(key);
                if (!info.isStatic && (info.offset & 0x00100000L) == 0L) {
                    info.offset = 1048576L;
                }
            }
        }

        for (i = 0; i < files.size(); i++)
            readFileEntry((PathInfo) files.get(i), map1, dependencies, null, null, 1);

        if (!seen) {
            List keys = new ArrayList(map1.keySet());
            for (i = 0; i < keys.size(); i++) {
                String key = (String) keys.get(i);
                ItemInfo2 info = (ItemInfo2) map1.get(key);
                if (info.isFinal || info.isStatic) {
                    if (isIncluded(info))
                        continue;
                }
                if (info.node != null)
                    this.layout.removeNode(info.node);
                map1.remove(key);
            }
        }

        for (i = 0; i < dependencies.size(); i++) {
            Descriptor d = (Descriptor) dependencies.get(i);
            ItemInfo2 info1 = (ItemInfo2) map1.get(d.name);
            if (info1 != null)
                for (Iterator iterator1 = d.children.iterator(); iterator1.hasNext(); ) {
                    MemberSignature ae = (MemberSignature) iterator1.next();
                    MemberSignature resolved = (MemberSignature) info1.attributes.get(ae.name + " " + ae.descriptor);
                    if (resolved != null)
                        ae.enclosing = resolved;
                }
        }

        Map openDocs = DocumentWindow.mapOpenFiles();
        for (Iterator j = map1.keySet().iterator(); j.hasNext(); ) {
            ItemInfo2 info = (ItemInfo2) map1.get((String) j.next());

            info.kind = 0;

            File file = info.baseType;
            if (file != null && (info.offset & 0x00100000L) == 0L &&
                    file.getName().endsWith(encodedStrings[148])) {
                if (openDocs.containsKey(file)) {
                    info.kind = 1;
                    continue;
                }
                long hash1 = file.lastModified();
                long hash2;
                if (info.fieldType != null) {
                    hash2 = info.size;
                } else {
                    hash2 = info.address;
                }

                if (hash1 > hash2) {
                    info.kind = 1;
                    continue;
                }
                if (info.fieldType != null && hash2 > info.address) {
                    info.kind = 3;
                    continue;
                }
                info.kind = 0;
            }
        }

        for (Iterator<String> iterator1 = map1.keySet().iterator(); iterator1.hasNext(); ) {
            ItemInfo2 info = (ItemInfo2) map1.get(iterator1.next());

            if (info.kind == 1) {
                info.timestamp = Long.MAX_VALUE;
            } else {
                File file = info.baseType;
                if (file != null) {
                    info.timestamp = file.lastModified();
                } else {
                    info.timestamp = 0L;
                }
            }

            info.isVolatile = (info.kind == 3);
        }

        // propagate timestamps and volatile marks along the dependencies until nothing changes
        boolean repeat = true;
        while (repeat) {
            repeat = false;

            for (Iterator<Descriptor> i1 = dependencies.iterator(); i1.hasNext(); ) {
                Descriptor d = i1.next();
                ItemInfo2 info1 = (ItemInfo2) map1.get(d.name);
                ItemInfo2 info2 = (ItemInfo2) map1.get(d.path);
                if (info1 == null || info2 == null) {
                    continue;
                }
                if (info1.timestamp > info2.timestamp) {
                    info2.timestamp = info1.timestamp;
                    repeat = true;
                }
                if (info1.isVolatile && !info2.isVolatile) {
                    info2.isVolatile = true;
                    repeat = true;
                }
            }
        }
        for (Iterator<String> iterator2 = map1.keySet().iterator(); iterator2.hasNext(); ) {
            ItemInfo2 info = (ItemInfo2) map1.get(iterator2.next());

            if (info.kind != 0) {
                continue;
            }

            long hash2;
            if (info.fieldType != null) {
                hash2 = info.size;
            } else {
                hash2 = info.address;
            }

            if (info.timestamp > hash2) {
                info.kind = 2;
                continue;
            }
            if (info.isVolatile) {
                info.kind = 4;
            }
        }

        return containsKnown;
    }

    private static List collectFiles(Collection<File> fileRefs, File baseDir, SettingsStore settings) {
        StringBuffer infoList = new StringBuffer();
        int count = 0;
        List<PathInfo> results = new ArrayList<>();
        File lastDir = null;
        File[] folderFiles = null;

        List<File> temp = new ArrayList<>(fileRefs);
        Collections.sort(temp);

        for (Iterator<File> i = temp.iterator(); i.hasNext(); ) {
            PathFile pathFile;
            File origin = i.next();

            if (origin instanceof PathFile) {
                pathFile = ((PathFile) origin).copy();
            } else {
                pathFile = new PathFile(origin.getAbsoluteFile(), baseDir);
            }

            long timestamp = pathFile.lastModified();
            String fname = pathFile.getName();

            if (FileChecks.isAccessibleDirectory(pathFile)) {
                File[] children = pathFile.listFiles();
                if (children != null) {
                    for (int j = 0; j < children.length; j++) {
                        if (FileChecks.isAccessibleDirectory(children[j]) ||
                                !children[j].getName().endsWith(encodedStrings[139])) {
                            continue;
                        }
                        PathFile ref;
                        if (pathFile.isRelative()) {
                            ref = new PathFile(children[j], baseDir);
                        } else {
                            ref = new PathFile(children[j], null);
                        }
                        results.add(new PathInfo(ref, null, pathFile, null, false));
                    }
                }
            } else if (fname.endsWith(encodedStrings[148])) {
                FileContent data = FileIo.readAllBytes(pathFile);
                List<FileEntry> sources = null;

                FileGroup group = null;
                if (data.data != null) {
                    group = SourcePaths.parseClass(settings, data.data, data.length, fname);
                    sources = group.includes;
                    sources.addAll(group.excludes);
                }

                if (sources == null || sources.size() == 0) {
                    File mappedFile = new File(pathFile.getAbsolutePath() + encodedStrings[146]);
                    PathFile mappedRef;
                    if (pathFile.isRelative()) {
                        mappedRef = new PathFile(mappedFile, baseDir);
                    } else {
                        mappedRef = new PathFile(mappedFile, null);
                    }
                    results.add(new PathInfo(mappedRef, null, pathFile, "<" + pathFile.getName() + ">", false));
                    continue;
                }

                File altDir = pathFile.getParentFile();
                if (altDir == null) {
                    continue;
                }

                File altTempDir = null;
                SettingsStore nestedStore = DocumentWindow.findDocumentState(fname, null, false);
                if (nestedStore == null) {
                    nestedStore = settings;
                }

                String headerPrefix = DocumentWindow.readHeaderText(nestedStore);
                String componentName = DocumentWindow.readFooterText(nestedStore);

                if (componentName.length() > 0) {
                    if (group != null && group.label != null && group.label.length() > 0) {
                        altTempDir = resolveFile(altDir, group.label, componentName);
                    } else if (headerPrefix != null) {
                        altTempDir = new File(altDir, componentName);
                    }
                }

                if (group != null && group.label != null && group.label.length() > 0) {
                    altDir = resolveFile(altDir, group.label, headerPrefix);
                } else if (headerPrefix != null) {
                    altDir = new File(altDir, headerPrefix);
                }

                if (!altDir.equals(lastDir)) {
                    lastDir = altDir;

                    folderFiles = lastDir.listFiles();

                    if (folderFiles != null) {
                        Arrays.sort(folderFiles);
                    }
                }

                if (folderFiles == null) {
                    continue;
                }

                for (Iterator<FileEntry> j = sources.iterator(); j.hasNext(); ) {
                    FileEntry entry = j.next();
                    File nameCandidate = null;
                    File tempCandidate = null;
                    String baseName = entry.name;
                    int baseLength = baseName.length();
                    boolean hit = false;
                    nameCandidate = new File(altDir, baseName + encodedStrings[139]);
                    int hitIndex = Arrays.binarySearch(folderFiles, nameCandidate);
                    if (hitIndex >= 0) {
                        hit = true;
                    }
                    if (altTempDir != null) {
                        tempCandidate = new File(altTempDir, baseName + encodedStrings[139]);
                    }
                    if (!hit) {
                        PathFile ref;
                        if (pathFile.isRelative()) {
                            ref = new PathFile(nameCandidate, baseDir);
                        } else {
                            ref = new PathFile(nameCandidate, null);
                        }
                        PathFile tempRef = null;
                        if (tempCandidate != null) {
                            if (pathFile.isRelative()) {
                                tempRef = new PathFile(tempCandidate, baseDir);
                            } else {
                                tempRef = new PathFile(tempCandidate, null);
                            }
                        }
                        results.add(new PathInfo(ref, tempRef, pathFile, baseName, (group.excludes.contains(entry))));
                    }
                    boolean ok = true;
                    if (hit && folderFiles[hitIndex].lastModified() < timestamp) {
                        ok = false;
                    }
                    int pos = Arrays.binarySearch(folderFiles, new File(altDir, baseName));
                    if (pos < 0) {
                        pos = -pos - 1;
                    }
                    for (int k = pos; k < folderFiles.length; k++) {
                        if (FileChecks.isAccessibleDirectory(folderFiles[k])) {
                            continue;
                        }
                        String fullBaseName = folderFiles[k].getName();
                        int beforeBaseName = fullBaseName.length();
                        if (beforeBaseName < baseLength || !fullBaseName.substring(0, baseLength).equalsIgnoreCase(baseName)) {
                            break;
                        }
                        if (beforeBaseName >= baseLength + 6 && fullBaseName.endsWith(encodedStrings[139])) {
                            if (beforeBaseName != baseLength + 6) {
                                if (fullBaseName.charAt(baseLength) != '$') {
                                    continue;
                                }
                            }
                            boolean shouldBeNestedClass = (fullBaseName.charAt(baseLength) == '$');
                            long modified = folderFiles[k].lastModified();
                            boolean force = false;
                            if (modified < timestamp && shouldBeNestedClass && ok) {
                                String str2 = folderFiles[k].getAbsolutePath();
                                MainFrame.printToConsole(encodedStrings[140] + pathFile.getAbsolutePath() + encodedStrings[141] +
                                                encodedStrings[149] + str2 + encodedStrings[142] +
                                                "\"" + fullBaseName + encodedStrings[150] +
                                                encodedStrings[145] + encodedStrings[143] +
                                                encodedStrings[147] + pathFile.getAbsolutePath() + encodedStrings[142],
                                        3);
                            }
                            if (force) {
                                continue;
                            }
                            File table = folderFiles[k];
                            PathFile ref;
                            if (pathFile.isRelative()) {
                                ref = new PathFile(table, baseDir);
                            } else {
                                ref = new PathFile(table, null);
                            }
                            PathFile tableCheck = null;
                            if (altTempDir != null) {
                                File copyRef = new File(altTempDir, folderFiles[k].getName());
                                if (pathFile.isRelative()) {
                                    tableCheck = new PathFile(copyRef, baseDir);
                                } else {
                                    tableCheck = new PathFile(copyRef, null);
                                }
                            }
                            results.add(new PathInfo(ref, tableCheck, pathFile, null, false));
                        }
                    }
                }
                continue;
            } else {
                if (!fname.endsWith(encodedStrings[139]) && !fname.endsWith(encodedStrings[144])) {
                    continue;
                }
                results.add(new PathInfo(pathFile, null, pathFile, null, false));
            }
        }

        return results;
    }

    private void resetEntryFlags() {
        Iterator<ItemInfo2> i = this.entries.values().iterator();
        while (i.hasNext()) {
            ItemInfo2 info = i.next();
            info.isStatic = info.isFinal = false;
        }
    }


	private int syncGraph(Map items, List relations) {
		// mark each edge from its head's state; edges still marked after merging are removed below
		Iterator edges = layout.getGraph().getEdges();
		while (edges.hasNext()) {
			StyledEdge edge = (StyledEdge)edges.next();
			edge.setSelected(((GraphNode)edge.getHead()).nodeData.isStatic);
		}

		DPoint pt;
		if (anchorPoint != null) {
			pt = anchorPoint;
		} else {
			pt = layout.fromFractionalPosition(.5, .5, null);
		}
		int added = 0;
		Set<String> names = items.keySet();
		List<String> sortedNames = new ArrayList<String>(names);
		Collections.sort(sortedNames);
		int count = sortedNames.size();
		ItemInfo2[] sortedInfo = new ItemInfo2[count];
		for (int i = 0; i < count; ++i) {
			ItemInfo2 info = (ItemInfo2)items.get(sortedNames.get(i));
			sortedInfo[i] = info;
			if (info.parents != null) {
				Collections.sort(info.parents);
			}
			GraphNode n;
			if (info.node != null) {
				n = (GraphNode)info.node;
			} else {
				n = new GraphNode(this);
				++added;
			}
			boolean hidden = n.isTemporarilyHidden();
			n.applyData(info);
			if (info.node != null) {
				if (hidden && !isNodeHidden(n)) {
					n.setPosition(pt.x + i - count / 2,
						pt.y + i - count / 2);
					layout.setNodeSelected(n, true);
				}
			} else {
				n.setPosition(pt.x + i - count / 2,
					pt.y + i - count / 2);
				layout.addNode(n);
				layout.setNodeSelected(n, true);
				info.node = n;
				n.nodeData = info;
			}
		}

		DefaultListModel model = (DefaultListModel)edgeList.getModel();
		model.clear();
		Arrays.sort(sortedInfo);
		model.setSize(sortedInfo.length);
		for (int i = 0; i < count; ++i) {
			model.set(i, sortedInfo[i]);
		}
		if (selectedNode != null && selectedNode.isVisible()) {
			model.addElement(encodedStrings[175]);
		}

		Map<Long,StyledEdge> allEdges = new HashMap<Long,StyledEdge>();

		for (Iterator<Descriptor> iter = relations.iterator();
			iter.hasNext();) {
			Descriptor relation = iter.next();
			if (relation.id != 2) {
				continue;
			}
			ItemInfo2 tail = (ItemInfo2)items.get(relation.name);
			ItemInfo2 head = (ItemInfo2)items.get(relation.path);
			if (tail == null || head == null) {
				continue;
			}
			Node nt = tail.node;
			Node nh = head.node;
			int style = 3;
			String tailName = tail.name;
			String headName = head.name;
			// nested classes are linked to their enclosing class with style 2
			int dollar = tailName.lastIndexOf('$');
			if (dollar >= 0 && headName.equals(tailName.substring(0, dollar))) {
				style = 2;
			} else {
				dollar = headName.lastIndexOf('$');
				if (dollar >= 0 && tailName.equals(
					headName.substring(0, dollar))) {
					style = 2;
				}
			}
			StyledEdge se = new StyledEdge(this, nt, nh, style, relation.children);
			allEdges.put(((long)nt.getIndex() << 32)
				+ nh.getIndex(), se);
		}

		for (Iterator<Descriptor> iter = relations.iterator();
			iter.hasNext();) {
			Descriptor relation = iter.next();
			if (relation.id != 0) {
				continue;
			}
			ItemInfo2 tail = (ItemInfo2)items.get(relation.name);
			ItemInfo2 head = (ItemInfo2)items.get(relation.path);
			if (tail == null || head == null) {
				continue;
			}
			Node nt = tail.node;
			Node nh = head.node;
			StyledEdge se = new StyledEdge(this, nt, nh, 0, null);
			Long key = ((long)nt.getIndex() << 32) + nh.getIndex();
			StyledEdge existing = allEdges.get(key);
			if (existing != null) {
				se.members = existing.members;
			}
			allEdges.put(key, se);
		}

		for (Iterator<Descriptor> iter = relations.iterator();
			iter.hasNext();) {
			Descriptor relation = iter.next();
			if (relation.id != 1) {
				continue;
			}
			ItemInfo2 tail = (ItemInfo2)items.get(relation.name);
			ItemInfo2 head = (ItemInfo2)items.get(relation.path);
			if (tail == null || head == null) {
				continue;
			}
			Node nt = tail.node;
			Node nh = head.node;
			StyledEdge se = new StyledEdge(this, nt, nh, 1, null);
			Long key = ((long)nt.getIndex() << 32) + nh.getIndex();
			StyledEdge existing = allEdges.get(key);
			if (existing != null) {
				se.members = existing.members;
			}
			allEdges.put(key, se);
		}

		for (Iterator<StyledEdge> iter = allEdges.values().iterator();
			iter.hasNext();) {
			StyledEdge se = iter.next();
			if (se.members != null) {
				Collections.sort(se.members);
			}
			mergeEdge(se);
		}

		// collect the still-marked edges first, so that they can be
		// removed safely outside the iteration
		edges = layout.getGraph().getEdges();
		List<Edge> existingEdges = new ArrayList<Edge>();
		while (edges.hasNext()) {
			StyledEdge se = (StyledEdge)edges.next();
			if (se.isSelected()) {
				existingEdges.add(se);
			}
		}
		for (int i = 0; i < existingEdges.size(); ++i) {
			layout.removeEdge(existingEdges.get(i));
		}
		return added;
	}

	private void mergeEdge(StyledEdge se) {
		int tailIndex = se.getTail().getIndex();
		int headIndex = se.getHead().getIndex();
		Edge[] existing = layout.getGraph().getEdges(tailIndex,
			headIndex);
		for (int i = 0; i < existing.length; ++i) {
			if (!(existing[i] instanceof StyledEdge)) {
				continue;
			}
			StyledEdge edge = (StyledEdge)existing[i];
			if (edge.getStyleIndex() == se.getStyleIndex()) {
				edge.setSelected(false);
				edge.members = se.members;
				return;
			}
		}
		layout.replaceEdge(se);
	}

	private void applySpringLayout() {
		layout.setHSpacing(20.);
		layout.setVSpacing(20.);
		layout.applyAlgorithm(new Spring());
	}

	private void applyRightTreeLayout(boolean forceAll) {
		layout.setHSpacing(30.);
		layout.setVSpacing(30.);
		applyTreeLayout('r', forceAll);
	}

	private void applyDownTreeLayout(boolean forceAll) {
		layout.setHSpacing(30.);
		layout.setVSpacing(30.);
		applyTreeLayout('d', forceAll);
	}

	private void applyTreeLayout(char dir, boolean forceAll) {
		int mode = forceAll ? 1 : 0;
		if (!forceAll && layout.getSelectedNode() != null) {
			int result = MessageDialog.askQuestion(getContentContainer(),
				encodedStrings[326],
				encodedStrings[325],
				encodedStrings[323],
				encodedStrings[324]).getOption();
			if (result != 2) {
				mode = 1;
			}
			if (result == 1) {
				layout.selectAttached(2, true);
			}
		}

		int origFlags = flags;
		flags = flags & 0x1007f;
		applyVisibility(false);
		TreeAlgorithm algorithm = new TreeAlgorithm(dir);
		algorithm.setMode(mode);
		layout.applyAlgorithm(algorithm);
		flags = origFlags;
		applyVisibility(true);
	}
	
	private String readFileEntry(PathInfo pathInfo, Map items, List relations, String debugName, AttributeState attr, int pass) {
		PathFile classFile = pathInfo.classFile;
		PathFile sourceFile = pathInfo.sourceFile;
		PathFile baseType = pathInfo.baseFile;
		if (classFile.getName().endsWith(encodedStrings[144])) {
			String subName = null;
			if (debugName != null) {
				String base = debugName.replace('.', '/');
				subName = base + encodedStrings[139]; 
			}
			JarFile jar = null;
			try {
				jar = new JarFile(classFile);
			} catch (IOException ex) {
				String msg = encodedStrings[259] + classFile.getPath() + encodedStrings[253] + ex.getMessage();
				if (attr == null) {
					MainFrame.printToConsole(msg + "\n", 3);
				}
				return msg;
			}
			boolean success = false;
			boolean foundSubName = false;
			Enumeration entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = (JarEntry)entries.nextElement();
				String entryName = entry.getName();
				if (entryName.endsWith(encodedStrings[139])) {
					if (subName != null && !entryName.equals(subName)) {
						continue;
					}
					InputStream entryData;
					try {
						entryData = jar.getInputStream(entry);
					} catch (IOException ex) {
						continue;
					}
					DataInputStream in2 = new DataInputStream(entryData);
					foundSubName = true;
					String errorMsg = readClassStream(in2, items, relations, pass, baseType, classFile, sourceFile, attr);
					if (errorMsg != null) {
						errorMsg = encodedStrings[248] + entryName + encodedStrings[250] + classFile.getPath() + encodedStrings[258] + errorMsg;
					}
					if (errorMsg != null && attr == null) {
						MainFrame.printToConsole(errorMsg + "\n", 3);
					}
					success |= (errorMsg == null);
					try {
						in2.close();
					} catch (IOException ex) {}
					if (subName != null) {
						break;
					}
				}
			}
			try {
				jar.close();
			} catch (IOException ex) {}
			if (attr != null && !foundSubName) {
				String msg = encodedStrings[255]
					+ debugName + encodedStrings[251]
					+ encodedStrings[249]
					+ classFile.getPath() + encodedStrings[254];
				if (attr == null) {
					MainFrame.printToConsole(msg + "\n", 3);
				}
				return msg;
			}
			if (!success) {
				String msg = encodedStrings[252]
					+ classFile.getPath() + encodedStrings[254];
				if (attr == null) {
					MainFrame.printToConsole(msg + "\n", 3);
				}
				return msg;
			}
			return null;
		}

		FileInputStream file;
		try {
			file = new FileInputStream(classFile);
		} catch (FileNotFoundException ex) {
			if (pass == 0 && pathInfo.name != null) {
				ItemInfo2 info = (ItemInfo2)items.get(pathInfo.name);
				if (info == null) {
					info = new ItemInfo2();
				}
				info.offset = pathInfo.flagged ?
					512L : 0L;
				info.name = pathInfo.name;
				info.baseType = baseType;
				info.declaredType = classFile;
				info.address = 0;
				info.fieldType = sourceFile;
				info.size = 0;
				info.isStatic = true;
				info.attributes.clear();
				items.put(pathInfo.name, info);
				return null;
			} else if (pathInfo.name == null) {
				String msg = encodedStrings[241] + classFile.getPath() + encodedStrings[257];
				if (attr == null) {
					MainFrame.printToConsole(msg + "\n", 3);
				}
				return msg;
			}
			return null;
		}
		DataInputStream in = new DataInputStream(file);
		String errorMsg = readClassStream(in, items, relations, pass, baseType, classFile, sourceFile, attr);
		if (errorMsg != null) {
			errorMsg = encodedStrings[256] + classFile.getPath() + encodedStrings[258] + errorMsg;
		}
		if (errorMsg != null && attr == null) {
			MainFrame.printToConsole(errorMsg + "\n", 3);
		}
		try {
			in.close();
		} catch (IOException ex) {}
		return errorMsg;
	}

	private String readClassStream(DataInputStream in, Map items, List relations,
		int pass, PathFile baseType, PathFile declaredType, PathFile fieldType,
		AttributeState attr) {
		try {
			int magicNumber = in.readInt();
			// class file magic number
			if (magicNumber != 0xCAFEBABE) {
				return encodedStrings[244];
			}
			int minorVer = in.readUnsignedShort();
			int majorVer = in.readUnsignedShort();

			int constCount = in.readUnsignedShort();
			Index[] constants = new Index[constCount];
			ClassFileScanner.readConstantPool(in, constants);
			long access = in.readUnsignedShort();
			int thisClassIndex = in.readUnsignedShort();
			int superClassIndex = in.readUnsignedShort();
			boolean isSubclass = false;
			String superClassName = ClassFileScanner.getDottedClassName(constants, superClassIndex);
			if (pass == 2 && attr.className.equals(superClassName)) {
				isSubclass = true;
			}
			String className = ClassFileScanner.getUtf8(constants, ClassFileScanner.getClassNameIndex(constants, thisClassIndex));
			className = className.replace('/', '.');
			ItemInfo2 info = null;
			if (pass == 0) {
				info = (ItemInfo2)items.get(className);
				if (info == null) {
					info = new ItemInfo2();
				}
				info.offset = access;
				info.name = className;
				info.baseType = baseType;
				info.declaredType = declaredType;
				info.address = declaredType.lastModified();
				info.fieldType = fieldType;
				info.size = (fieldType == null) ? 0 : fieldType.lastModified();
				info.isStatic = true;
				info.attributes.clear();
				if ((info.offset & 0x200L) == 0
					&& in.readUnsignedShort() == 0
					&& in.readUnsignedShort() == 0
					&& in.readUnsignedShort() == 0) {
					info.offset |= 0x1000L;
				}

				if (superClassName.startsWith(encodedStrings[234])
					|| superClassName.startsWith(encodedStrings[232])) {
					if (superClassName.equals(encodedStrings[233])
						|| superClassName.equals(encodedStrings[235])) {
						info.offset |= 0x80000L;
					} else {
						info.offset |= 0x200000L;
					}
					if (superClassName.equals(encodedStrings[231])) {
						info.offset |= 0x10000L;
					} else {
						info.offset |= 0x20000L;
					}
				}
				items.put(className, info);
				return null;
			} else if (pass == 1) {
				info = (ItemInfo2)items.get(className);
				if (info == null) {
					return encodedStrings[243] + className + encodedStrings[247];
				}
				if (!isIncluded(info)) {
					return null;
				}
				if (superClassIndex > 0) {
					addMemberGroup(ClassFileScanner.getDottedClassName(constants, superClassIndex), className,
						16777216, 0, items, relations);
				}
			}

			int interfaceCount = in.readUnsignedShort();
			Map descriptors = null;
			Set<String> allClasses = null;
			Map parentFieldsAndMethods = null;
			if (pass == 1) {
				boolean isInterface = ((info.offset & 0x200L) != 0);
				for (int i = 0; i < interfaceCount; ++i) {
					String interfaceName = ClassFileScanner.getDottedClassName(constants, in.readUnsignedShort());
					addMemberGroup(interfaceName, className,
						33554432, (isInterface ? 0 : 1), items, relations);
				}
				descriptors = new HashMap();
				allClasses = new HashSet<String>();
				for (int i = 1; i < constCount; ++i) {
					// class entries other than this class
					if (i == thisClassIndex || constants[i] == null || constants[i].value != 7) {
						continue;
					}
					String desc = ClassFileScanner.getDottedClassName(constants, i);
					if (desc.equals(className)) {
						continue;
					}
					Descriptor group = (Descriptor)descriptors.get(desc);
					if (group != null) {
						continue;
					}
					group = addMemberGroup(desc, className,
						67108864,
						2, items, relations);
					if (group != null) {
						descriptors.put(desc, group);
						allClasses.add(desc);
					}
				}

				parentFieldsAndMethods = new HashMap();
				for (int i = 1; i < constCount; ++i) {
					if (!ClassFileScanner.isMemberRefEntry(constants, i)) {
						continue;
					}
					MemberRefEntry ref = (MemberRefEntry)constants[i];
					int refClass = ref.classIndex;
					boolean isParent = false;
					if (refClass == thisClassIndex) {
						isParent = true;
						refClass = superClassIndex;
					}
					String parentName = ClassFileScanner.getDottedClassName(constants, refClass);
					GridPosition nt = ClassFileScanner.getNameAndTypeEntry(constants, ref.nameAndTypeIndex);
					String fieldName = ClassFileScanner.getUtf8(constants, nt.row);
					String fieldSig = ClassFileScanner.getUtf8(constants, nt.column);
					MemberSignature sig2 = new MemberSignature(this, fieldName, fieldSig, parentName);
					if (isParent){ 
						parentFieldsAndMethods.put(nt.column, sig2);
					} else {
						Descriptor group = (Descriptor)descriptors.get(parentName);
						if (group != null) {
							group.children.add(sig2);
						}
					}
				}
				info.parents = new ArrayList();		
			} else {
				if (attr.timestamp > 0) {
					if (baseType != null
						&& baseType.getName().endsWith(encodedStrings[148])
						&& attr.timestamp < baseType.lastModified()) {
						MainFrame.printToConsole(encodedStrings[241]
							+ baseType.getPath() 
							+ encodedStrings[246]
							+ encodedStrings[245], 3);
					} else if (attr.timestamp != declaredType.lastModified()) {
						MainFrame.printToConsole(encodedStrings[241]
							+ declaredType.getPath() 
							+ encodedStrings[246]
							+ encodedStrings[245], 3);
					}
				}
				attr.methodIndex = -1;
				attr.fieldIndex = -1;
				for (int i = 1; i < constCount; ++i) {
					if (!ClassFileScanner.isMemberRefEntry(constants, i)) {
						continue;
					}
					MemberRefEntry ref2 = (MemberRefEntry)constants[i];
					int refClass2 = ref2.classIndex;
					boolean isParent2 = isSubclass && refClass2 == thisClassIndex;
					if (!isParent2) {
						String parentName2 = ClassFileScanner.getDottedClassName(constants, refClass2);
						if (!parentName2.equals(attr.className)) {
							continue;
						}
					}
					GridPosition nt2 = ClassFileScanner.getNameAndTypeEntry(constants, ref2.nameAndTypeIndex);
					String fieldName2 = ClassFileScanner.getUtf8(constants, nt2.row);
					if (!fieldName2.equals(attr.name)) {
						continue;
					}
					String fieldSig2 = ClassFileScanner.getUtf8(constants, nt2.column);
					if (!fieldSig2.equals(attr.descriptor)) {
						continue;
					}
					if (isParent2) {
						attr.fieldIndex = i;
					} else {
						attr.methodIndex = i;
					}

					if (!isSubclass && attr.methodIndex >= 0) {
						break;
					} else if (isSubclass && attr.methodIndex >= 0
						&& attr.fieldIndex >= 0) {
						break;
					}
				}
				if (attr.firstOffset != -1) {
					if (!isSubclass && attr.methodIndex < 0) {
						return null;
					} else if (isSubclass && attr.methodIndex < 0
						&& attr.fieldIndex < 0) {
						return null;
					}
				}
				in.skipBytes(interfaceCount * 2);
			}

			int memberCount = in.readUnsignedShort();
			List parentMembers = null;
			if (info != null) {
				parentMembers = info.parents;
			}
			readFieldEntries(in, memberCount, constants,
				className, parentMembers, parentFieldsAndMethods, attr);

			memberCount = in.readUnsignedShort();
			Map detailedInfo = null;
			if (info != null) {
				detailedInfo = info.attributes;
			}

			readMethodEntries(in, memberCount, constants,
				className, parentMembers, parentFieldsAndMethods, detailedInfo, attr);

			if (pass != 1) {
				return null;
			}
			Set newClasses = new HashSet();
			for (int i = 0; i < parentMembers.size(); ++i) {
				MemberSignature methodOrField = (MemberSignature)parentMembers.get(i);
				String sig = methodOrField.descriptor;
				collectClassNames(sig, 0, sig.length(), newClasses);
				if (methodOrField.method
					&& methodOrField.name.equals(encodedStrings[240])
					&& sig.equals(encodedStrings[239])
					&& (methodOrField.modifiers & 9)
						== 9) {
					info.offset |= 0x40000L;
				}
			}
			List<String> newClasses2 = new ArrayList<String>(newClasses);
			Descriptor temp;
			for (int i = 0; i < newClasses2.size(); ++i) {
				String desc = newClasses2.get(i);
				if (desc.equals(className) || allClasses.contains(desc)) {
					continue;
				}
				temp = (Descriptor)descriptors.get(className);
				if (temp != null) {
					continue;
				}
				temp = addMemberGroup(desc, className,
					67108864,
					2, items, relations);
			}
			if (parentFieldsAndMethods.size() > 0) {
				temp = (Descriptor)descriptors.get(superClassName);
				if (temp == null) {
					temp = addMemberGroup(ClassFileScanner.getDottedClassName(constants, superClassIndex),
						className,
						67108864,
						2, items, relations);
				}
				if (temp != null) {
					Collection values = parentFieldsAndMethods.values();
					for (Iterator iter = values.iterator(); iter.hasNext();) {
						MemberSignature sig = (MemberSignature)iter.next();
						if (!temp.children.contains(sig)) {
							temp.children.add(sig);
						}
					}
				}
			}
			memberCount = in.readUnsignedShort();
			String[] paths = new String[1];
			for (int i = 0; i < memberCount; ++i) {
				readAttribute(in, constants, null, null, null, null, paths);
				if (paths[0] != null) {
					break;
				}
			}
			if (paths[0] != null) {
				info.path = paths[0];
			}
			
			if (paths[0] == null || !paths[0].startsWith("<")) {
				return null;
			}
			TypeSignature sig = TypeSignature.parse(paths[0]);
			if (sig == null || sig.typeParams == null) {
				return null;
			}
			StringBuffer buf = new StringBuffer("<");
			for (int i = 0; i < sig.typeParams.size(); ++i) {
				if (i > 0) {
					buf.append(encodedStrings[236]);
				}
				buf.append(((TypeVariable)sig.typeParams.get(i)).describe());
			}
			buf.append(">");
			info.signature = buf.toString();
			info.children = sig.typeParams;

			return null;
		} catch (ArrayIndexOutOfBoundsException ex) {
			return encodedStrings[242];
		} catch (IOException ex) {
			return encodedStrings[237] + ex.getMessage() + "]";
		} catch (ClassCastException ex) {
			return encodedStrings[238];
		} catch (FailureException ex) {
			return encodedStrings[238];
		}
	}

    /**
     * Collects the class names referenced by the type signature starting at <code>pos</code> into
     * <code>set</code> and returns the position after it.
     */
    private static int collectClassNames(String sig, int pos, int max, Set set) {
        if (sig.charAt(pos) == '(') {
            pos++;
            while (pos < max) {
                if (sig.charAt(pos) == ')') {
                    break;
                }
                pos = collectClassNames(sig, pos, max, set);
            }
            pos++;
            if (pos < max) {
                // return type
                collectClassNames(sig, pos, max, set);
                pos = max;
            }
        } else {
            while (pos < max && sig.charAt(pos) == '[') {
                pos++;
            }
            if (pos < max) {
                if (sig.charAt(pos) == 'L') {
                    int semi = sig.indexOf(';', pos);
                    if (semi < 0) {
                        return max;
                    }
                    set.add(sig.substring(pos + 1, semi).replace('/', '.'));
                    pos = semi;
                }
                pos++;
            }
        }
        return pos;
    }

    /**
     * Adds a Descriptor for the named item to <code>parentList</code>. A placeholder item is created in
     * <code>nodeMap</code> for an unknown name when <code>subLevel</code> is enabled in the flags. Returns
     * null if the item is filtered out; otherwise returns the new Descriptor, so members can be added later.
     *
     * @param mname      the item name.
     * @param mtype      stored as the Descriptor's path.
     * @param subLevel   the flag bits that enable placeholder items.
     * @param mbrRef     stored as the Descriptor's id.
     * @param nodeMap    a mapping from String to ItemInfo2.
     * @param parentList the list that receives the new Descriptor.
     */
    private Descriptor addMemberGroup(String mname, String mtype, int subLevel, int mbrRef, Map nodeMap,
            List parentList) {
        ItemInfo2 node = (ItemInfo2) nodeMap.get(mname);
        if (node == null && (flags & subLevel) != 0 && isSelectableName(mname)) {
            node = new ItemInfo2();
            node.offset = 0x100000L;
            node.isFinal = true;
            node.name = mname;
            nodeMap.put(mname, node);
        }
        if (node == null || !isIncluded(node) || ((node.offset & 0x100000L) != 0 &&
                (flags & subLevel) == 0)) {
            return null;
        }
        node.isFinal = true;
        Descriptor child = new Descriptor(this);
        child.id = mbrRef;
        child.name = mname;
        child.path = mtype;
        child.children = new ArrayList();
        parentList.add(child);
        return child;
    }

    private boolean isIncluded(ItemInfo2 item) {
        if (!isSelectableName(item.name))
            return false;
        if ((flags & 0x20000000) == 0 && (item.offset & 0x1000L) != 0)
            return false;
        return true;
    }

    private boolean isSelectableName(String baseName) {
        if (baseName.startsWith("<"))
            return true;
        if ((flags & 0x8000000) == 0) {
            if (isLibraryName(baseName))
                return false;
        } else if ((flags & 0x10000000) == 0 && baseName.equals(
                encodedStrings[123]))
            return false;
        if (baseName.startsWith("["))
            return false;
        return true;
    }

    static boolean isLibraryName(String baseName) {
        return baseName.startsWith(encodedStrings[234]) || baseName
                .startsWith(encodedStrings[232]) || baseName.startsWith(
                encodedStrings[283]) || baseName.startsWith(encodedStrings[282]);
    }

    /**
     * Applies the current setting of the view flags to the resulting visibility of all displayed nodes
     * and edges.
     */
    private void applyVisibility(boolean doPaint) {
        Graph g = layout.getGraph();
        for (Node node = g.firstNode(); node != null; node = g.nextNode(node)) {
            node.setTemporarilyHidden(isNodeHidden(node));
        }
        for (Iterator itr = g.getEdges(); itr.hasNext(); ) {
            StyledEdge edge = (StyledEdge) itr.next();
            int style = edge.getStyleIndex();
            if (style == 0) {
                edge.setTemporarilyHidden((flags & 0x10000) == 0);
            } else if (style == 3) {
                edge.setTemporarilyHidden((flags & 0x80000) == 0);
            } else if (style == 1) {
                edge.setTemporarilyHidden((flags & 0x40000) == 0);
            } else if (style == 2) {
                edge.setTemporarilyHidden((flags & 0x20000) == 0);
            }
        }
        recomputeColorMask();
        if (doPaint)
            layout.paintLayout(null, null);
    }

    private boolean isNodeHidden(Node node) {
        String label = node.getLabel();
        int pos = label.indexOf('\n');
        if (pos >= 0)
            label = label.substring(0, pos);
        if ((flags & 2) == 0 && label.indexOf('$') >= 0)
            return true;
        if ((flags & 1) == 0) {
            pos = label.indexOf('$');
            if (pos >= 0 && pos < label.length() - 1) {
                char ch = label.charAt(pos + 1);
                if ('1' <= ch && ch <= '9')
                    return true;
            }
        }
        GraphNode gnode = (GraphNode) node;
        long nflags = gnode.nodeData.offset;
        if ((nflags & 0x100000L) != 0) {
            if ((flags & 0x40) == 0)
                return true;
            return false;
        }
        if ((flags & 4) == 0 && (nflags & 1L) != 0)
            return true;
        if ((flags & 8) == 0 && (nflags & 1L) == 0)
            return true;
        if ((flags & 0x20) == 0 && (nflags & 0x200L) != 0)
            return true;
        if ((flags & 0x10) == 0 && (nflags & 0x200L) == 0)
            return true;
        return false;
    }


    /**
     * Corrects colorMask so that it indicates all basic colors used on visible nodes and the styles of
     * visible edges in the graph.
     */
    public void recomputeColorMask() {
        colorMask = 0;
        Graph g = layout.getGraph();
        for (Node node = g.firstNode(); node != null; node = g.nextNode(node)) {
            if (!node.isVisible())
                continue;
            Color bColor = node.getBackground();
            if (bColor.equals(labelStyles[0].color))
                colorMask |= 1;
            else if (bColor.equals(labelStyles[1].color))
                colorMask |= 2;
            else if (bColor.equals(labelStyles[3].color))
                colorMask |= 8;
            else if (bColor.equals(labelStyles[2].color))
                colorMask |= 4;
        }
        for (Iterator itr = g.getEdges(); itr.hasNext(); ) {
            StyledEdge edge = (StyledEdge) itr.next();
            if (!edge.isVisible())
                continue;
            int pos = edge.getStyleIndex();
            if (pos >= 0 && pos < colorStyles.length)
                colorMask |= (16 << pos);
        }
    }

    private void acceptDragIfFiles(DropTargetDragEvent evt) {
        if (!evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ||
                (evt.getSourceActions() & DnDConstants.ACTION_COPY) == 0)
            evt.rejectDrag();
        else
            evt.acceptDrag(DnDConstants.ACTION_COPY);
    }

    public void dragEnter(DropTargetDragEvent evt) {
        acceptDragIfFiles(evt);
    }

    public void dragOver(DropTargetDragEvent evt) {
        acceptDragIfFiles(evt);
    }

    public void dropActionChanged(DropTargetDragEvent evt) {
        acceptDragIfFiles(evt);
    }

    public void dragExit(DropTargetEvent evt) {
    }

    public void drop(DropTargetDropEvent evt) {
        if (!evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ||
                (evt.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
            evt.rejectDrop();
            return;
        }
        evt.acceptDrop(DnDConstants.ACTION_COPY);
        List files = getDroppedFiles(evt);
        if (files == null) {
            evt.dropComplete(false);
            return;
        }
        evt.dropComplete(true);
        Point pt = evt.getLocation();
        anchorPoint = layout.fromScreenPosition(pt.x, pt.y, null);
        notifyAdded(files);
        fireChanged(true);
        anchorPoint = null;
    }

    public void selectionsChanged(boolean primary) {
        updateDetails(2);
    }

    /**
     * Refreshes the details list for the selected node or edge. Bit 1 of <code>flags</code> forces a
     * refresh of an unchanged node selection; bit 2 keeps the detail panel from being brought forward.
     */
    public void updateDetails(int flags) {
        Object mainSelection = layout.getSelectedObject();
        if (mainSelection == selection && (!(mainSelection instanceof GraphNode) ||
                (flags & 1) == 0)) {
            if ((mainSelection instanceof GraphNode || mainSelection instanceof StyledEdge) && (flags & 2) == 0)
                ComponentReveal.reveal(detailPanel);
            return;
        }
        DefaultListModel model = (DefaultListModel) nodeList.getModel();
        if (mainSelection == null) {
            if (selection != null) {
                model.clear();
                detailLabel.setText(" ");
            }
            selection = null;
            return;
        }
        if (!(mainSelection instanceof StyledEdge) && !(mainSelection instanceof GraphNode))
            return;
        if ((flags & 2) == 0)
            ComponentReveal.reveal(detailPanel);
        selection = mainSelection;
        List entries = null;
        List parents = null;
        boolean isPackage = false;
        if (selection instanceof StyledEdge) {
            StyledEdge edge = (StyledEdge) selection;
            parents = edge.members;
            GraphNode head = (GraphNode) edge.getHead();
            GraphNode tail = (GraphNode) edge.getTail();
            detailLabel.setText(head.nodeData.name + encodedStrings[174] + tail.nodeData.name);
        } else {
            GraphNode gNode = (GraphNode) selection;
            parents = gNode.nodeData.parents;
            String prefix = (gNode.nodeData.offset & 0x1000L) != 0 ? "*" : "";
            detailLabel.setText(prefix + gNode.nodeData.name + (gNode.nodeData.signature == null ? "" :
                    gNode.nodeData.signature));
            isPackage = (gNode.nodeData.offset & 0x100000L) != 0;
            if (parents != null && (this.flags & 0x40000000) != 0) {
                Set lowest = new HashSet(parents.size());
                Set filtered = new HashSet(parents.size());
                int i = 0;
                while (i < parents.size()) {
                    lowest.add(parents.get(i));
                    filtered.add(
                            new MemberNode((MemberSignature) parents.get(i), MODE_NONE, null, MODE_NONE));
                    i++;
                }
                Iterator edges = layout.getGraph().getEdges();
                Map edgeMap = new HashMap();
                while (edges.hasNext()) {
                    StyledEdge edge = (StyledEdge) edges.next();
                    if (edge.getStyleIndex() != 0 && edge.getStyleIndex() != 1) {
                        continue;
                    }
                    List children = (List) edgeMap.get(edge.getHead());
                    if (children == null) {
                        children = new ArrayList();
                        edgeMap.put(edge.getHead(), children);
                    }
                    children.add(edge.getTail());
                }
                // Breadth-first pass: counts the layers and drops edges to nodes already reached
                List classArray = new ArrayList();
                classArray.add(gNode);
                Set done = new HashSet();
                done.add(gNode);
                int layerCount = 1;
                while (true) {
                    Iterator itrArray = classArray.iterator();
                    classArray = new ArrayList();
                    while (itrArray.hasNext()) {
                        Node n = (Node) itrArray.next();
                        List children = (List) edgeMap.get(n);
                        if (children != null) {
                            Iterator cItr = children.iterator();
                            List drop = new ArrayList();
                            while (cItr.hasNext()) {
                                n = (Node) cItr.next();
                                if (done.contains(n)) {
                                    drop.add(n);
                                } else {
                                    done.add(n);
                                    classArray.add(n);
                                }
                            }
                            children.removeAll(drop);
                        }
                    }
                    if (classArray.size() == 0)
                        break;
                    layerCount++;
                }
                // Depth-first pass: collects the members of every reachable class with their layer
                int[] itrInt = new int[layerCount];
                GraphNode[] classPath = new GraphNode[layerCount];
                List typeDetails = new ArrayList();
                i = MODE_NONE;
                while (i < layerCount) {
                    typeDetails.add(null);
                    i++;
                }
                typeDetails.set(MODE_NONE, lowest);
                classPath[MODE_NONE] = gNode;
                int layerPos = MODE_NONE;
                GraphNode currNode = gNode;
                boolean currFlag = (gNode.nodeData.offset & 0x200L) != 0;
                String baseName = gNode.nodeData.name;
                int dotPos = baseName.lastIndexOf('.');
                String basePrefix = "";
                if (dotPos >= 0)
                    basePrefix = baseName.substring(MODE_NONE, dotPos);
                while (true) {
                    List pList = (List) edgeMap.get(currNode);
                    int itrMax = itrInt[layerPos];
                    if (pList == null || itrMax >= pList.size()) {
                        typeDetails.set(layerPos, null);
                        itrInt[layerPos] = MODE_NONE;
                        layerPos--;
                        if (layerPos < 0)
                            break;
                        currNode = classPath[layerPos];
                        continue;
                    }
                    itrInt[layerPos]++;
                    layerPos++;
                    currNode = (GraphNode) pList.get(itrMax);
                    classPath[layerPos] = currNode;
                    typeDetails.set(layerPos, new HashSet());
                    boolean thisFlag = (currNode.nodeData.offset & 0x200L) != 0;
                    List innerArray1 = currNode.nodeData.parents;
                    int innerInt1 = MODE_NONE;
                    while (innerArray1 != null && innerInt1 < innerArray1.size()) {
                        MemberSignature mbr = (MemberSignature) innerArray1.get(innerInt1);
                        if ((!currFlag && thisFlag && mbr.method) || mbr
                                .isConstructor()) {
                            innerInt1++;
                            continue;
                        }
                        boolean shadowed = false;
                        boolean inaccessible = false;
                        int innerInt2 = layerPos - 1;
                        while (innerInt2 >= 0) {
                            if (((Set) typeDetails.get(innerInt2)).contains(mbr)) {
                                shadowed = true;
                                break;
                            }
                            innerInt2--;
                        }
                        int innerInt3 = mbr.modifiers;
                        if ((innerInt3 & 2) != 0)
                            inaccessible = true;
                        String descName = currNode.nodeData.name;
                        if ((innerInt3 & 5) == 0) {
                            if (dotPos != descName.lastIndexOf('.'))
                                inaccessible = true;
                            else if (!descName.startsWith(basePrefix))
                                inaccessible = true;
                        }
                        ((Set) typeDetails.get(layerPos)).add(mbr);
                        if (!shadowed && !inaccessible || (this.flags & 0x100000) != 0) {
                            filtered.add(new MemberNode(mbr,
                                            (baseScore + (shadowed ? midFlag : MODE_NONE)) +
                                                    (inaccessible ? extraScore : MODE_NONE),
                                    descName, layerPos));
                        }
                        innerInt1++;
                    }
                }
                entries = new ArrayList(filtered);
                if ((this.flags & 0x80000000) != 0)
                    Collections.sort(entries, emptyHandler);
                else
                    Collections.sort(entries);
            }
        }
        model.clear();
        if (isPackage) {
            model.addElement(emptyItem);
            return;
        }
        if (entries == null) {
            entries = new ArrayList(parents == null ? MODE_NONE : parents.size());
            if (parents != null)
                for (int i = 0; i < parents.size(); i++)
                    entries.add(new MemberNode((MemberSignature) parents.get(i)));
        }
        List listArray = new ArrayList();
        int i = MODE_NONE;
        int f = MODE_NONE;
        int g = MODE_NONE;
        boolean h = (this.flags & 0x80) == 0 && selection instanceof GraphNode;
        Iterator itr = entries.iterator();
        listArray.add(selectedItem);
        while (itr.hasNext()) {
            MemberNode node = (MemberNode) itr.next();
            MemberSignature ms = node.node;
            if (h && (ms.modifiers & 0x1000) != 0)
                continue;
            if (f == 0 && ms.isMethod()) {
                if (g == MODE_NONE)
                    listArray.add(separatorItem);
                listArray.add(upItem);
                g = MODE_NONE;
                f = 1;
            }
            if (i == 0 && ms.isMethod() && !ms.isConstructor()) {
                if (g == MODE_NONE)
                    listArray.add(separatorItem);
                listArray.add(downItem);
                i = 1;
            }
            listArray.add(node);
            g++;
        }
        if (f == 0) {
            if (g == MODE_NONE)
                listArray.add(separatorItem);
            listArray.add(upItem);
        }
        if (i == 0) {
            if (f == 0)
                listArray.add(separatorItem);
            listArray.add(downItem);
        }
        model.setSize(listArray.size());
        for (i = 0; i < listArray.size(); i++) {
            model.set(i, listArray.get(i));
        }
    }

    /**
     * Called when a graph node is double-clicked.  Reports a missing class file; otherwise passes the
     * node's class file on to notifyRemoved.
     */
    public void nodeDoubleClicked(Node node) {
        if (!(node instanceof GraphNode))
            return;
        File class_file = ((GraphNode) node).nodeData.baseType;
        if (class_file == null) {
            showError(encodedStrings[336]);
            return;
        }
        if (!class_file.exists()) {
            showError(encodedStrings[140] +
                    class_file.getAbsolutePath() + encodedStrings[337]);
            return;
        }
        List files = new ArrayList();
        files.add(class_file);
        notifyRemoved(files);
    }

    public void edgeDoubleClicked(Edge edge) {
    }

    /** Opens the source of the class with the given name, as a double click on its node does. */
    void openClass(boolean secondary, String name) {
        ItemInfo2 info = (ItemInfo2) entries.get(name);
        if (info != null && info.node != null)
            nodeDoubleClicked(info.node);
    }

    /** The options dialog of this window closed: the window takes the focus back. */
    void setChildDialogShown(boolean shown) {
        if (!shown)
            activateAndFocus();
    }

    public void showError(String message) {
        MessageDialog.showAlert(getContentContainer(), message);
    }

    private String readFieldEntries(DataInputStream dInput, int fieldCount, Index[] indices,
            String className, List memberList, Map nameInfo,
            AttributeState selectedMember) throws ArrayIndexOutOfBoundsException, IOException, FailureException {
        int fldIdx = 0;
        while (fldIdx < fieldCount) {
            int accessFlags = dInput.readUnsignedShort();
            int nameIndex = dInput.readUnsignedShort();
            int descIndex = dInput.readUnsignedShort();
            if (selectedMember != null && selectedMember.firstOffset >= 0 &&
					selectedMember.name.equals(ClassFileScanner.getUtf8(indices, nameIndex)) &&
					selectedMember.descriptor.equals(
							ClassFileScanner.getUtf8(indices, descIndex)))
				selectedMember.firstOffset = -1;

			int attrCount = dInput.readUnsignedShort();
			enabledFlags[MODE_NONE] = false;
			String[] signature = new String[1];
			for (int i = MODE_NONE; i < attrCount; i++) {
				if (memberList == null) {
					dInput.readUnsignedShort();
					dInput.skipBytes(dInput.readInt());
					continue;
				}
				readAttribute(dInput, indices, enabledFlags, null, null, null, signature);
			}
			if (enabledFlags[MODE_NONE])
				accessFlags |= 0x1000;
			if (memberList != null) {
				MemberSignature mbrNode = new MemberSignature(this, ClassFileScanner.getUtf8(indices, nameIndex),
						ClassFileScanner.getUtf8(indices, descIndex), className, accessFlags, signature[MODE_NONE]);
				memberList.add(mbrNode);
				nameInfo.remove(Integer.valueOf(descIndex));
			}
			fldIdx++;
		}
		return null;
	}

	private String readMethodEntries(DataInputStream dInput, int fieldCount, Index[] indices,
			String className, List memberList, Map nameInfo, Map fRefs,
			AttributeState selectedMember) throws ArrayIndexOutOfBoundsException, IOException, FailureException {
		int mth = 0;
		while (mth < fieldCount) {
			int accessFlags = dInput.readUnsignedShort();
			int nameIndex = dInput.readUnsignedShort();
			int descIndex = dInput.readUnsignedShort();
			if (selectedMember != null && selectedMember.firstOffset >= 0 &&
					selectedMember.name.equals(ClassFileScanner.getUtf8(indices, nameIndex)) &&
					selectedMember.descriptor.equals(
							ClassFileScanner.getUtf8(indices, descIndex)))
				selectedMember.firstOffset = -1;
			int attrCount = dInput.readUnsignedShort();
			if (selectedMember == null) {
				enabledFlags[MODE_NONE] = false;
				counters[MODE_NONE] = -1;
			}
			if (selectedMember != null && selectedMember.firstOffset == -1 &&
					selectedMember.name.equals(ClassFileScanner.getUtf8(indices, nameIndex)) &&
					selectedMember.descriptor.equals(
							ClassFileScanner.getUtf8(indices, descIndex)))
				selectedMember.firstOffset = -2;
			String[] signature = new String[1];
			for (int i = MODE_NONE; i < attrCount; i++) {
				if (selectedMember == null) {
					readAttribute(dInput, indices, enabledFlags, counters, null, null, signature);
				} else {
					readAttribute(dInput, indices, null, null, null, selectedMember, signature);
				}
			}
			if (memberList != null) {
				MemberSignature mbrNode;
				if (enabledFlags[MODE_NONE])
					accessFlags |= 0x1000;
				mbrNode = new MemberSignature(this, ClassFileScanner.getUtf8(indices, nameIndex),
						ClassFileScanner.getUtf8(indices, descIndex), className, accessFlags, signature[MODE_NONE]);
				if ((accessFlags & 0x1000) != 0 && counters[MODE_NONE] >= 0) {
					Index idx = indices[counters[MODE_NONE]];
					if (idx == null || !(idx instanceof MemberRefEntry))
						throw new FailureException();
					MemberRefEntry ref = (MemberRefEntry) idx;
					String refClass = ClassFileScanner.getDottedClassName(indices, ref.classIndex);
					GridPosition ntEntry = ClassFileScanner.getNameAndTypeEntry(indices, ref.nameAndTypeIndex);
					String ref0 = ClassFileScanner.getUtf8(indices, ntEntry.row);
					String ref1 = ClassFileScanner.getUtf8(indices, ntEntry.column);
					MemberSignature fNode = new MemberSignature(this, ref0, ref1, refClass);
					fRefs.put(mbrNode.name + " " +
							mbrNode.descriptor, fNode);
				}
				memberList.add(mbrNode);
				nameInfo.remove(Integer.valueOf(descIndex));
			}
			mth++;
		}
		return null;
	}


    private static void readAttribute(DataInputStream in, Index[] constantPool, boolean[] markerFound, int[] initializerRef, int[] constantRef, AttributeState attrState, String[] staticRef)
            throws ArrayIndexOutOfBoundsException, IOException,
            FailureException
            {
        String name = ClassFileScanner.getUtf8(constantPool, in.readUnsignedShort());
        if (markerFound != null && (markerFound[0] == false) && name.equals(encodedStrings[328] ))
        {
            markerFound[0] = true;
        }

        int attrlen = in.readInt();
        if (constantRef != null && name.equals(encodedStrings[330] ))
        {
            constantRef[0] = in.readUnsignedShort();
            return;
        }
        else if (initializerRef != null && name.equals(encodedStrings[331] ))
        {
            in.readUnsignedShort();
            in.readUnsignedShort();
            int len = in.readInt();
            if (len < 4)
            {
                in.skipBytes(attrlen - 8);
            }
            else
            {
                in.skipBytes(len - 4);
                int op1 = in.readUnsignedByte();
                int idx = in.readUnsignedShort();
                int op2 = in.readUnsignedByte();
                in.skipBytes(attrlen - 8 - len);
                if (idx > 0 && idx < constantPool.length && op2 >= 172 && op2 <= 177 &&
                        (op1 >= 178 && op1 <= 181 || op1 == 183) &&
                        ClassFileScanner.isMemberRefEntry(constantPool, idx))
                {
                    initializerRef[0] = idx;
                }
            }
            return;
        }
        else if (attrState == null || !name.equals(encodedStrings[331] ) ||
                    (attrState.methodIndex < 0 && attrState.fieldIndex < 0 && attrState.firstOffset != -2))
        {

            if (staticRef != null && name.equals(encodedStrings[327] ))
            {

                staticRef[0] = ClassFileScanner.getUtf8(constantPool, in.readUnsignedShort());
                return;
            }
            else
            {

                in.skipBytes(attrlen);

                return;
            }
        }

        in.readUnsignedShort();
        in.readUnsignedShort();
        int codeLength = in.readInt();
        byte[] code;
        if (attrState.methodIndex < 0 && attrState.fieldIndex < 0)
        {
            code = null;
            in.skipBytes(codeLength);
        }
        else
        {
            code = new byte[codeLength];
            for (int i = 0; i < codeLength; ++i)
                code[i] = (byte)in.readUnsignedByte();
        }

        int exceptionCount = in.readUnsignedShort();
        in.skipBytes(exceptionCount * 8);

        Map offsetMapping = new HashMap();

        int nAttributes = in.readUnsignedShort();
        for (int i = 0; i < nAttributes; ++i)
        {
            name = ClassFileScanner.getUtf8(constantPool, in.readUnsignedShort());
            int codeAttrLen = in.readInt();

            if (name.equals(encodedStrings[329] ))
            {
                int nLines = in.readUnsignedShort();
                for (int j = 0; j < nLines; ++j)
                {
                    int startPc = in.readUnsignedShort();
                    int lineNumber = in.readUnsignedShort();
                    offsetMapping.put(startPc, lineNumber);
                }
            }
            else
            {
                in.skipBytes(codeAttrLen);
            }
        }

        if (offsetMapping.size() > 0)
        {
            attrState.flags |= 1;
            List offsets = new ArrayList(offsetMapping.keySet());
            Collections.sort(offsets);

            if (attrState.firstOffset == -2)
            {
                attrState.firstOffset = (Integer)offsetMapping.get(offsets.get(0));
            }
            if (code == null)
            {
                return;
            }

            if (attrState.methodIndex >= 0)
            {
                int[] resultArray = BytecodeDisassembler.findTargets(code, codeLength, attrState.methodIndex);
                remapIndices(resultArray, offsets, offsetMapping);
                for (int i = 0; i < resultArray.length; ++i)
                    attrState.loadSlots.add(resultArray[i]);
            }
            if (attrState.fieldIndex >= 0)
            {
                int[] resultArray = BytecodeDisassembler.findTargets(code, codeLength, attrState.fieldIndex);
                remapIndices(resultArray, offsets, offsetMapping);
                for (int i = 0; i < resultArray.length; ++i)
                    attrState.storeSlots.add(resultArray[i]);
            }
        }
    }

    private static void remapIndices(int[] resultArray, List offsets, Map offsetMapping)
    {
        int mappedResult = 0;

        int i = 0;
        int n = offsets.size();
        Integer nextOffset = i < n ? (Integer)offsets.get(i++) : Integer.MAX_VALUE;
        int previousLine = -1;
        for (int j = 0; j < resultArray.length; ++j)
        {
            while (resultArray[j] >= nextOffset)
            {
                mappedResult = (Integer)offsetMapping.get(nextOffset);
                if (mappedResult < previousLine)
                {
                    mappedResult = previousLine;
                }
                nextOffset = i < n ? (Integer)offsets.get(i++) : Integer.MAX_VALUE;
            }
            resultArray[j] = mappedResult;
        }
    }

    public String serialize()
    {
        GMLobject object = new GMLobject(encodedStrings[218], 3);
        this.layout.getGraph().setGMLvalues(object, graphFactory);
        object.setValue(encodedStrings[228] , 0, flags);
        object.setValue(encodedStrings[225] , 0, displayFlags);
        object.setValue(encodedStrings[224] , 2, TabDelimitedText.escape(searchField.getText()));
        object.setValue(encodedStrings[222] , 1, scaleControl.getValue());
        DPoint d = this.layout.fromFractionalPosition(0.5, 0.5, null);
        object.setValue(encodedStrings[223] , 1, d.x);
        object.setValue(encodedStrings[220] , 1, d.y);
        object.setValue(encodedStrings[221] , 0, layoutIndex);
        object.setValue(encodedStrings[278] , 0, getListener().getCount());
        if (getWindow().isVisible())
        {
            saveWindowSize();
        }
        object.setValue(encodedStrings[280] , 0, lastSelectedIndex);
        object.setValue(encodedStrings[279] , 0, lastDividerIndex);

    object.setValue(encodedStrings[226] , 0,
            (windowFrame != null ? 1 : 0) + ((internalFrame != null && internalFrame.isMaximum() ||
                    (internalFrame == null && maximizeOnShow)) ? 2 : 0) +
                    (isMinimized() ? 4 : 0) +
                    (showNodesBox.getState() ? 0 : 8) +
                    (flagCheck32.getState() ? 0 : 16) +
                    (flagCheck512.getState() ? 0 : 128) +
                    (includeSubdirsCheck.getState() ? 32 : 0) +
                    (showToolbarItem.getState() ? 64 : 0));

        object.setValue(encodedStrings[227] , 0, defaultLevel);

        if (selectedNode.isVisible())
        {
            object.setValue(encodedStrings[216] , 1, selectedNode.getX());
            object.setValue(encodedStrings[219] , 1, selectedNode.getY());
        }

        return object.valueString(1);
    }

    public boolean isEmpty()
    {
        return this.layout.getGraph().numberOfNodes() == 0;
    }

    public String parseGraph(String filename)
    {
        this.entries.clear();
        String resultText = null;

        GMLobject object = null;
        if (filename != null)
        {
            try
            {
                GMLlexer lexer = new GMLlexer(new StringReader(filename));
                object = new GMLobject(lexer, encodedStrings[218]);
            }
            catch (ParseError pe)
            {
                resultText = encodedStrings[217];
            }
            catch (IOException ioe)
            {
                resultText = encodedStrings[217];
            }
        }

        boolean changed = false;
	    if (object != null)
        {
            if (this.lastSelectedIndex > 0 && this.lastDividerIndex > 0)
            {
                this.setDimensions(this.lastSelectedIndex, this.lastDividerIndex);
                this.getWindow().validate();
            }

            Integer value;
            if ((value = (Integer)object.getValue(encodedStrings[226] , 0)) != null)
            {
                int f = value;
                this.showNodesBox.setState((f & 0x00000008) == 0);
                this.flagCheck32.setState((f & 0x00000010) == 0);
                this.flagCheck512.setState((f & 0x00000080) == 0);
                this.includeSubdirsCheck.setState((f & 0x00000020) != 0);
                this.showToolbarItem.setState((f & 0x00000040) != 0);
                this.toolBar.setVisible((f & 0x00000040) != 0);
            }
            else
            {
                showNodesBox.setState(true);
            }

            int oldDefaultLevel = 0;
            if ((value = (Integer)object.getValue(encodedStrings[227] , 0)) != null)
            {
                oldDefaultLevel = value;
            }
            changed = (oldDefaultLevel != defaultLevel);

            Graph graph = new Graph(object, graphFactory);
            DPoint minimumOffset = graph.normalize();
            this.layout.setGraph(graph);

            Integer modeIndex;
            if ((modeIndex = (Integer)object.getValue(encodedStrings[228] , 0)) != null)
            {
                modeToLabel(modeIndex);
            }

            Integer newFlags;
            if ((newFlags = (Integer)object.getValue(encodedStrings[225] , 0)) != null)
            {
                setDisplayFlags(newFlags);
            }

	        String searchString;
            if ((searchString = (String)object.getValue(encodedStrings[224] , 2)) != null)
            {
	                searchField.setText(TabDelimitedText.unescape(searchString, 0, searchString.length()));
            }

            Double zoomValue;
            if ((zoomValue = (Double)object.getValue(encodedStrings[222] , 1)) != null)
            {
                scaleControl.setValue(zoomValue.doubleValue());
            }

            double viewOffsetX = 0.0;
            double viewOffsetY = 0.0;
            int viewPropertyCount = 0;

            double nodeX= 0.0;
            double nodeY = 0.0;
            int nodePropertyCount = 0;

            Double componentX;
            if ((componentX = (Double)object.getValue(encodedStrings[223] , 1)) != null)
            {
                viewOffsetX = componentX;
                ++viewPropertyCount;
            }

            Double componentY;
            if ((componentY = (Double)object.getValue(encodedStrings[220] , 1)) != null)
            {
                viewOffsetY = componentY;
                ++viewPropertyCount;
            }


            Double graphNodeX;
            if ((graphNodeX = (Double)object.getValue(encodedStrings[216] , 1)) != null)
            {
                nodeX = graphNodeX;
                ++nodePropertyCount;
            }

            Double graphNodeY;
            if ((graphNodeY = (Double)object.getValue(encodedStrings[219] , 1)) != null)
            {
                nodeY = graphNodeY;
                ++nodePropertyCount;
            }


            if (viewPropertyCount < 2)
            {
                viewOffsetX = 0.0;
                viewOffsetY = 0.0;
            }
            else
            {
                viewOffsetX += minimumOffset.x;
                viewOffsetY += minimumOffset.y;
            }

            this.layout.setFractionalViewOffsets(viewOffsetX, viewOffsetY, 0.5, 0.5, null);

            Integer layoutIdx;
            if ((layoutIdx = (Integer)object.getValue(encodedStrings[221] , 0)) != null)
            {
                this.layoutIndex = layoutIdx;
                if (this.layoutCombo != null)
                {
                    this.layoutCombo.setSelectedIndex(layoutIndex);
                }
            }

            if (nodePropertyCount >= 2)
            {
                this.selectedNode.setPosition(nodeX, nodeY);
            }
            else
            {
                DPoint d = this.layout.fromFractionalPosition(0.5, 0.5, null);
                this.selectedNode.setPosition(d);
            }
        }
        else
        {
            this.layout.setGraph(new Graph());
            layoutIndex = 0;
            if (this.layoutCombo != null)
            {
                this.layoutCombo.setSelectedIndex(layoutIndex);
            }
            modeToLabel(118423679);
            setDisplayFlags(11);

            scaleControl.setValue(1.0);
            DPoint d = this.layout.fromFractionalPosition(0.5, 0.5, null);
            this.selectedNode.setPosition(d);
        }

        Graph graph = this.layout.getGraph();

      	List garbageNodes = new ArrayList();
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node))
        {
            GraphNode gnode = (GraphNode)node;
            if (gnode.nodeData.name == null || this.entries.get(gnode.nodeData.name) != null)
            {
                garbageNodes.add(gnode);
            }
            else
            {
                this.entries.put(gnode.nodeData.name, gnode.nodeData);
            }
        }
        for (Iterator iter = garbageNodes.iterator(); iter.hasNext(); )
        {
            this.layout.removeNode((Node)iter.next());
        }
        this.applyVisibility(true);
        DefaultListModel listModel = (DefaultListModel)this.edgeList.getModel();
        listModel.clear();
        Object[] values = this.entries.values().toArray();
        Arrays.sort(values);
        listModel.setSize(values.length);
        for (int j = 0; j < values.length; ++j)
        {
            listModel.set(j, values[j]);
        }

        if (selectedNode != null && selectedNode.isVisible())
        {
            listModel.addElement(encodedStrings[175] );
        }

        if (changed)
        {
            fireChanged(false);
        }


        return resultText;
    }

    public void addListener(FileListListener listener)
    {
        if (graphList == null)
        {
            graphList = new ArrayList();
        }
        graphList.add(listener);
    }

    public void removeListener(FileListListener listener)
    {
        if (graphList == null)
        {
            return;
        }
        graphList.remove(listener);
    }

    private void notifyAdded(List p)
    {
        if (graphList == null)
        {
            return;
        }

        for (int i = 0; i < graphList.size(); i++)
        {
            ((FileListListener)graphList.get(i)).setItems(p);
        }
    }

    void notifyRemoved(List p)
    {
        if (graphList == null)
        {
            return;
        }

        for (int i = 0; i < graphList.size(); i++)
        {
            ((FileListListener)graphList.get(i)).setSelection(p);
        }
    }

    final void fireChanged(boolean persistentOnly)
    {
        if (graphList == null)
        {
            return;
        }
        for (int i = 0; i < graphList.size(); i++)
        {
            ((FileListListener)graphList.get(i)).setEnabledState(persistentOnly);
        }
    }

    private void notifySelected(boolean persistentOnly)
    {
        Set selectedBaseTypes = new HashSet();
        ItemInfo2 itemData;
        for (Iterator iter = entries.values().iterator(); iter.hasNext(); )
        {
            itemData = (ItemInfo2)iter.next();

            Node node = itemData.node;
            if (node == null)
                continue;

            if (this.layout.isSelected(node) != persistentOnly)
                continue;

            PathFile baseType = itemData.baseType;
            if  (baseType == null)
            {
                continue;
            }

            selectedBaseTypes.add(baseType);
        }

        if (graphList == null)
        {
            return;
        }

        for (int i = 0; i < graphList.size(); i++)
        {
            ((FileListListener)graphList.get(i)).showChooser(selectedBaseTypes, this.getContentContainer());
        }

        fireChanged(false);

    }

    private void collectSourceFiles(boolean onlySelectedNodes, String selectedTypeName)
    {
        Set sourceDirs = new HashSet();
        ItemInfo2 itemData;
        for (Iterator iterator = entries.values().iterator(); iterator.hasNext(); )
        {
            itemData = (ItemInfo2)iterator.next();
            if (itemData.name == null || itemData.baseType == null)
            {
                continue;
            }

            String dir = itemData.baseType.getParent();
            if  (dir == null)
            {
                continue;
            }
            int lastIdx = dir.length() - 1;
            if (dir.charAt(lastIdx) == File.separatorChar)
            {
                dir = dir.substring(0, lastIdx);
            }
            sourceDirs.add(stripPackagePath(dir, itemData.name));
        }

        StringBuffer errorMessage = new StringBuffer();
        List sourceFiles = new ArrayList();
        for (Iterator iterator = entries.values().iterator(); iterator.hasNext(); )
        {
            itemData = (ItemInfo2)iterator.next();

            if (itemData.name == null || (itemData.offset & 0x100000L) == 0L)
            {
                continue;
            }

            if (selectedTypeName != null && !itemData.name.equals(selectedTypeName))
                continue;

            Node node = itemData.node;
            if (node == null || (onlySelectedNodes && !this.layout.isSelected(node)))
            {
                continue;
            }
            int dotIdx = itemData.name.indexOf('$');
            String classSimpleName;
            if  (dotIdx >= 0)
            {
                classSimpleName = itemData.name.substring(0, dotIdx);
            }
            else
            {
                classSimpleName = itemData.name;
            }
            String fileName = classSimpleName.replace('.', File.separatorChar);
            fileName += encodedStrings[148] ;

            File foundFile = null;

            boolean found = false;
            for (Iterator srcIter = sourceDirs.iterator(); srcIter.hasNext(); )
            {

                String sourceDir = (String)srcIter.next();

                File file = new File(sourceDir, fileName);
                if (!file.exists())
                {
                    continue;
                }
                if (foundFile != null)
                {
                    errorMessage.append(encodedStrings[335] );
                    errorMessage.append(fileName);
                    errorMessage.append(encodedStrings[334] );
                    errorMessage.append(foundFile.getAbsolutePath());
                    errorMessage.append(encodedStrings[332] );
                    errorMessage.append(file.getAbsolutePath());
                    errorMessage.append(encodedStrings[142] );
                    foundFile = null;
                    break;
                }
                foundFile = file;
                found = true;
            }
            if (foundFile != null)
            {
                sourceFiles.add(foundFile);
            }
            else if (!found)
            {

                errorMessage.append(encodedStrings[333] );
                errorMessage.append(fileName);
                errorMessage.append(encodedStrings[142] );
            }
        }
        if (errorMessage.length() > 0)
        {
            MessageDialog.showInfo(getContentContainer(), errorMessage.toString());
        }

        if (sourceFiles.size() > 0)
        {
            notifyAdded(sourceFiles);
            fireChanged(false);
        }
    }

    private static String stripPackagePath(String sourceDir, String type)
    {
        String path;
        int dotIdx = type.lastIndexOf('.');
        if (dotIdx > 0)
        {
            path = type.substring(0, dotIdx);
        }
        else
        {
            path = "";
        }
        path = File.separatorChar + path.replace('.', File.separatorChar);
        if (sourceDir.endsWith(path))
        {
            sourceDir = sourceDir.substring(0, sourceDir.length() - path.length());
        }
        return sourceDir;
    }



    public void showOptionsDialog()
    {
        if (dialog == null)
        {
            dialog = new ParentAwareDialog(this, this.topFrame);
            dialog.setTitle(encodedStrings[263]  + document.getBaseName());

            GBLPanel panel = new GBLPanel();
            dialog.getContentPane().add(panel);

            optionBoxes = new JCheckBox[menuItemNames.length];

            panel.addLabel(encodedStrings[261] , 34305);
            for (int i = 0; i < menuItemNames.length; i++)
            {
                JCheckBox item = new JCheckBox(menuItemNames[i]);
                item.addActionListener(this);
                if (i == 3)
                {
                    panel.addLabel(encodedStrings[262] , 33793);
                }
                panel.add(item, 0x8001 | ((i != 2 && i != (menuItemNames.length - 1)) ? 1024 : 0));
                optionBoxes[i] = item;
            }

            panel.addLabel(encodedStrings[260] , 32768);
            layoutCombo = new BaseComponent();

            layoutCombo.addItem(encodedStrings[209] );
            layoutCombo.addItem(encodedStrings[206] );
            layoutCombo.addItem(encodedStrings[212] );

            layoutCombo.setSelectedIndex(layoutIndex);
            layoutCombo.addActionListener(new ComboModeListener(this));
            panel.add(layoutCombo, 32905);

            JPanel hGlue = new JPanel(false);
            panel.add(hGlue, 1433);

            panel.addButtonPanel(encodedStrings[187] , encodedStrings[187] , 515, this);
            panel.finish();
            syncOptionBoxes();
        }
        if (!dialog.isVisible())
        {
            dialog.pack();
        }
        dialog.setLocationRelativeTo(getContentContainer());
        dialog.setVisible(true);
    }

    private void printGraph(boolean doPreview)
    {
        SettingsStore settings =
                document.getSettings();
        Layout.PrintData printData = new Layout.PrintData(
                null,
                settings.getDouble(22),
                settings.getDouble(23),
                settings.getDouble(20),
                settings.getDouble(21),
                settings.getDouble(31),
                settings.getDouble(32),
                settings.getDouble(33),
                settings.getDouble(34),
                settings.getBoolean(19),
                settings.getInt(79),
                settings.getInt(80));

        String error;
        if (doPreview)
        {
            error = layout.printPreview(printData);
        }
        else
        {
            error = layout.print(printData);
        }
        if (error != null)
        {
            MessageDialog.showAlert(getContentContainer(), error);
        }
    }


    public void centerOnNode(Node node)
    {
        this.layout.setFractionalViewOffsets(node.getX(), node.getY(), 0.5, 0.5, null);
    }


    void activateItem(MemberSignature member)
    {
        if (selection == null)
        {
            return;
        }
        if (!(selection instanceof GraphNode || selection instanceof StyledEdge))
        {
            return;
        }

        showLinkMenu(member, 0, 0, true);
    }


    void showPopupMenu(int x, int y)
    {
        if (selection == null || !(selection instanceof GraphNode || selection instanceof StyledEdge))
        {
            return;
        }

        int mc = nodeList.locationToIndex(new Point(x, y));
        if (mc < 0)
            return;

        Object node;
        if (!nodeList.isSelectedIndex(mc))
        {
            node = nodeList.getModel().getElementAt(mc);
            SwingUtilities.invokeLater(new SelectIndexTask(this, mc));
        }
        else
        {
            node = nodeList.getSelectedValue();
        }
        if (node == null)
            return;

        MemberNode memberNode = ((MemberNode)node);
        if (memberNode.count > 0)
        {
            if (nodeMenuUi == null)
                nodeMenuUi = new ObjectPopupMenu(new JMenuItem[] {
            new MaskedMenuItem(encodedStrings[273] )}, null);
            nodeMenuUi.show(nodeList, x, y);
            return;
        }

          MemberSignature src = memberNode.node;
        if (src.external)
            return;
        showLinkMenu(src, x, y, false);
    }




	/**
	* Shows the link menu for the selection, or, if <code>notifyOnly</code>
	* is true, passes the found indices straight to the listeners.
	*/
	private void showLinkMenu(MemberSignature signature, int x, int y, boolean notifyOnly) {
		// Get the source and target of the link.
		AttributeState state = new AttributeState(null);
		ItemInfo2 source, target;
		if (selection instanceof GraphNode) {
			state.firstOffset = -1;
			source = ((GraphNode) selection).nodeData;
			target = source;
		} else {
			source = ((GraphNode) ((StyledEdge) selection).getHead()).nodeData;
			target = ((GraphNode) ((StyledEdge) selection).getTail()).nodeData;
		}
		PathFile path = source.declaredType;
		if (path == null) {
			MessageDialog.showAlert(nodeList, encodedStrings[173]);
			return;
		}
		String sourceName = source.name;
		state.className = signature.className;
		state.name = signature.name;
		state.targetName = target.name;
		if (state.targetName.equals(state.className))
			state.className = encodedStrings[162];
		state.timestamp = source.address;
		String error = readFileEntry(new PathInfo(path,
			source.fieldType,
			source.baseType, null, false), null, null, sourceName, state, 2);
		if (error != null) {
			MessageDialog.showAlert(nodeList, encodedStrings[172] + error);
			return;
		}
		// Build item list.
		List list = new ArrayList(state.loadSlots);
		if (state.fieldIndex >= 0)
			list.addAll(state.storeSlots);
		if (notifyOnly) {
			// Force inclusion of the index.
			if (state.firstOffset >= 0 && !list.contains(state.firstOffset))
				list.add(state.firstOffset);
		}
		Collections.sort(list);
		String pathName = source.baseType.getPath();
		boolean isOne = pathName.endsWith(encodedStrings[148]);
		if (notifyOnly) {
			if (isOne && graphList != null) {
				for (int i = 0; i < graphList.size(); i++)
					((FileListListener) graphList.get(i)).setOptionsWithDefault(pathName, list, false);
			}
		} else {
			String javadocUrl = signature.javadocUrl();
			boolean noTargets = (state.firstOffset < 0 && list.size() <= 0);
			if (noTargets && javadocUrl == null) {
				String message = encodedStrings[159];
				if (state.methodIndex < 0 && state.fieldIndex < 0)
					message = encodedStrings[171];
				if ((state.flags & 1) == 0) {
					if (signature.constructor)
						message = encodedStrings[168];
					else
						message = encodedStrings[158];
				}
				MessageDialog.showAlert(nodeList, message);
			} else {
				// Build the menu.
				List ui = new ArrayList();
				List group = new ArrayList();
				ui.add(new MaskedMenuItem(""));
				if (javadocUrl != null) {
					ui.add(new MaskedMenuItem(encodedStrings[9]));
					// Separator
					if (!noTargets)
						ui.add(null);
				}
				if (!noTargets) {
					if (!isOne) {
						ui.add(new MaskedMenuItem(encodedStrings[169]));
					} else {
						if (state.firstOffset >= 0)
							ui.add(new MaskedMenuItem(encodedStrings[167]));
						if (list.size() > 0){
							ui.add(new MaskedMenuItem(encodedStrings[160]));
							ui.add(new MaskedMenuItem(encodedStrings[161]));
							ui.add(null);
							ui.add(new MaskedMenuItem(encodedStrings[169]));
							ui.add(new MaskedMenuItem(encodedStrings[166]));
							ui.add(new MaskedMenuItem(encodedStrings[164]));
							ui.add(null);
							// First 10 indices only.
							for (int i = 0; i < list.size() && i < 10; i++)
								group.add(new MaskedMenuItem(encodedStrings[165] + list.get(i), list.get(i).toString()));
							// Show final entry if it exists.
							if (list.size() == 11)
								group.add(new MaskedMenuItem(encodedStrings[165] + list.get(10), list.get(10).toString()));
							else if (list.size() > 10)
							// Otherwise show entry # 11 indicating hidden entries.
								group.add(new MaskedMenuItem(Integer.toString(list.size() - 10) + encodedStrings[170], encodedStrings[163]));
						}
					}
				}
				Object[] items = ui.toArray();
				Object[] group0 = group.toArray();
				ForwardingActionListener listener = new ForwardingActionListener(this);
				TypedItem menu = new TypedItem(items, group0, listener);
				// Construct paramaters for menu action listener.
				menu.items = list;
				menu.sortIndex = state.firstOffset;
				menu.caption = pathName;
				menu.description = target.name;
				menu.helpText = sourceName;
				menu.extraText = javadocUrl;
				menu.owner = signature;
				// Show the popup menu.
				menu.show(nodeList, x, y);
			}
		}
	}
	
	/**
	* Handles a command chosen in the link menu.
	*/
	void handleMenuAction(ActionEvent event) {
		String command = event.getActionCommand();
		JComponent ui = (JComponent) event.getSource();
		// Read parameter.
		TypedItem parent = (TypedItem) ui.getParent();
		if (command.equals(encodedStrings[163])) {
			return;
		} else if (command.equals(encodedStrings[169])) {
			List list = parent.items;
			int index = parent.sortIndex;
			String name = parent.caption;
			if (!name.endsWith(encodedStrings[148]))
				name = encodedStrings[178];
			MainFrame.getInstance().refreshTree();
			// Show header information.
			MainFrame.printLine(encodedStrings[176]
				+ parent.description + "." + parent.owner
				+ encodedStrings[179] + parent.helpText + encodedStrings[142], 1);
			// Show source index.
			if (index >= 0)
				MainFrame.printLine(name + ":" + index + encodedStrings[180], list.size() > 0 ? 0 : 2);
			// Show the other indices.
			for (int i = 0; i < list.size(); i++)
				MainFrame.printLine(name + ":" + list.get(i) + encodedStrings[177], i < list.size() - 1 ? 0 : 2);
		} else if (command.equals(encodedStrings[166])) {
			if (graphList != null) {
				for (int i = 0; i < graphList.size(); i++)
					((FileListListener) graphList.get(i)).setOptions(parent.caption, parent.items);
			}
		} else if (command.equals(encodedStrings[160]) || command.equals(encodedStrings[161])) {
			if (graphList != null) {
				boolean doFilter = command.equals(encodedStrings[161]);
				for (int i = 0; i < graphList.size(); i++)
					((FileListListener) graphList.get(i)).setOptionsWithDefault(parent.caption, parent.items, doFilter);
			}
		} else if (command.equals(encodedStrings[167])) {
			if (graphList != null) {
				for (int i = 0; i < graphList.size(); i++)
					((FileListListener) graphList.get(i)).setIndex(parent.caption, parent.sortIndex);
			}
		} else if (command.equals(encodedStrings[164])) {
			if (graphList != null) {
				for (int i = 0; i < graphList.size(); i++)
					((FileListListener) graphList.get(i)).setOptions(parent.caption, null);
			}
		} else if (command.equals(encodedStrings[9])) {
			if (parent.extraText != null)
				HelpLauncher.openLocation(parent.extraText, true, getContentContainer());
		} else {
			int value = 0;
			try {
				value = Integer.parseInt(command);
			} catch (NumberFormatException exc) {
				// Do nothing
				return;
			}
			// The command is an index.
			for (int i = 0; i < graphList.size(); i++)
				((FileListListener) graphList.get(i)).setIndex(parent.caption, value);
		}
	}

	/**
	* Called when a Node is right-clicked.
	* Shows the popup menu for nodes, or the background menu for other nodes.
	*/
	public void flglNodePopup(Node node, Component canvas, int x, int y) {
		if (!(node instanceof GraphNode)) {
			flglBackgroundPopup(canvas, x, y);
			return;
		}
		ItemInfo2 value = ((GraphNode) node).nodeData;
		String label = value.name;
		if (nodePopup == null) {
			nodePopup = new ViewerMenu(new Object[] {
				encodedStrings[341],
				encodedStrings[340],
				openItem = new MaskedMenuItem(encodedStrings[75]),
				openFolderItem = new MaskedMenuItem(encodedStrings[339]),
				encodedStrings[28],
				propertiesItem = new MaskedMenuItem(encodedStrings[107]),
				renameItem = new MaskedMenuItem(encodedStrings[135]),
				deleteItem = new MaskedMenuItem(encodedStrings[338]),
				new LayoutConstants(65535, encodedStrings[56], (char) 0, null, false, encodedStrings[129], this),
			}, new PopupActionListener(this));
		}
		nodePopup.node = node;
		nodePopup.label = label;
		nodePopup.component = canvas;
		Object entry = null;
		if (value.baseType != null && !value.baseType.getAbsolutePath().endsWith(encodedStrings[148])) {
			Object otherEntry = null;
		}
		nodePopup.title = value.baseType == null ? null : value.baseType.getAbsolutePath();
		openItem.setEnabled(nodePopup.title != null);
		openFolderItem.setEnabled(nodePopup.title != null);
		nodePopup.file = value.baseType;
		propertiesItem.setEnabled((value.offset & 0x100000L) != 0L);
		renameItem.setEnabled(nodePopup.file != null && (value.offset & 0x100000L) == 0L);
		nodePopup.enabled = (value.offset & 0x100000L) == 0L;
		boolean hasSpecialPrefix = false;
		if (label != null) {
			if (label.startsWith(encodedStrings[234]) || label.startsWith(encodedStrings[232]))
				hasSpecialPrefix = true;
		}
		nodePopup.description = null;
		if (nodePopup.file == null && !hasSpecialPrefix && label != null) {
			nodePopup.description = MainFrame.describeItem(document, false, label, null);
		}
		deleteItem.setEnabled(nodePopup.file != null || hasSpecialPrefix || nodePopup.description != null);
		deleteItem.setText(nodePopup.file != null ? encodedStrings[338] : encodedStrings[9]);
		nodePopup.show(canvas, x, y);
	}
	
	public void flglEdgePopup(Edge edge, Component canvas, int x, int y) {
		if (!(edge instanceof StyledEdge)) {
			flglBackgroundPopup(canvas, x, y);
			return;
		}
		if (edgePopup == null) {
			edgePopup = new EdgeChoice(new Object[] {
				encodedStrings[154],
				encodedStrings[153],
				new LayoutConstants(65535, encodedStrings[56], (char) 0, null, false, encodedStrings[129], this),
			}, new TreeEdgeListener(this));
		}
		edgePopup.edge = edge;
		edgePopup.show(canvas, x, y);
	}

	public void flglBackgroundPopup(Component canvas, int x, int y) {
		if (backgroundPopup == null) {
			backgroundPopup = new ObjectPopupMenu(new Object[] {
				encodedStrings[153],
				new LayoutConstants(65535, encodedStrings[56], (char) 0, null, false, encodedStrings[129], this),
			}, new ActionDispatcher2(this));
		}
		backgroundPopup.show(canvas, x, y);
	}
			
	/**
	* Creates a pop-up list of the current node items.
	*/
	final void showNodeChooser(String title, String prompt) {
		// Build current node list.
		Graph graph = layout.getGraph();
		int count = 2;
		for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node))
			if (((GraphNode) node).nodeData.name != null)
				count++;
		String[] entries = new String[count];
		int index = 0;
		entries[index++] = encodedStrings[151];
		entries[index++] = encodedStrings[152];
		Node selectedNode = layout.getSelectedNode();
		String selectedEntry = "";
		for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
			ItemInfo2 info = ((GraphNode) node).nodeData;
			if (info.name != null) {
				entries[index++] = info.name; // Name only, not baseType.
				if (node == selectedNode)
					selectedEntry = info.name;
			}
		}
		Arrays.sort(entries);
		
		final HistoryInputDialog dialog = new HistoryInputDialog(topFrame,
			title, prompt, this, entries, selectedEntry, 0
		);
		dialog.setLocationRelativeTo(getContentContainer());
		dialog.setVisible(true);
	}
	
	/**
	* Shows the input dialog without a list of node items.
	*/
	void showSearchDialog(String title, String prompt) {
		final HistoryInputDialog dialog = new HistoryInputDialog(
			topFrame, title, prompt, this, initialLevel
		);
		dialog.setLocationRelativeTo(getContentContainer());
		dialog.setVisible(true);
	}
	
	/**
	* Starts the task for the given input over this view's content.
	*/
	public void showMessage(String name, String description, Window parent,
		int searchOptions
	) {
		openSearchPanel(name, description, getContentContainer(), searchOptions);
	}

	private void openSearchPanel(String option, String item,
		Component parent, int options
	) {
		SettingsStore store = document.getSettings();
		store.setMode(3);
		DocumentWindow.startTaskFull(option, item, document,
			store, null, showNodesBox.getState(), parent, (options & initialLevel) != 0
		);
	}
		
	/**
	* Replaces the menu items from index 7 up to the last one
	* with the given entries.
	*/
	public void accept(NamePair[] items) {
		int count = helpMenu.getMenuComponentCount();
		// Remove the items from index 7 on, keeping the last one.
		for (int i = 7; i < count - 1; i++)
			helpMenu.remove(7);
		// Add in the new items.
		for (int i = 0; i < items.length; i++) {
			JMenuItem next = new MaskedMenuItem(items[i].getTitle(), items[i].getValue());
			next.addActionListener(menuListener3);
			helpMenu.insert(next, 7 + i);
		}
	}
	
	/**
	* Updates the popup menus and panels to the current look and feel.
	*/
	public void refresh() {
		if (nodeMenuUi != null)
			SwingUtilities.updateComponentTreeUI(nodeMenuUi);
		if (edgeMenuUi != null)
			SwingUtilities.updateComponentTreeUI(edgeMenuUi);
		if (backgroundMenuUi != null)
			SwingUtilities.updateComponentTreeUI(backgroundMenuUi);
		if (nodePopup != null)
			SwingUtilities.updateComponentTreeUI(nodePopup);
		if (edgePopup != null)
			SwingUtilities.updateComponentTreeUI(edgePopup);
		if (backgroundPopup != null)
			SwingUtilities.updateComponentTreeUI(backgroundPopup);
		if (internalFrame != null)
			SwingUtilities.updateComponentTreeUI(sideSplit);
	}

	/**
	* Called to move some detail panels to the main window.
	*/
	@Override
	protected void onActivate() {
		super.onActivate();
		MainFrame.getInstance().removeSecondaryTab();
		moveComponentToTab(edgeListScroll, encodedStrings[26], encodedStrings[230]);
		sharedPanel.showCard(detailPanel);
		updateStatusText();
	}
	
	/**
	* Returns the shared panel, creating it on first use.
	*/
	private static CardSwitcherPanel sharedPanelInstance() {
		if (sharedPanel != null)
			return sharedPanel;
		sharedPanel = new CardSwitcherPanel();
		TreeUiRefresher updateTree = new TreeUiRefresher();
		ComponentUpdater.addUpdatable(updateTree);
		return sharedPanel;
	}
	
	/**
	* Moves <code>component</code> from the side tabs into <code>panel</code>
	* as a card. If <code>panel</code> is not yet a tab of the main window,
	* it is inserted there with the given title, immediately after the tab
	* with the caption <code>afterTab</code> (or at 0 if <code>afterTab</code>
	* is <code>null</code>).
	*/
	private void moveToTab(JComponent component, CardSwitcherPanel panel,
		String title, String afterTab
	) {
		if (sideTabs.indexOfComponent(component) < 0)
			return; // The component isn't in this viewer
		sideTabs.remove(component);
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		if (tabs.indexOfComponent(panel) < 0) {
			// Keep the selected tab selected.
			Component topComponent = tabs.getSelectedComponent();
			tabs.insertTab(title, null, panel, null, afterTab == null ? 0
				: tabs.indexOfTab(afterTab) + 1
			);
			if (topComponent != null)
				tabs.setSelectedComponent(topComponent);
		}
		panel.addCard(component);
	}
	
	/**
	* Moves <code>component</code> from the side tabs to a tab of the main
	* window with the given title, inserted immediately after the tab with the
	* caption <code>afterTab</code> (or at 0 if <code>afterTab</code> is
	* <code>null</code>).
	*/
	private void moveComponentToTab(JComponent component,
		String title, String afterTab
	) {
		if (sideTabs.indexOfComponent(component) < 0)
			return; // The component isn't in this viewer
		sideTabs.remove(component);
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		Component topComponent = tabs.getSelectedComponent();
		tabs.insertTab(title, null, component, null, afterTab == null ? 0
			: tabs.indexOfTab(afterTab) + 1);
		if (topComponent != null)
			tabs.setSelectedComponent(topComponent);
	}
	
	/**
	* Moves the tab titled <code>encodedStrings[181]</code> from the side tabs
	* to the main window.
	*/
	private void restoreHiddenTab() {
		int index = sideTabs.indexOfTab(encodedStrings[181]);
		if (index < 0) {
			// Nothing to restore
			return;
		}
		Component panel = sideTabs.getComponentAt(index);
		sideTabs.remove(panel);
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		tabs.addTab(encodedStrings[181], panel);
		if (MainFrame.getInstance().projectTabsAccessor().getTotalCount() > 0)
			tabs.setSelectedComponent(panel);
	}

	@Override
	protected void onDeactivate() {
		super.onDeactivate();
		MainFrame.getInstance().restoreSecondaryTab();
		if (!dirty)
			showTabComponent(edgeListScroll, encodedStrings[26], encodedStrings[18]);
	}
	
	/**
	* Moves <code>component</code> from the main window back into the side
	* tabs, after the tab with the caption <code>afterTab</code>.
	*/
	private void showTabComponent(Component component, String title, String afterTab) {
		if (sideTabs.indexOfComponent(component) >= 0)
			return;
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		// Current component is needed so that the same component will be brought back to the top
		Component topComponent = tabs.getSelectedComponent();
		if (topComponent == component)
			tabs.setSelectedIndex(0);
		tabs.remove(component);
		int index;
		if (afterTab == null) {
			index = 0;
		} else {
			index = sideTabs.indexOfTab(afterTab) + 1; // Insert here
		}
		sideTabs.insertTab(title, null, component, null, index);
		if (topComponent == component)
			sideTabs.setSelectedComponent(topComponent);
		else if (topComponent != null)
			tabs.setSelectedComponent(topComponent);
	}
	
	/**
	* Takes <code>component</code> out of <code>panel</code> and puts it back
	* into the side tabs; <code>panel</code> leaves the main window once it
	* is empty.
	*/
	private void showTabPanel(Component component, CardSwitcherPanel panel,
		String title, String afterTab
	) {
		if (sideTabs.indexOfComponent(component) >= 0)
			return; // Already in the side tabs
		panel.removeCard(component);
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		// Current component is needed so that the same component will be brought back to the top
		Component topComponent = tabs.getSelectedComponent();
		if (panel.isEmpty()) {
			if (topComponent == panel)
				tabs.setSelectedIndex(0);
			tabs.remove(panel);
		}
		int index;
		if (afterTab == null) {
			index = 0;
		} else {
			index = sideTabs.indexOfTab(afterTab) + 1; // Insert here
		}
		sideTabs.insertTab(title, null, component, null, index);
		if (topComponent == panel) {
			sideTabs.setSelectedComponent(component);
		} else if (topComponent != null)
			tabs.setSelectedComponent(topComponent);
	}
	
	private void restoreSourceTab() {
		// Take the tab from the main window unless it is already here.
		if (sideTabs.indexOfTab(encodedStrings[181]) >= 0)
			return;
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		int index = tabs.indexOfTab(encodedStrings[181]);
		if (index < 0) {
			return;
		}
		Component oldComponent = tabs.getComponentAt(index);
		// Preserve focus
		Component topComponent = tabs.getSelectedComponent();
		if (topComponent == oldComponent)
			tabs.setSelectedIndex(0);
		tabs.remove(oldComponent);
		sideTabs.addTab(encodedStrings[181], oldComponent);
		if (topComponent == oldComponent)
			sideTabs.setSelectedComponent(topComponent);
	}

	@Override
	public void convertToInternal() {
		if (internalFrame != null)
			return;
		// Move canvas into window, hiding detail panels.
		sideSplit.setRightComponent(null);
		mainSplit.setBottomComponent(canvas);
		if (infoButton != null)
			infoButton.setVisible(false);
		super.convertToInternal();
		restoreHiddenTab();
	}

	@Override
	public void onToolModeChanged() {
		int toolMode = getToolMode();
		if (internalFrame != null && toolMode == 1) {
			buttonPanel.remove(mainToolBar);
		} else if (!buttonPanel.isAncestorOf(mainToolBar)) {
			mainToolBar.updateUI();
			mainToolBar.setOrientation(0);
			SwingUtils.addAt(buttonPanel, mainToolBar, encodedStrings[68]);
		}
		updateToolBar();
		mainToolBar.setVisible(isToolAllowed());
	}
	
	@Override
	public void onWindowModeChanged() {
		statusPanel.setVisible(isMenuAllowed());
	}

	@Override
	public void convertToExternal() {
		setFloating(false);
	}
	
	/**
	* Shows the canvas beside the detail panels and moves the detail
	* panels back into this view. Unless <code>floating</code> is true,
	* the view first becomes an external window; it does nothing if it
	* already is one.
	*/
	public void setFloating(boolean floating) {
		if (!floating && windowFrame != null)
			return;
		// Show canvas beside the detail panels.
		mainSplit.setBottomComponent(sideSplit);
		sideSplit.setRightComponent(canvas);
		if (!floating) {
			dirty = true;
			if (infoButton != null)
				infoButton.setVisible(true);
			super.convertToExternal();
			// Set toggle state to what it actually is
			if (infoButton != null)
				infoButton.setSelected(windowFrame.isAlwaysOnTop());
			dirty = false;
		}
		// The selected tab may move, so remember it.
		Component topComponent = MainFrame.getInstance().getTabbedPane().getSelectedComponent();
		showTabPanel(detailPanel, sharedPanelInstance(), encodedStrings[18], null);
		showTabComponent(edgeListScroll, encodedStrings[26], encodedStrings[18]);
		if (document.isPaused())
			restoreSourceTab();
		if (sideTabs.indexOfComponent(topComponent) >= 0)
			sideTabs.setSelectedComponent(topComponent);
		sideSplit.setDividerLocation(0.25);
	}
	
	/**
	* Sets the last-modified time of each entry's declared file to just
	* before that of its base file.
	*/
	private void syncFileTimes() {
		for (Iterator i = entries.values().iterator(); i.hasNext();) {
			ItemInfo2 info = (ItemInfo2) i.next();
			if (info.baseType == null || !info.baseType.getName().endsWith(encodedStrings[148])
				|| info.declaredType == null)
				continue;
			long time = info.baseType.lastModified();
			if (time > 0)
				info.declaredType.setLastModified(time - 1);
		}
	}
	

    private void collectLinkedFiles(BooleanCallback cb) {
        Map fileMap = new HashMap();

        for (Iterator it = this.entries.values().iterator(); it.hasNext();) {
            ItemInfo2 item = (ItemInfo2) it.next();
            if (item.baseType == null) continue;

            String name = item.baseType.getName();
            if (!name.endsWith(encodedStrings[148])) continue;
            if (item.declaredType == null) continue;
            FileEntry2 entry = new FileEntry2();
            entry.file = item.baseType;
            fileMap.put(item.baseType, entry);
        }

        Iterator edgeIt = this.layout.getGraph().getEdges();
        for (; edgeIt.hasNext();) {
            Edge edge = (Edge) edgeIt.next();
            GraphNode head = (GraphNode) edge.getHead();
            ItemInfo2 headItem = head.nodeData;
            if (headItem == null) continue;

            GraphNode tail = (GraphNode) edge.getTail();
            ItemInfo2 tailItem = tail.nodeData;
            if (tailItem == null) continue;
            if (headItem.baseType == null) continue;


            FileEntry2 fromEntry = (FileEntry2) fileMap.get(headItem.baseType);
            if (fromEntry == null) continue;
            if (tailItem.baseType == null) continue;
            FileEntry2 toEntry = (FileEntry2) fileMap.get(tailItem.baseType);
            if (toEntry == null) continue;

            fromEntry.pending.add(toEntry);
        }

        Set disconnected = new HashSet();
        for (Iterator it = fileMap.values().iterator(); it.hasNext();) {
            FileEntry2 entry = (FileEntry2) it.next();
            if (entry.flagged) {
                continue;
            }
            disconnected.add(entry);
            markConnected(entry, disconnected, entry);
        }

        List resultList = new ArrayList(disconnected);

        List all = new ArrayList(this.document.getFileSet());
        for (int i = 0; i < all.size(); i++) {
            File file = (File) all.get(i);
            if (!file.getName().endsWith(encodedStrings[148])) {
                continue;
            }
            if (fileMap.containsKey(file)) {
                continue;
            }
            FileEntry2 entry = new FileEntry2();
            entry.file = file;
            resultList.add(entry);
        }

        if (resultList.size() > 0) {
            FileTransferTask task = new FileTransferTask(this, null);
            task.files = resultList;
            task.listener = cb;
            task.notifyState(false, 0, false);
        }
    }

    private static void markConnected(FileEntry2 start, Set reachable, FileEntry2 source) {
        start.flagged = true;

        for (Iterator it = start.pending.iterator(); it.hasNext();) {
            FileEntry2 neighbor = (FileEntry2) it.next();
            if (neighbor == source) continue;

            reachable.remove(neighbor);
            if (neighbor.flagged) {
                continue;
            }
            markConnected(neighbor, reachable, source);
        }
    }




    public void setCheckState(int state) {
        this.fullscreenCheck.setState(state == STATE_ON);
    }

    public Project getDocument() {
        return this.document;
    }

    private void launchFile(boolean secondary, boolean readOnly, BooleanCallback callback, boolean fromPicker) {
        String label;
        if (readOnly) {
            if (secondary) {
                if (fromPicker) {
                    label = encodedStrings[183];
                } else {
                    label = encodedStrings[73];
                }
            } else {
                label = encodedStrings[78];
            }
        } else {
            if (secondary) {
                if (fromPicker) {
                    label = encodedStrings[182];
                } else {
                    label = encodedStrings[48];
                }
            } else {
                if (fromPicker) {
                    label = encodedStrings[39];
                } else {
                    label = encodedStrings[27];
                }
            }
        }

        if (!CommandLauncher.checkCanProceed(1, getContentContainer(), null, label, true)) return;
        List items = filterItems(fromPicker ? 65536L : (secondary ? 524288L : 262144L));
        if (items.size() == 0) {
            if (fromPicker) {
                MessageDialog.showAlert(getContentContainer(), encodedStrings[264]);
            } else if (secondary) {
                MessageDialog.showAlert(getContentContainer(), encodedStrings[267]);
            } else {
                MessageDialog.showAlert(getContentContainer(), encodedStrings[272]);
            }
            return;
        }

        ItemInfo2 chosen = null;
        if (items.size() > 1) {
            int defaultIndex = -1;
            if (this.currentFileName != null) {
                for (int i = 0; i < items.size(); i++) {
                    ItemInfo2 candidate = (ItemInfo2) items.get(i);
                    if (candidate.name.equals(this.currentFileName)) {
                        defaultIndex = i;
                        break;
                    }
                }
            }
            ListChooserDialog dlg = new ListChooserDialog(this, this.topFrame, getContentContainer(), items, defaultIndex,
                    fromPicker ? encodedStrings[269] : (secondary ? encodedStrings[266] : encodedStrings[265]),
                    fromPicker ? encodedStrings[271] : (secondary ? encodedStrings[268] : encodedStrings[270]));
            int chosenIndex = dlg.showDialog();
            if (chosenIndex < 0) return;
            chosen = (ItemInfo2) items.get(chosenIndex);
        } else {
            chosen = (ItemInfo2) items.get(0);
        }

        this.currentFileName = chosen.name;


        String searchText = null;
        if (this.searchField.isVisible()) {
            searchText = this.searchField.getText();
        }
        if (readOnly) {
            DocumentWindow.shareDocument(chosen.declaredType.getAbsolutePath(), chosen.name, 3,
                    (this.includeSubdirsCheck.getState() ? 8 : 0) |
                    (this.flagCheck32.getState() ? 32 : 0) |
                    (this.flagCheck512.getState() ? 512 : 0),
                    this.document, secondary, searchText, getContentContainer(), callback);
        } else {
            DocumentWindow.exportDocument(chosen.declaredType.getAbsolutePath(), chosen.name, 3,
                    (this.includeSubdirsCheck.getState() ? 8 : 0) |
                    (this.flagCheck32.getState() ? 32 : 0) |
                    (this.flagCheck512.getState() ? 512 : 0),
                    this.document, secondary, searchText, getContentContainer(), callback);
        }
    }

    final void openParentDirectory() {
        File parentDir = this.document.getFile().getParentFile();
        if (parentDir == null)
            return;
        File parentFile = new File(parentDir, encodedStrings[276] + File.separator + encodedStrings[277]);
        String searchText = null;
        if (this.searchField.isVisible())
            searchText = this.searchField.getText();
        DocumentWindow.exportDocument(parentFile.getAbsolutePath(), "", 3,
                (this.includeSubdirsCheck.getState() ? 8 : 0) |
                (this.flagCheck32.getState() ? 32 : 0) |
                (this.flagCheck512.getState() ? 512 : 0),
                this.document, false, searchText, getContentContainer(), null);
    }



    private List filterItems(long mask) {
        List result = new ArrayList();
        for (Iterator it = this.entries.values().iterator(); it.hasNext();) {
            ItemInfo2 item = (ItemInfo2) it.next();
            if (item.declaredType == null) continue;
            if ((item.offset & mask) != 0L) {
                result.add(item);
            }
        }
        Collections.sort(result);
        return result;
    }

    @Override
    protected StringBuffer getTitleBuffer() {
        StringBuffer sb = new StringBuffer();
        sb.append("*");

        if (isRestorable()) {
            sb.append("2");
        } else {
            sb.append(isMinimized() ? "1" : "0");
        }

        sb.append(this.windowFrame == null ? '0' : '1');

        sb.append(((this.internalFrame != null && this.internalFrame.isMaximum()) ||
                (this.internalFrame == null && this.maximizeOnShow)) ? '1' : '0');

        sb.append(isWindowVisible() ? "1" : "0");

        int extFlags = 0;
        sb.append(getBoundsString());
        sb.append(IntPacker.encodeFourChars(flags));
        sb.append('\n');
        File file = this.document.getFile();
        String path;
        if (file != null) {
            path = file.getAbsolutePath();
        } else {
            path = encodedStrings[281];
        }
        sb.append(path);
        return sb;
    }

    private void saveWindowSize() {
        if (this.internalFrame != null && this.internalFrame.isMaximum()) {
            Rectangle normalBounds = this.internalFrame.getNormalBounds();
            this.lastSelectedIndex = normalBounds.width;
            this.lastDividerIndex = normalBounds.height;
        } else {
            this.lastSelectedIndex = getWindow().getWidth();
            this.lastDividerIndex = getWindow().getHeight();
        }
    }

    @Override
    protected void resizeToDefault() {
        Dimension dim = getAvailableSize(true);
        int desiredWidth = dim.width * 1 / 2;
        int desiredHeight = dim.height * 9 / 10;
        Dimension minSize = getWindow().getMinimumSize();
        if (desiredWidth < minSize.width) {
            desiredWidth = minSize.width;
        }
        if (desiredHeight < minSize.height) {
            desiredHeight = minSize.height;
        }
        getWindow().setSize(desiredWidth, desiredHeight);
    }

    public void refreshIfNeeded() {
        if (this.windowFrame != null && !this.dirty) {
            restoreSourceTab();
        }
    }

    public void reloadView() {
        restoreHiddenTab();
    }

    public static File resolveFile(File baseFile, String suffix, String leafName) {
        String basePath = baseFile.getAbsolutePath();
        boolean hadSuffix = false;
        String suffixPath = null;
        if (suffix.length() > 0) {
            suffixPath = File.separator + suffix.replace('.', File.separatorChar);
            if (basePath.endsWith(suffixPath)) {
                basePath = basePath.substring(0, basePath.length() - suffixPath.length());
                hadSuffix = true;
            }
        }
        File result = new File(basePath);
        if (leafName.length() > 0) {
            result = new File(result, leafName);
        }
        if (hadSuffix) {
            result = new File(result, suffixPath);
        }
        return result;
    }

    void openFileWith(Component comp, BooleanCallback callback) {
        if (!CommandLauncher.checkCanProceed(0, comp, null, encodedStrings[125], true)) return;
        Set files = this.document.getFileSet();
        if (files.size() == 0) {
            MessageDialog.showAlert(comp, encodedStrings[274]);
            return;
        }
        File target = null;
        for (Iterator it = files.iterator(); it.hasNext();) {
            File f = (File) it.next();
            if (f.getName().endsWith(encodedStrings[148])) {
                target = f;
                break;
            }
        }
        if (target == null) {
            MessageDialog.showAlert(comp, encodedStrings[275]);
            return;
        }
        DocumentWindow.openFileWithOptions(target.getAbsolutePath(), encodedStrings[125], 15,
                comp, new FlagChangeListener(this, null), callback,
                this.document);
    }

    public void updateForDocumentState() {
        boolean isFile = this.document.isBackupEnabled();
        SwingUtils.setVisibleAndEnabled(this.saveItem, isFile);
        SwingUtils.setVisibleAndEnabled(this.notDocItem, !isFile);
        SwingUtils.setVisibleAndEnabled(this.unsavedItem, !isFile);
        SwingUtils.setVisibleAndEnabled(this.writeItem, isFile);
        SwingUtils.setVisibleAndEnabled(this.dropHandler, isFile);
        SwingUtils.setVisibleAndEnabled(this.docItem, isFile);
        this.primaryLabelItem.setText(isFile ? encodedStrings[182] : encodedStrings[48]);
        this.secondaryLabelItem.setText(isFile ? encodedStrings[183] : encodedStrings[73]);
        rebuildToolbar(isFile);
    }

    private void rebuildToolbar(boolean isDocument) {
        SwingUtils.removeComponentActionListeners(this.mainToolBar, this);
        this.mainToolBar.removeAll();

        AbstractButton[] buttons = new AbstractButton[] {
            this.newButton = new ToolbarButton(encodedStrings[95], encodedStrings[299], encodedStrings[311], ButtonFactory.loadIcon(encodedStrings[304]), 0, 4),
            new ToolbarButton(encodedStrings[79], encodedStrings[310], ButtonFactory.loadIcon(encodedStrings[300]), 0),
            new ToolbarButton(encodedStrings[230], encodedStrings[285], ButtonFactory.loadIcon(encodedStrings[308]), 0),
            new ToolbarButton(encodedStrings[99], encodedStrings[297], ButtonFactory.loadIcon(encodedStrings[290]), 0),
            new ToolbarButton(encodedStrings[322], encodedStrings[295], ButtonFactory.loadIcon(encodedStrings[316]), 0),
            new ToolbarButton(encodedStrings[191], encodedStrings[289], ButtonFactory.loadIcon(encodedStrings[312]), 0),
            this.stopButton = new ToolbarButton(encodedStrings[287], encodedStrings[321], ButtonFactory.loadIcon(encodedStrings[288]), 0),
            null,
            this.firstPanel = new ToolbarButton(encodedStrings[28], encodedStrings[294], ButtonFactory.loadIcon(encodedStrings[320]), 0)
        };
        this.mainToolBar.addButtons(buttons, this.actionHandler);

        if (isDocument) {
            this.mainToolBar.addButtons(new AbstractButton[] {
                this.runButton = new ToolbarButton(encodedStrings[125], encodedStrings[301], ButtonFactory.loadIcon(encodedStrings[293]), 0)
            }, this.actionHandler);
        }
        if (!isDocument) {
            this.mainToolBar.addButtons(new AbstractButton[] {
                this.openButton = new ToolbarButton(encodedStrings[27], encodedStrings[302], ButtonFactory.loadIcon(encodedStrings[313]), 0)
            }, this.actionHandler);
        }
        if (!isDocument) {
            this.mainToolBar.addButtons(new AbstractButton[] {
                this.editButton = new ToolbarButton(encodedStrings[78], encodedStrings[286], ButtonFactory.loadIcon(encodedStrings[303]), 0)
            }, this.actionHandler);
        }

        this.mainToolBar.addButtons(new AbstractButton[] {
            this.fourthPanel = new ToolbarButton(isDocument ? encodedStrings[182] : encodedStrings[48], encodedStrings[306] + (isDocument ? encodedStrings[315] : encodedStrings[307]),
                    ButtonFactory.loadIcon(isDocument ? encodedStrings[313] : encodedStrings[298]), 0)
        }, this.actionHandler);

        this.mainToolBar.addButtons(new AbstractButton[] {
            this.saveAsButton = new ToolbarButton(isDocument ? encodedStrings[183] : encodedStrings[73], encodedStrings[319] + (isDocument ? encodedStrings[315] : encodedStrings[307]),
                    ButtonFactory.loadIcon(isDocument ? encodedStrings[303] : encodedStrings[318]), 0)
        }, this.actionHandler);

        if (isDocument) {
            this.mainToolBar.addButtons(new AbstractButton[] {
                new ToolbarButton(encodedStrings[101], encodedStrings[296], ButtonFactory.loadIcon(encodedStrings[292]), 0)
            }, this.actionHandler);
            this.mainToolBar.addButtons(new AbstractButton[] {
                new ToolbarButton(encodedStrings[39], encodedStrings[314], ButtonFactory.loadIcon(encodedStrings[284]), 0)
            }, this.actionHandler);
        }

        this.mainToolBar.addButtons(new AbstractButton[] {
            new ToolbarButton(encodedStrings[199], encodedStrings[317], ButtonFactory.loadIcon(encodedStrings[305]), 0),
            new ToolbarButton(encodedStrings[208], encodedStrings[291], ButtonFactory.loadIcon(encodedStrings[309]), 0)
        }, this.actionHandler);

        updateToolBar();
        this.mainToolBar.revalidate();
        this.mainToolBar.repaint();
    }

    private static void ensureStatusPanel() {
        if (statusPanel2 != null) return;
        statusPanel2 = new JPanel(false);
        ComponentUpdater.addComponent(statusPanel2);
        statusPanel2.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        leftStatusLabel = new JLabel(" ");
        rightStatusLabel = new ContrastLabel(" ", Color.red, Color.blue);
        statusPanel2.add(leftStatusLabel);
        statusPanel2.add(rightStatusLabel);
    }

    @Override
    protected JComponent getHeaderComponent() {
        ensureStatusPanel();
        return statusPanel2;
    }

    private void updateStatusText() {
        ensureStatusPanel();
        leftStatusLabel.setText(this.statusLabel.getText());
        rightStatusLabel.setText(this.colorLegend.getText());
    }

    @Override
    protected JToolBar getToolBar() {
        return this.mainToolBar;
    }

    public static void updateAllInstances(boolean enabled) {
        for (int i = 0; i < windows.size(); i++) {
            Object obj = windows.get(i);
            if (obj instanceof GraphView) {
                ((GraphView) obj).setCloseEnabled(enabled);
            }
        }
    }

    private void setCloseEnabled(boolean enabled) {
        SwingUtils.setVisibleAndEnabled(this.closeItem, enabled);
    }

    @Override
    public String getTypeName() {
        return this.subtitle;
    }

    private static List getDroppedFiles(DropTargetDropEvent event) {
        try {
            return (List) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
        } catch (IOException e) {
            return null;
        } catch (UnsupportedFlavorException e) {
            return null;
        }
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    // Reverses the five-step rotating XOR applied to the string table entries.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
