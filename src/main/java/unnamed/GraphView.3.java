package unnamed;

import layout.Layout;
import layout.LayoutDoubleClickObserver;
import layout.LayoutSelectionObserver;
import layout.ScaleControlPanel;
import layout.ScrolledLayoutCanvas;
import layout.ViewportScroller;
import flgl.graph.Edge;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.GMLGraphFactory;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.gui_util.GBLPanel;
import flgl.util.DPoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionListener;

public class GraphView extends ManagedWindow implements ActionListener,
   DropTargetListener, LayoutDoubleClickObserver,
   LayoutSelectionObserver, Layout.PopupObserver, SettingsListener3, Refreshable,
   Closeable
{   
   /**
    * Set to null by disposeView.
    */
   Project document;

   private final static int DOCUMENT_MODE = 2;

   /**
    * 1 << 18 = 0x40000 and 1 << 19 = 0x80000, both inside EXTENDED_MASK, which covers bits 16 to
    * 19. FLAG_PAGE (1 << 24 = 0x1000000) lies outside the mask.
    */
   private final static int FLAG_SELECTED = 1 << 18;
   private final static int FLAG_HIDDEN = 1 << 19;
   private final static int EXTENDED_MASK = 0xF0000;
      
   private final static int FLAG_PAGE = 1 << 24;
   private int flags = 118423679;

   private static final int DEFAULT_INDEX = 4;
   
   /**
    * 1 | 2 | 8 | 128 = 139; bit 1 decides whether the auxiliary node is shown.
    */
   int displayFlags = 1 | 2 | 8 | 128;
   
   File baseDirectory;

   Layout layout = new Layout();

   private JLabel statusLabel, colorLegend;
   ScrolledLayoutCanvas canvas;
   private ScaleControlPanel scaleControl;
   private MaskedMenuItem topItem;
   private MaskedCheckBoxMenuItem includeSubdirsCheck,
      flagCheck32,
      showToolbarItem,
      flagCheck512,
      fullscreenCheck,
      showNodesBox;
   private JToolBar toolBar;
   private JTextField searchField;
   private LayoutConstants helpMenu;

   private MaskedCheckBoxMenuItem[] primaryOptionBoxes, nodeToolbars, edgeToolbars, backgroundToolbars,
   displayBoxesHigh;
   private MaskedCheckBoxMenuItem optionCheckItem;
   private JCheckBox[] optionBoxes;
   private JSplitPane mainSplit, sideSplit;
   private JPanel buttonPanel;
   JList nodeList, edgeList;
   JLabel detailLabel;
   private JTabbedPane sideTabs;
   private JPanel detailPanel;
   private JScrollPane edgeListScroll;
   private OverflowBar overflowBar;
   private JPanel statusPanel;
   private IconToggleButton infoButton;
   
   Node selectedNode;
   
   private ActionListener menuListener3 = new ReloadActionListener(this);
   
   private DropTarget dropTarget;

   private ListSelectionListener listSelectionHandler;

   private ActionListener actionHandler;

   private ActionListener menuActionListener;

   private MaskedMenuItem notDocItem, primaryLabelItem, unsavedItem, secondaryLabelItem, docItem,
      writeItem, dropHandler, closeItem;

   NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
   
   EdgeGlobalProperties edgeProperties;

   private boolean dirty2;

   private MemberNode selectedItem;

   private MemberNode upItem, downItem, separatorItem, emptyItem;

   private boolean[] enabledFlags;

   private int[] counters;

   /**
    * Keys are names or paths and values are ItemInfo2, as read in selectNodes. Set to null on
    * disposal.
    */
   Map entries;

   private GMLGraphFactory graphFactory;

   private int lastSelectedIndex, lastDividerIndex;

   private String[] menuItemNames;
   
   public GraphView(File base, Project document, int mode, String path,
      int listenerMode)
   {
      super(mode, ButtonFactory.loadIcon(strings[55]), strings[66], 1);
      
      nodeProperties.disallowActions(25);
      
      edgeProperties = new EdgeGlobalProperties();
      edgeProperties
         .disallowActions(13);
      
      // A new view starts out dirty.
      dirty2 = true;
      
      selectedItem = new MemberNode(new MemberSignature(this, strings[16], false, false, true, null));
      upItem = new MemberNode(new MemberSignature(this, strings[69], true, true, true, null));
      downItem = new MemberNode(new MemberSignature(this, strings[67], true, false, true, null));
      separatorItem = new MemberNode(new MemberSignature(this, " ", true, false, true, null));
      emptyItem = new MemberNode(new MemberSignature(this, strings[8], false, false, true, null));
      enabledFlags = new boolean[1];
      counters = new int[1];
      
      entries = new HashMap();
      
      graphFactory = new GraphFactoryAdapter(this);

      // -1 marks that no index has been recorded yet.
      lastSelectedIndex = -1;
      lastDividerIndex = -1;
      
      menuItemNames = new String[]{strings[54], strings[89],
         strings[25], strings[5],
         strings[123], strings[2]};
      

      getListener().setMode(listenerMode);
      this.document = document;
      setHelper(document);
      baseDirectory = base;

      List menus = new ArrayList();

      LayoutConstants fileMenu = new LayoutConstants(65535, strings[86], 'F',
         null, false, new Object[]
         {
            new ToolMenuItem(strings[118]),
            new MaskedMenuItem(1, strings[95]),
            new MaskedMenuItem(1, strings[136]),
            new MaskedMenuItem(1, strings[133]),
            new VisibilitySeparator(1),
            new MaskedMenuItem(1, strings[134]),
            new VisibilitySeparator(1),
            new LayoutConstants(65535, strings[102], '\0',
               null, false, strings[59], this),
            strings[99], strings[62],
            new VisibilitySeparator(1),
            new ToolMenuItem(strings[35]),
            new ToolMenuItem(strings[49]),
            null,
            menuItems[0],
            strings[98],
            new MaskedMenuItem(strings[47]),
         }, this);
      // Done only after fileMenu has been built with this window as its listener; menuItems[0]
      // must not report its actions to this window.
      menuItems[0].removeActionListener(this);
      menus.add(fileMenu);
      

      menus.add(new LayoutConstants(65535, strings[75], 'E', null, false, new Object[]
         {
            new MaskedMenuItem(1, strings[20]),
            new VisibilitySeparator(1),
            new LayoutConstants(65535, strings[56], 'L',
               null, false, strings[129], this),
            strings[40],
            new LayoutConstants(65535, strings[135], '\0',
               null, false, new Object[]
               {
                  new MaskedMenuItem(65535, strings[6],
                     '\0', null, 127, 0, null),
                  strings[29]
               },
               this),
            new LayoutConstants(65535, strings[107], '\0',
                  null, false, strings[90],
                  this),
               new LayoutConstants(65535, strings[0], '\0',
                  null, false, strings[121],
                  this)
         }
         , this));


      menus.add(new LayoutConstants(65535, strings[82], 'V',
         null, false, new Object[]
         {
            new LayoutConstants(65535, strings[83], '\0', null, false,
               primaryOptionBoxes = new MaskedCheckBoxMenuItem[]
                  { new MaskedCheckBoxMenuItem(strings[38], false),
                     new MaskedCheckBoxMenuItem(strings[41], false),
                     new MaskedCheckBoxMenuItem(strings[114], false), 
                     new MaskedCheckBoxMenuItem(strings[10], false),
                     new MaskedCheckBoxMenuItem(strings[116], false),
                     new MaskedCheckBoxMenuItem(strings[63], false),
                     new MaskedCheckBoxMenuItem(strings[7], false) }, this),
            new LayoutConstants(65535, strings[61], '\0',
               null, false, nodeToolbars = new MaskedCheckBoxMenuItem[]{
                  new MaskedCheckBoxMenuItem(strings[111], false),
                  new MaskedCheckBoxMenuItem(strings[11], false),
                  new MaskedCheckBoxMenuItem(strings[45], false),
                  new MaskedCheckBoxMenuItem(strings[15], false)}, this),
            new LayoutConstants(65535, strings[77], '\0', null, false,
               strings[36], this),
            new LayoutConstants(65535, strings[18], '\0', null, false,
                edgeToolbars = new MaskedCheckBoxMenuItem[]{
                   new MaskedCheckBoxMenuItem(strings[21], false),
                   new MaskedCheckBoxMenuItem(strings[130], false),
                   new MaskedCheckBoxMenuItem(strings[76], false),
                   new MaskedCheckBoxMenuItem(strings[64], false)}, this),
             new LayoutConstants(65535, strings[109], '\0', null, false,
                backgroundToolbars = new MaskedCheckBoxMenuItem[]{
                   new MaskedCheckBoxMenuItem(strings[137], false),
                   new MaskedCheckBoxMenuItem(strings[65], false),
                   new MaskedCheckBoxMenuItem(strings[128], false),
                   new MaskedCheckBoxMenuItem(strings[87], false)
                }, this),
             new LayoutConstants(65535, strings[19], '\0', null, false,
                 displayBoxesHigh = new MaskedCheckBoxMenuItem[]{
                    new MaskedCheckBoxMenuItem(strings[124], false),
                    new MaskedCheckBoxMenuItem(strings[105], false),
                    new MaskedCheckBoxMenuItem(strings[33], false),
                    new MaskedCheckBoxMenuItem(strings[46], true)}, this),
             new VisibilitySeparator(1),
             new ToolMenuItem(strings[37]),
             new ToolMenuItem(strings[138]),
             new ToolMenuItem(strings[3]),
             new ToolMenuItem(strings[94])
      }, this));
      
      LayoutConstants editMenu = new LayoutConstants(65535, strings[97], 'B', null,
         false, new Object[]
         {
            strings[28]
         }, this);
      
      menus.add(editMenu);

      editMenu.addItem(topItem = new MaskedMenuItem(strings[125]), this);
      editMenu.addItem(
         showToolbarItem = new MaskedCheckBoxMenuItem(strings[120], true), this);
      // The check state follows the DocumentWindow mode rather than the true passed above.
      showToolbarItem.setState(DocumentWindow.getMode() == 1);
      editMenu.addSeparator();
      
      editMenu.addItems(new Object[]
         {
            notDocItem = new MaskedMenuItem(strings[27]),
            docItem = new MaskedMenuItem(strings[39]),
            primaryLabelItem = new MaskedMenuItem(strings[48]),
            unsavedItem = new MaskedMenuItem(strings[78]),
            secondaryLabelItem = new MaskedMenuItem(strings[73]),
         }, this);

      editMenu.addItem(flagCheck32 = new MaskedCheckBoxMenuItem(strings[30], false), this);

       includeSubdirsCheck = new MaskedCheckBoxMenuItem(strings[96],
          false);
       
       fullscreenCheck = new MaskedCheckBoxMenuItem(strings[24], 
          true);
       
       flagCheck512 = new MaskedCheckBoxMenuItem(strings[119], true);
       
       // These two items exist on every platform but appear only in the Windows menu. Their null
       // listener means toggling them does not notify this window.
       if (Platform.isWindows()) {
      

       editMenu.addItem(includeSubdirsCheck, (ActionListener) null);
       editMenu.addItem(fullscreenCheck, (ActionListener) null);
       }

      // Added on every platform, also without a listener.
      editMenu.addItem(flagCheck512, (ActionListener) null);


      LayoutConstants windowMenu = new LayoutConstants(65535,
          strings[113], 'W', null, false, 
         new Object[] {strings[74], closeItem = new MaskedMenuItem(strings[104])}, this);

      setCloseEnabled(MainFrame.getInstance().isCloseEnabled());

      editMenu.addSeparator();
      editMenu.add(windowMenu);
      
      showNodesBox = new MaskedCheckBoxMenuItem(strings[24], true);

      if (Platform.isWindows()) {
      windowMenu.addSeparator();
      windowMenu.add(showNodesBox);
      }

      menuActionListener = new CommandListener4(this);

      menus.add(new ToolMenuItem(strings[34]));

      menus.add(new LayoutConstants(6, strings[32], 'P', 
         null, false, 
         new Object[] 
         {
            new MaskedMenuItem(strings[14], strings[58]),
            null,
            new MaskedMenuItem(strings[79]),
            new MaskedMenuItem(strings[31]),
            null,
            new MaskedMenuItem(strings[132]),
            writeItem = new MaskedMenuItem(strings[57]),
            null,
            new MaskedMenuItem(strings[53]),
            new MaskedMenuItem(strings[110]),
            new MaskedMenuItem(strings[9]),
            null,
            dropHandler = new MaskedMenuItem(strings[101]),
            new MaskedMenuItem(strings[4]),
            strings[13]
         }, menuActionListener));
      

      menus.add(new ToolMenuItem(strings[106]));

      menus.add(new LayoutConstants(6, strings[115], 'S', 
         null, false, new Object[] 
         {new LayoutConstants(65535, strings[42], '\0', null, false, new Object[] {
            strings[88],
            new MaskedMenuItem(strings[32], strings[32])}, this),
            new LayoutConstants(65535, strings[17], '\0', null, false, new Object[] {
               strings[85],
               new MaskedMenuItem(strings[32], strings[50])}, this),
            new LayoutConstants(65535, strings[117], '\0', null, false, new Object[] {
               strings[112],
               new MaskedMenuItem(strings[32], strings[72])}, this),
            new LayoutConstants(65535, strings[44], '\0', null, false, new Object[] {
               strings[52],
               new MaskedMenuItem(strings[32], strings[108])}, this)}, this));

      menus.add(new ToolMenuItem(strings[91]));

      menus.add(new ToolMenuItem(strings[43]));
      
      menus.add(helpMenu = new LayoutConstants(65535, strings[103], 'H', null,
         false,
         new JMenuItem[]
           { new MaskedMenuItem(65535, strings[80], '\0',
                null, 112, 0, strings[122]),
             new MaskedMenuItem(strings[127], strings[60]),
             new MaskedMenuItem(strings[93], strings[51]),
             new MaskedMenuItem(strings[23], strings[12]), },
         menuListener3));

      helpMenu.addItem(strings[126],
         this);
      
      // Apply the saved settings and follow later changes
      applySettings(MainFrame.getInstance().getSettings().getCurrent());
      MainFrame.getInstance().getSettings().addListener(this);
      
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
      panel.add(mainSplit, strings[81]);
      
      // Toolbar with search field
      toolBar = new JToolBar();
      toolBar.setMargin(new Insets(0,0,0,0));
      
      toolBar.add(new JLabel(strings[84]));
      
      searchField = new InputField();
      toolBar.add(searchField);
      
      // The toolbar starts visible only when flagCheck32 is checked at this point.
      toolBar.setVisible(flagCheck32.getState());
      panel.add(toolBar, strings[68]);
      
      buttonPanel.add(panel, strings[81]);
      
      getContentContainer().add(buttonPanel, strings[81]);
      
      overflowBar = ButtonFactory.createIcons();
      overflowBar.setDisplayMode(getIconSize());
      actionHandler = new MenuActionListener2(this);
      
      GBLPanel scrollPanel = new GBLPanel();
      ViewportScroller scroller = new ViewportScroller(100, 0, false);
      scroller.setBackground(Color.white);
      scroller.setBorder(new BevelBorder(BevelBorder.LOWERED));
      scrollPanel.add(scroller, 1422);
      
      // Each scale value pairs with the label at the same index.
      scaleControl = new ScaleControlPanel(new double[]{-2.0, -1.2, 1001.0, 1.2, 2.0},
         new String[]{strings[22], strings[1], "1", strings[70], strings[100]});
      scaleControl.setBorder(BorderFactory.createLoweredBevelBorder());
      scrollPanel.add(scaleControl, 1413);
      
      scrollPanel.finish();
      
      JScrollPane canvasPane = new JScrollPane(scrollPanel);
      // Only horizontal scrolling is allowed for the top pane.
      canvasPane.setVerticalScrollBarPolicy(
         JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      mainSplit.setTopComponent(canvasPane);
      // The divider starts at the top pane's preferred height, so the scroller and scale control
      // show in full.
      mainSplit.setDividerLocation(canvasPane.getPreferredSize().height);

      sideSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      sideSplit.setOneTouchExpandable(true);
      nodeList = new FileList(new DefaultListModel());
      nodeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      ListMouseHandler listMouseHandler = new ListMouseHandler(this);
      nodeList.addMouseListener(listMouseHandler);
      nodeList.setCellRenderer(new ItemRenderer(this, null));
      
      detailPanel = new TrackingPanel(this);
      detailPanel.setLayout(new BorderLayout());
      detailLabel = new TextLabel(" ");
      detailLabel.setHorizontalAlignment(SwingConstants.CENTER);
      detailPanel.add(detailLabel, strings[68]);

      JScrollPane listPane = new JScrollPane(nodeList);
      detailPanel.add(listPane);
      edgeList = new FileList(new DefaultListModel());

      listSelectionHandler = new ListSelectionHandler(this);
      edgeList.addListSelectionListener(listSelectionHandler);

      sideTabs = new WeightedTabbedPane(3, 0.33, 0.33);
      sideTabs.addTab(strings[18], detailPanel);
      edgeListScroll = new JScrollPane(edgeList);
      // A zero preferred size keeps the edge list from widening the tabs. Together with the zero
      // minimum size, this lets the side split collapse the tabs completely.
      edgeListScroll.setPreferredSize(new Dimension(0, 0));
      sideTabs.addTab(strings[26], edgeListScroll);
      sideTabs.setMinimumSize(new Dimension(0,0));
      sideSplit.setLeftComponent(sideTabs);

      canvas = new ScrolledLayoutCanvas(0, 0, false);
      canvas.setBackground(Color.white);

      statusLabel = new JLabel(" ");
      
      colorLegend = new ContrastLabel(" ", Color.red, Color.blue);

      statusPanel = new JPanel(false);
      statusPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
      
      // infoButton is still null at this point.
      onWindowModeChanged();
      
      infoButton = ButtonFactory.createToggle(statusLabel);
      
      // The info toggle is shown only when the view has its own window frame.
      infoButton.setVisible(windowFrame != null);
      infoButton.addActionListener(this);
      
      statusPanel.add(infoButton);
      
      statusPanel.add(statusLabel);
      statusPanel.add(colorLegend);
      getContentContainer().add(statusPanel, strings[131]);
      
      mainSplit.setBottomComponent(canvas);
      
      layout.addView(canvas);
      
      layout.setButtonActions(new int[] {120, 0, 0, 4, 0, 1920, 1920, 0, 0});

      layout.setShowAxes(null, false);

      // Tell the layout to handle the scroller
      layout.addScrollControl(scroller, canvas);
      layout.addScaleControl(scaleControl, canvas);
      layout.addDoubleClickObserver(this);
      layout.addSelectionObserver(this);

      // The auxiliary node is kept in selectedNode so that selectNodes can place it later.
      layout.addAuxilliaryNode(selectedNode = new TableNode(this));
      // Bit 1 of displayFlags controls the auxiliary node. The default 1|2|8|128 = 139 has it set,
      // so the node starts visible.
      selectedNode.setTemporarilyHidden((displayFlags & 1) == 0);
      layout.setPopupObserver(this);
      
      dropTarget = new DropTarget(canvas.getDrawingComponent(), this);

      onToolModeChanged();
      updateForDocumentState();
      initialize();

      // A given path loads a document; otherwise the window takes the default size and settings.
      // saveWindowSize then records whichever size resulted.
      if (path != null)
      {
         loadPath(path);
         loadDocument();
      }
      else
      {
         resizeToDefault();
         useDefaults();
      }

      saveWindowSize();

      // Float the window if necessary
      if (windowFrame != null)
         setFloating(true);

      getWindow().validate();
      ComponentUpdater.addComponent(this);
   }

   @Override
   public void onHide()
   {
      super.onHide();

      // The document is closed only when the project tabs agree; hiding alone never forces a
      // close.
      if (MainFrame.getInstance().projectTabsAccessor().allowClose(getContentContainer(), document))
         document.close();
   }

   public void confirmClose(boolean ui)
   {
      // With ui false the document closes without asking the project tabs.
      if (!ui || MainFrame.getInstance().projectTabsAccessor().allowClose(getContentContainer(), document))
         document.close();
   }

   /**
    * Detaches every listener this window registered, then drops its references. Afterwards
    * document, layout, entries, canvas and selectedNode are null, so no other method may run.
    * dropTarget is nulled without a check, so this must be called at most once.
    */
   public void disposeView()
   {
      getWindow().transferFocus();
      
      getContentContainer();
      super.close();
      ComponentUpdater.removeComponent(this);
      MainFrame.getInstance().removeWindow(this, getListener());

      SwingUtils.removeComponentActionListeners(statusPanel, this);
      statusPanel.removeAll();
      
      SwingUtils.removeActionListeners(menus, menuActionListener);
      SwingUtils.removeMenuElementListeners(menus, this);
      SwingUtils.removeComponentActionListeners(overflowBar, actionHandler);
      overflowBar.removeAll();
      
      if (infoButton != null)
         infoButton.removeActionListener(this);
      infoButton = null;
      
      selectedNode = null;
      // The drop target must be detached before the reference is dropped, or it keeps calling back
      // into this view.
      dropTarget.removeDropTargetListener(this);
      dropTarget = null;
      super.releaseListeners();
      MainFrame.getInstance().getSettings().removeListener(this);
      
      // The canvas is removed from the layout before the layout is cleaned and released.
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
      
     
      // With newFiles the previous selection is deliberately not captured, so nothing is
      // reselected afterwards.
      if (!newFiles)
      {
         selectedMembers = layout.getSelectedNodes();
         selectedNode = layout.getSelectedNode();
         if (selectedNode == null)
            selectedNode = layout.getSelectedEdge();
      }

      // The old selection is cleared before the rebuild. Only captured items still present in the
      // new graph are restored below.
      layout.unselectAll();

      // This result is returned unchanged, whatever happens to the graph afterwards.
      boolean b = refreshEntries(selectedNodes, entries, list, fullScan);
      
      // Pass the state flags along the links until nothing changes
      boolean change = true;
      
      // Fixed-point pass: for each link descriptor, the entry named by e.name passes four state
      // bits on to the entry at e.path. Bits are only ever set, never cleared, so the loop ends. A
      // chain A→B→C may need a second pass when the B→C link comes before A→B in the list.
      while (change)
      {
         change = false;

         for (int i = 0; i < list.size(); i++)
         {
            Descriptor e = (Descriptor) list.get(i);
            
            // Only descriptors with id 0 carry state; all others are ignored here.
            if (e.id != 0)
               continue;
            
            Object oinf = entries.get(e.name);
            Object oofile = entries.get(e.path);
            // A link whose source or target is not in entries is skipped, not treated as an error.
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
         
         // 0x380200 is 0x200000 | 0x100000 | 0x80000 | 0x200. An entry with any of these bits set
         // counts as already checked. The propagated 0x10000 and 0x20000 bits do not exempt an
         // entry.
         if ((inf.offset & 0x380200L) == 0)
         {
            nonchecked.add(inf);
            nonCheckedNames.add(inf.name);
         }
      }
      
      // The external check runs only when some entry lacks a result. A repeat call with nothing
      // new skips it.
      int nonCheckedSize = nonCheckedNames.size();
      if (nonCheckedSize > 0)
      {
         Set nameSet = document.getFileSet();
         
         boolean[] markers =
            ProcessRunner.runChecks(getContentContainer(), SourcePaths.collectSourceFiles(nameSet, null), 
               document.getSettings(), document, nonCheckedNames, false);
         
         // markers[i] belongs to nonchecked.get(i); both lists were filled in the same order
         // above. 524288 is 0x80000 (passed) and 2097152 is 0x200000 (failed), so either result
         // puts the entry inside the 0x380200 mask. It will not be rechecked on the next call.
         for (int i = 0; i < markers.length; i++)
         {
            ItemInfo2 inf = (ItemInfo2) nonchecked.get(i);
            inf.offset |= markers[i] ?
                           524288L : 2097152L;
         }
      }

      int combinedValidEntries = syncGraph(entries, list);
      boolean destroyLayout = false;

      // The auxiliary node is repositioned only when every entry produced a valid graph entry and
      // there is at least one. With no entries at all, it is centred in the view instead.
      if (entries.size() == combinedValidEntries && combinedValidEntries > 0)
         destroyLayout = true;
      else if (entries.isEmpty())
      {
         DPoint pt = layout.fromFractionalPosition(0.5, 0.5, null);
         this.selectedNode.setPosition(pt);
      }

      // Running the layout needs at least two valid entries. With zero or one, the view is only
      // refreshed.
      if (combinedValidEntries > 1)
         startLayout();
      else
         refreshByMode(true);
      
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

         // The remembered single selection may be a node or an edge; a node is preferred when both
         // existed.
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
         // maxX starts at -Double.MAX_VALUE, not Double.MIN_VALUE, because MIN_VALUE is the
         // smallest positive double.
         double minY = Double.MAX_VALUE, minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
         
         boolean atLeastOne = false;
         for (int i = 0; i < finish.size(); i++)
         {
            Node node = ((ItemInfo2) finish.get(i)).node;
            if (node != null)
            {
               atLeastOne = true;
               // getY is treated as the node's centre, so this is the top edge. For y = 120 and
               // height 40, the top is 100.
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
         
         // Without any placed node, the extremes stay at ±MAX_VALUE, so everything falls back to
         // the origin.
         if(!atLeastOne){
        	 maxX = 0;
        	 minX = 0;
        	 minY = 0;
         }
         
         // Centred horizontally over the node span and raised by 0.75 of its own height above the
         // topmost edge. For example, minX 10, maxX 50, minY 100 and height 40 give (30, 70).
         this.selectedNode.setX((minX + maxX) / 2.0);
         this.selectedNode.setY(minY - this.selectedNode.getHeight() * 0.75);
      }
      
      return b;
   }
   
}
