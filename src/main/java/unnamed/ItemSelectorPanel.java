/*
 * Builds a Swing panel that shows one root value as an expression tree, with a context combo box
 * filled from the host's children of that value and a view combo whose entries select cards in a
 * CardLayout, one card per viewer the host supplies. Every non-detached panel registers itself in
 * one of two static lists, livePanels or derivedPanels, so that static methods can refresh,
 * repaint or notify panels by index, and dispose removes it again. Data flows in through
 * updateValue or reloadRoot, which set rootValue. refreshContexts then repopulates the context
 * combo, rebuildViewList asks the host for viewers and picks one, and showView builds that
 * viewer's card on first use. onLocation later pushes each DebugContext into the current viewer
 * through updateViewer. The static flags rebuilding and populating are shared by all panels while
 * any view list is being rebuilt.
 */
package unnamed;

import com.sun.jdi.InvocationException;
import com.sun.jdi.ObjectReference;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

public class ItemSelectorPanel extends GBLPanel implements LocationListener {

    /**
     * Host callback. Almost every method gets the ViewerHandler through getTarget() and returns
     * early when it is null.
     */
    EditorCallback debugHost;
    private Scope scope;
    private TreeBase tree;
    /**
     * Viewers returned by the host's evaluateChildren in the last rebuild, indexed like the view
     * combo. An entry may be swapped for the holder from the previous list so that its built
     * component is reused.
     */
    private ViewerHolder[] holders;
    /**
     * Mirrors the user object of the tree's root node. reloadRoot and updateViewer re-read it from
     * the tree before using it.
     */
    private Object rootValue;
    /**
     * Set only for live panels, as a name generated by NameRegistry. Wherever a key is needed the
     * code uses this one and falls back to fallbackKey.
     */
    private String cacheKey;
    /**
     * Set only for derived panels, from the constructor's string argument.
     */
    private String fallbackKey;
    private JComboBox viewCombo;
    private CardLayout cardLayout;
    private JPanel cardPanel;
    private JComboBox contextCombo;
    private JLabel messageLabel;
    private JTextField errorField;
    private JPanel detailPanel;
    private JTextField detailField;
    private JTextField detailHintField;
    private JButton refreshButton;
    private JButton infoButton;
    String longDescription;
    /**
     * Live panels are non-detached panels built without a key string; derived panels (next line)
     * are built with one. The static index accessors depend on list positions, which shift when
     * dispose removes an entry.
     */
    private static List livePanels = new ArrayList();
    private static List derivedPanels = new ArrayList();
    /**
     * onLocation does nothing unless this is true and failed is false.
     */
    boolean active;
    /**
     * Set when the user picks option 0 or 2 in the error dialog of updateViewer. From then on
     * onLocation stops updating this panel.
     */
    private boolean failed;
    /**
     * Becomes true once onLocation gets past its checks. showDetail reveals the hint field only
     * after that.
     */
    private boolean hasEvaluated;
    private boolean disposed;
    /**
     * Shared by all panels and keyed by the host's description of the root value. It remembers the
     * view name the user last chose, so a new panel for a similar value can reopen the same view.
     * selectedByKey is the per-panel version and is consulted first.
     */
    private static Map lastSelectedByKey = new HashMap();
    private Map selectedByKey = new HashMap();
    /**
     * Both flags are true only during rebuildViewList. showView skips the host's setFrame call
     * while rebuilding is set.
     */
    static boolean populating;
    private static boolean rebuilding;
    private StringCallback2 nameListener;
    /**
     * True when a rebuild chose the view itself rather than keeping the user's pick. A user choice
     * through showView clears it, and while it is set the next rebuild does not keep the previous
     * selection.
     */
    private boolean autoSelected;
    private boolean forceDefaultView;
    /**
     * Parameter signature used by invokeViewer to look up a viewer method by reflection.
     */
    private static Class[] viewerArgTypes = { Value.class, DebugContext.class };
    /**
     * Records whether a default or remembered view has already been applied. rebuildViewList reads
     * its old value to decide whether a kept selection wins over the priority scan.
     */
    private boolean defaultChosen;
    private boolean refreshFlag;
    /**
     * Safe to read stringTable here, because static initialisers run before any instance field
     * initialiser even though the table is declared further down.
     */
    private String currentLabel = stringTable[14];
    /**
     * True only while refreshContexts repopulates contextCombo. During that time removeAllItems,
     * addItem and setSelectedIndex fire the combo's action events.
     */
    boolean rebuildingContexts;
    private boolean frozen;
    private List changeListeners;
    /**
     * True for panels built with the three-argument constructor. Such panels get no scope or keys,
     * are never added to the static lists, and are the only ones with a message label and refresh
     * button.
     */
    private boolean detached;
    Viewer viewer;
    /**
     * Static, so it affects all panels. It picks which message onLocation shows when a viewer is
     * used on a frame other than index 0.
     */
    private static boolean verboseErrors;
    /**
     * All UI texts come from this table, along with one class name compared in onLocation and one
     * method name looked up in invokeViewer. The entries are built at class initialisation through
     * decodeChars and then decodeString.
     */
    private static String[] stringTable = {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public static int livePanelCount() {
        return livePanels.size();
    }

    public static int derivedPanelCount() {
        return derivedPanels.size();
    }

    public static int totalPanelCount() {
        return livePanels.size() + derivedPanels.size();
    }

    /**
     * The index must be below livePanelCount(), otherwise ArrayList.get throws
     * IndexOutOfBoundsException. The same holds for the derived accessors using
     * derivedPanelCount().
     */
    public static TreeBase getLiveTree(int i) {
        return ((ItemSelectorPanel) livePanels.get(i)).tree;
    }

    public static TreeBase getDerivedTree(int i) {
        return ((ItemSelectorPanel) derivedPanels.get(i)).tree;
    }

    public static String getDerivedKey(int i) {
        return ((ItemSelectorPanel) derivedPanels.get(i)).fallbackKey;
    }

    /**
     * Passes mode 0, so updateViewer runs. Only mode 1 skips the main viewer update.
     */
    public static void refreshLive(int i, DebugContext value) {
        ((ItemSelectorPanel) livePanels.get(i)).onLocation(value, 0);
    }

    public static void refreshDerived(int i, DebugContext value) {
        ((ItemSelectorPanel) derivedPanels.get(i)).onLocation(value, 0);
    }

    /**
     * Pushes a new debug context into the current viewer and its sub-viewers, or replaces the
     * detail area with a message when the viewer cannot be used in this context. Mode i == 1
     * refreshes only the sub-viewers.
     */
    public void onLocation(DebugContext value, int i) {
        if (!active || failed) {
            return;
        } else {
            ViewerHandler taskrunner = debugHost.getTarget();
            if (taskrunner == null) {
                return;
            } else {
                // The refresh button, and the setActive state of change listeners, follow whether
                // the host can edit the current root value.
                setRefreshVisible(taskrunner.canEdit(rootValue));
                if (viewer != null) {
                    // One viewer class, named in the string table, is exempt from both the frame
                    // check and the invoke/eval check below.
                    boolean flag = viewer.getClass().getName().equals(stringTable[2]);
                    // Any other viewer works only on the selected frame at index 0. On any other
                    // frame, the error field replaces the detail panel and no update happens.
                    if (!flag && taskrunner.getSelectedFrameIndex() != 0) {
                        if (verboseErrors) {
                            errorField.setText(stringTable[1]);
                        } else {
                            errorField.setText(stringTable[4]);
                        }
                        // validate() runs only when visibility actually changes, so the layout is
                        // recomputed only when a component appears or disappears.
                        if (!errorField.isVisible()) {
                            errorField.setVisible(true);
                            detailPanel.setVisible(false);
                            validate();
                        }
                        // Puts the caret at 0 so the start of a long message stays visible in the
                        // single-line field.
                        errorField.setCaretPosition(0);
                        return;
                    }
                    if (!flag) {
                        // canInvokeOrEval returns null when evaluation is allowed. Otherwise it
                        // returns a reason, which is appended to the message shown.
                        String s = value.canInvokeOrEval();
                        if (s != null) {
                            errorField.setText((new StringBuilder()).append(stringTable[3]).append(s).append("").toString());
                            if (!errorField.isVisible()) {
                                errorField.setVisible(true);
                                detailPanel.setVisible(false);
                                validate();
                            }
                            errorField.setCaretPosition(0);
                            return;
                        }
                    }
                    // Once the checks pass, any earlier error message is hidden and the detail
                    // panel comes back.
                    if (errorField.isVisible()) {
                        errorField.setVisible(false);
                        detailPanel.setVisible(true);
                        validate();
                    }
                    if (i != 1) {
                        updateViewer(viewer, cacheKey == null ? fallbackKey : cacheKey, value);
                    }
                    // Sub-viewers get updateContext even in mode 1, when the main viewer update is
                    // skipped.
                    List list = DebugViewer.getSubViewers(viewer);
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            ((DebugViewer) list.get(j)).updateContext(value);
                        }

                    }
                } else if (errorField.isVisible()) {
                    errorField.setVisible(false);
                    detailPanel.setVisible(true);
                    validate();
                }
                hasEvaluated = true;
                return;
            }
        }
    }

    /**
     * Repaints the trees of live panels only; derived panels are not touched.
     */
    public static void repaintAll() {
        for (int i = 0; i < livePanels.size(); i++) {
            ((ItemSelectorPanel) livePanels.get(i)).tree.repaint();
        }

    }

    /**
     * Iterates over copies of both lists, so a panel disposed from a listener's activate() cannot
     * shift the indices of these loops. Live panels also drop their key from NameRegistry first.
     */
    public static void notifyAllPanels() {
        NameRegistry namregistry = NameRegistry.getInstance();
        List list = new ArrayList(livePanels);
        for (int i = 0; i < list.size(); i++) {
            ItemSelectorPanel itemselectorpanel = (ItemSelectorPanel) list.get(i);
            namregistry.remove(itemselectorpanel.cacheKey);
            itemselectorpanel.notifyListeners();
        }

        List list1 = new ArrayList(derivedPanels);
        for (int j = 0; j < list1.size(); j++) {
            ItemSelectorPanel itemselectorpanel1 = (ItemSelectorPanel) list1.get(j);
            itemselectorpanel1.notifyListeners();
        }

    }

    /**
     * Runs only once, guarded by disposed. The current viewer is handed back through
     * setViewer(null) before all holders are released.
     */
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        setViewer(null);
        releaseViewers();
        // Detached panels were never registered, so there is nothing more to undo.
        if (detached) {
            return;
        }
        // Live panels give up their registry name and send their root value back to the host.
        // Derived panels undo the attachTree done in the constructor.
        int i = livePanels.indexOf(this);
        if (i >= 0) {
            livePanels.remove(i);
            NameRegistry namregistry = NameRegistry.getInstance();
            namregistry.remove(cacheKey);
            debugHost.sendValue(rootValue);
        } else {
            derivedPanels.remove(this);
            ViewerHandler taskrunner = debugHost.getTarget();
            if (taskrunner != null) {
                taskrunner.detachTree(tree);
            }
        }
        // When the last registered panel of either kind is gone, the host's resumeIfIdle runs.
        if (totalPanelCount() == 0) {
            debugHost.resumeIfIdle();
        }
    }

    /**
     * For each holder, destroys its viewer, passes it to the host's initViewer and releases its
     * sub-viewers. Nothing happens when there are no holders or the host has no target.
     */
    private void releaseViewers() {
        if (holders == null) {
            return;
        }
        ViewerHandler taskrunner = debugHost.getTarget();
        if (taskrunner == null) {
            return;
        }
        for (int i = 0; i < holders.length; i++) {
            holders[i].viewer.destroy();
            taskrunner.initViewer(holders[i].viewer);
            DebugViewer.releaseAll(holders[i].viewer);
        }

    }

    /**
     * Creates a non-detached panel. A null s makes it a live panel with a generated registry name;
     * a non-null s makes it a derived panel keyed by s.
     */
    public ItemSelectorPanel(EditorCallback variablepanel, ColoredTreeCellRenderer colortreecellrenderer, MouseListener mouselistener, MessageSink messagesink, String s, Scope scope1, StringCallback2 stringcallback2) {
        this(variablepanel, colortreecellrenderer, mouselistener, messagesink, s, scope1, stringcallback2, false);
    }

    /**
     * Creates a detached panel with no message sink, key, scope or name listener, so its tree root
     * and rootValue start out null.
     */
    public ItemSelectorPanel(EditorCallback variablepanel, ColoredTreeCellRenderer colortreecellrenderer, MouseListener mouselistener) {
        this(variablepanel, colortreecellrenderer, mouselistener, null, null, null, null, true);
    }

    /**
     * Order matters: the tree and rootValue must exist before refreshContexts, and cardPanel,
     * viewCombo and infoButton must exist before rebuildViewList, which calls setViewer and adds
     * cards.
     */
    private ItemSelectorPanel(EditorCallback variablepanel, ColoredTreeCellRenderer colortreecellrenderer, MouseListener mouselistener, MessageSink messagesink, String s, Scope scope1, StringCallback2 stringcallback2, boolean flag) {
        debugHost = variablepanel;
        nameListener = stringcallback2;
        detached = flag;
        if (!flag) {
            scope = scope1;
        }
        setSpacing(4);
        if (flag) {
            // messageLabel exists only on detached panels, and updateValue writes to it
            // unconditionally, so updateValue is only usable on detached panels.
            messageLabel = new JLabel("");
            messageLabel.setVisible(false);
            GBLPanel gblpanel = new GBLPanel();
            gblpanel.setSpacing(4);
            gblpanel.add(messageLabel, 33570);
            GBLPanel gblpanel1 = new GBLPanel();
            gblpanel.add(gblpanel1, 641);
            refreshButton = new JButton(ButtonFactory.loadIcon(stringTable[20]));
            refreshButton.setToolTipText(stringTable[19]);
            refreshButton.setMargin(new Insets(0, 0, 0, 0));
            refreshButton.addActionListener(new ButtonActionListener6(this));
            gblpanel1.add(refreshButton, 1280);
            add(gblpanel, 1411);
        }
        JPanel jpanel = new JPanel(new GridLayout(1, 2, 0, 0), false);
        GBLPanel gblpanel2 = new GBLPanel();
        gblpanel2.setSpacing(4);
        gblpanel2.add(new PreferredSizeLabel(stringTable[17]), 33024);
        contextCombo = new Choice();
        contextCombo.setMaximumRowCount(15);
        contextCombo.setEditable(false);
        contextCombo.addActionListener(new CommandListener2(this));
        gblpanel2.add(contextCombo, 11);
        jpanel.add(gblpanel2);
        add(jpanel, 1411);
        viewCombo = new Choice();
        infoButton = new JButton(ButtonFactory.loadIcon(stringTable[22]));
        infoButton.setToolTipText(stringTable[16]);
        infoButton.setMargin(new Insets(0, 0, 0, 0));
        infoButton.addActionListener(new ViewRefreshListener(this));
        GBLPanel gblpanel3 = new GBLPanel();
        gblpanel3.setSpacing(4);
        gblpanel3.add(new PreferredSizeLabel(stringTable[21]), 33024);
        gblpanel3.add(viewCombo, 10);
        gblpanel3.add(infoButton, 1);
        jpanel.add(gblpanel3);
        // The tree's root node holds the message sink as its user object, and that object becomes
        // the initial rootValue.
        tree = new Expression(colortreecellrenderer, null, debugHost, false);
        tree.collapseRow(0);
        // With no target yet, the tree gets no cell editor and a derived tree is not attached to
        // the host.
        ViewerHandler taskrunner = debugHost.getTarget();
        if (taskrunner != null) {
            tree.setCellEditor(taskrunner.createEditor(tree));
        }
        DefaultTreeModel defaulttreemodel = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) defaulttreemodel.getRoot();
        defaultmutabletreenode.setUserObject(messagesink);
        defaulttreemodel.nodeChanged(defaultmutabletreenode);
        rootValue = messagesink;
        refreshContexts();
        cardPanel = new ViewCardPanel(this, false);
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        viewCombo.addItemListener(new ItemSelectListener(this));
        add(cardPanel, 103);
        errorField = new ColorBlendTextField(" ", Color.blue, Color.green);
        errorField.setBorder(null);
        errorField.setEditable(false);
        add(errorField, 1035);
        errorField.setVisible(false);
        detailPanel = new GBLPanel();
        add(detailPanel, 11);
        // detailField and detailHintField exist only when s is non-null, meaning derived panels.
        // showDetail and reloadRoot rely on them and are reached only through derivedPanels.
        if (s != null) {
            detailField = new ColorBlendTextField(" ", Color.blue, Color.green);
            detailField.setBorder(null);
            detailField.setEditable(false);
            detailPanel.add(detailField, 1035);
            detailField.setVisible(false);
            detailHintField = new ColorBlendTextField(stringTable[18], Color.blue, Color.green);
            detailHintField.setBorder(null);
            detailHintField.setEditable(false);
            detailHintField.setCaretPosition(0);
            detailPanel.add(detailHintField, 1035);
            detailHintField.setVisible(false);
        }
        tree.addMouseListener(mouselistener);
        if (!flag) {
            if (s == null) {
                livePanels.add(this);
            } else {
                if (taskrunner != null) {
                    taskrunner.attachTree(tree);
                }
                derivedPanels.add(this);
            }
            if (s == null) {
                // The live panel gets a unique generated name, registers the sink under it and
                // hands the name to the sink. A non-null message sink is required here.
                NameRegistry namregistry = NameRegistry.getInstance();
                cacheKey = namregistry.generateName(stringTable[15], null);
                namregistry.put(cacheKey, messagesink);
                messagesink.accept(cacheKey);
            } else {
                fallbackKey = s;
            }
            // Without a root value, no view list is built at construction time.
            if (messagesink != null) {
                rebuildViewList(taskrunner);
            }
        }
    }

    /**
     * Shows the card for the given item. flag is true for a direct user choice, which clears
     * autoSelected and remembers the view name for the root's description.
     */
    void showView(ListItem item, boolean flag) {
        if (flag) {
            autoSelected = false;
        }
        // Viewers are built lazily. The first time an item is shown, its viewer builds from
        // initData and its component is added as a card named by item.id. marked records that this
        // has happened.
        if (!item.marked) {
            item.marked = true;
            ViewerHolder viewerholder = item.owner;
            if (viewerholder != null) {
                viewerholder.viewer.build(viewerholder.initData);
                JComponent jcomponent = viewerholder.viewer.getComponent();
                cardPanel.add(jcomponent, item.id);
            }
        }
        cardLayout.show(cardPanel, item.id);
        // An item without an owner leaves the panel with no current viewer.
        setViewer(item.owner == null ? null : item.owner.viewer);
        ViewerHandler taskrunner = debugHost.getTarget();
        if (taskrunner == null) {
            return;
        }
        if (flag && rootValue != null) {
            String s = taskrunner.describeValue(rootValue);
            selectedByKey.put(s, item.name);
            lastSelectedByKey.put(s, item.name);
        }
        // During a rebuild the host is not told to set the frame; rebuildViewList calls this
        // method itself at the end.
        if (rebuilding) {
            return;
        }
        taskrunner.setFrame(this, 0);
    }

    protected void setForceDefaultView(boolean flag) {
        forceDefaultView = flag;
    }

    /**
     * Replaces the view combo's items with fresh viewers from the host. It reuses viewers of the
     * same class and chooses the selection in this order: the kept previous selection, the
     * remembered name, the highest priority, then the first item.
     */
    private void rebuildViewList(ViewerHandler taskrunner) {
        rebuilding = true;
        populating = true;
        Map map = new HashMap();
        int j = -1;
        ListItem listitem = null;
        // Snapshots the old items by viewer class, together with the previously selected item.
        // With two old items of the same class, the later one wins in the map.
        for (int i = 0; i < viewCombo.getItemCount(); i++) {
            ListItem listitem1 = (ListItem) viewCombo.getItemAt(i);
            map.put(listitem1.owner.viewer.getClass(), listitem1);
            if (i == viewCombo.getSelectedIndex()) {
                listitem = listitem1;
            }
        }

        // flag is true only on the first build, when the combo is still empty.
        boolean flag = viewCombo.getItemCount() == 0;
        viewCombo.removeAllItems();
        cardPanel.removeAll();
        String s = stringTable[13];
        setViewer(null);
        String s1 = null;
        // flag1 keeps the value defaultChosen had before this rebuild. It decides below whether a
        // kept selection wins.
        boolean flag1 = defaultChosen;
        // forceDefaultView selects the name from the string table. Otherwise the per-panel memory
        // is checked first and then the shared one, both keyed by the root's description.
        if (forceDefaultView) {
            s1 = s;
            defaultChosen = true;
        } else if (rootValue != null) {
            String s2 = taskrunner.describeValue(rootValue);
            if (!stringTable[14].equals(s2)) {
                defaultChosen = true;
            }
            s1 = (String) selectedByKey.get(s2);
            if (s1 == null) {
                s1 = (String) lastSelectedByKey.get(s2);
            }
        }
        String s3 = cacheKey;
        if (s3 == null) {
            s3 = fallbackKey;
        }
        holders = taskrunner.evaluateChildren(rootValue, s3, cacheKey, detached, this, scope);
        int i1 = -1;
        Set set = new HashSet();
        if (holders != null && holders.length > 0) {
            for (int j1 = 0; j1 < holders.length; j1++) {
                try {
                    String s4 = holders[j1].viewer.getViewName();
                    String s5 = s4;
                    int l = 2;
                    // Makes view names unique by appending a counter that restarts at 2 for each
                    // holder. Three viewers named Tree become Tree, Tree2 and Tree3, because the
                    // third one tries Tree2 before Tree3.
                    while (set.contains(s4)) {
                        s4 = (new StringBuilder()).append(s5).append("").append(l++).append("").toString();
                    }
                    set.add(s4);
                    // If a viewer of the same class existed before, the old holder replaces the
                    // new one. If it was already built, its component is put back into the card
                    // panel that removeAll just emptied.
                    ListItem listitem2 = (ListItem) map.get(holders[j1].viewer.getClass());
                    ListItem listitem3;
                    if (listitem2 != null) {
                        holders[j1] = listitem2.owner;
                        listitem3 = new ListItem(s4, listitem2.owner, j1);
                        if (listitem2.marked) {
                            listitem3.marked = true;
                            cardPanel.add(listitem2.owner.viewer.getComponent(), listitem3.id);
                        }
                        // The previous selection is kept only if the user chose it, not if it was
                        // auto-selected.
                        if (listitem == listitem2 && !autoSelected) {
                            j = j1;
                        }
                    } else {
                        listitem3 = new ListItem(s4, holders[j1], j1);
                    }
                    viewCombo.addItem(listitem3);
                    if (listitem3.name.equals(s1)) {
                        i1 = j1;
                    }
                } catch (Throwable throwable) {
                    StringWriter stringwriter = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(stringwriter));
                    String s6 = stringwriter.toString();
                    if (s6.length() > 2000) {
                        s6 = (new StringBuilder()).append(s6.substring(0, 2000)).append(stringTable[8]).toString();
                    }
                    MessageDialog.showAlert(this, (new StringBuilder()).append(stringTable[12]).append(s6).toString());
                }
            }

            // A kept viewer is invoked and asked for its priority. A negative priority cancels
            // both the kept choice and any name match.
            if (j >= 0) {
                invokeViewer(holders[j].viewer, taskrunner, taskrunner.fetchValue(rootValue, cacheKey == null ? fallbackKey : cacheKey));
                if (holders[j].viewer.getPriority() < 0) {
                    i1 = -1;
                    j = -1;
                }
            }
            int k1 = -1;
            int i2 = 0;
            // Priority scan: runs when no name matched and there is either no kept choice or
            // defaultChosen was false before. Only priorities above 0 count, and ties keep the
            // earliest index because of the strict comparison. Priorities 0, 3, 3, 1 select index
            // 1; all values at or below 0 leave k1 at -1.
            if (i1 < 0 && (j < 0 || !flag1)) {
                for (int l1 = 0; l1 < holders.length; l1++) {
                    invokeViewer(holders[l1].viewer, taskrunner, taskrunner.fetchValue(rootValue, cacheKey == null ? fallbackKey : cacheKey));
                    int j2 = holders[l1].viewer.getPriority();
                    if (i2 < j2) {
                        k1 = l1;
                        i2 = j2;
                    }
                }

            }
            // autoSelected becomes true for automatic picks, except on the very first build.
            // setSelectedIndex fires the combo's item listener while populating is still true.
            if (j >= 0 && flag1) {
                viewCombo.setSelectedIndex(j);
            } else if (i1 >= 0) {
                autoSelected = !flag;
                viewCombo.setSelectedIndex(i1);
            } else if (k1 >= 0) {
                autoSelected = !flag;
                viewCombo.setSelectedIndex(k1);
            } else {
                autoSelected = !flag;
                viewCombo.setSelectedIndex(0);
            }
            // populating is cleared before showView, but rebuilding stays set until afterwards, so
            // that showView skips setFrame.
            populating = false;
            ListItem listitem4 = (ListItem) viewCombo.getSelectedItem();
            if (listitem4 != null) {
                showView(listitem4, false);
            }
            rebuilding = false;
        } else {
            rebuilding = false;
            populating = false;
        }
    }

    /**
     * Looks up a public method whose name comes from the string table and whose parameters are
     * (Value, DebugContext), and calls it on the viewer. The call happens only when the host has a
     * context that currently allows invoke or eval; the listed exceptions are ignored.
     */
    private static void invokeViewer(Viewer viewer1, ViewerHandler taskrunner, Value value) {
        try {
            Method method = viewer1.getClass().getMethod(stringTable[23], viewerArgTypes);
            DebugContext debugcontext = taskrunner.getContext();
            if (debugcontext == null) {
                return;
            }
            if (debugcontext.canInvokeOrEval() == null) {
                method.invoke(viewer1, value, debugcontext);
            }
        } catch (NoSuchMethodException nosuchmethodexception) {
        } catch (IllegalAccessException illegalaccessexception) {
        } catch (InvocationTargetException invocationtargetexception) {
        } catch (ExceptionInInitializerError exceptionininitializererror) {
        }
    }

    /**
     * Reloads the derived panel's root, then refreshes it with mode 0 so that its viewer updates
     * too.
     */
    public static void updateDerived(int i, DebugContext value, boolean flag, boolean flag1) {
        ((ItemSelectorPanel) derivedPanels.get(i)).reloadRoot(flag, flag1);
        refreshDerived(i, value);
    }

    /**
     * flag1 hides the detail fields, and flag rebuilds the view list. rootValue is re-read from
     * the tree root, because the tree may have been given a new root object.
     */
    private void reloadRoot(boolean flag, boolean flag1) {
        if (flag1 && detailField.isVisible()) {
            detailField.setVisible(false);
            detailHintField.setVisible(false);
            validate();
        }
        rootValue = ((DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot()).getUserObject();
        refreshContexts();
        ViewerHandler taskrunner = debugHost.getTarget();
        if (flag && taskrunner != null) {
            rebuildViewList(taskrunner);
        }
    }

    /**
     * Converts the value through the host, stores it as the tree root and applies the selected
     * context before nodeChanged. The tree refresh task is queued on the event thread for after
     * this call. The view list is rebuilt only when the host's sameValue check on the old and new
     * root returns true.
     */
    public void updateValue(Value value, String s, String s1, boolean flag) {
        ViewerHandler taskrunner = debugHost.getTarget();
        if (taskrunner == null) {
            return;
        }
        refreshFlag = flag;
        DefaultTreeModel defaulttreemodel = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) defaulttreemodel.getRoot();
        Object obj = rootValue;
        rootValue = taskrunner.convertValue(value, s);
        boolean flag1 = taskrunner.sameValue(obj, rootValue);
        defaultmutabletreenode.setUserObject(rootValue);
        applySelectedContext();
        defaulttreemodel.nodeChanged(defaultmutabletreenode);
        final ViewerHandler taskr = taskrunner;
        final TreeBase treeb = tree;
        final TreePath treep = new TreePath(defaultmutabletreenode);
        SwingUtilities.invokeLater(new TreeRefreshTask(this, taskr, treeb, treep));
        refreshContexts();
        if (s1 == null) {
            messageLabel.setText("");
            messageLabel.setVisible(false);
        } else {
            messageLabel.setText(s1);
            messageLabel.setVisible(true);
        }
        if (flag1) {
            rebuildViewList(taskrunner);
        }
    }

    /**
     * A derived panel with no scope matches any scope; otherwise scopes are compared with equals.
     */
    public static boolean isScopeMatch(int i, Scope scope1) {
        Scope scope2 = ((ItemSelectorPanel) derivedPanels.get(i)).scope;
        if (scope2 == null) {
            return true;
        }
        return scope2.equals(scope1);
    }

    public static void showDetailAt(int i, String s) {
        ((ItemSelectorPanel) derivedPanels.get(i)).showDetail(s);
    }

    /**
     * Shows s in the detail field after a prefix from the string table. Caret reset and relayout
     * happen only when the field first becomes visible. The hint appears only if the tree root has
     * a value and onLocation has evaluated at least once.
     */
    private void showDetail(String s) {
        if (s.startsWith("") && s.endsWith("")) {
            s = s.substring(1, s.length() - 1);
        }
        String s1 = (new StringBuilder()).append(stringTable[0]).append(s).toString();
        if (!s1.endsWith("")) {
            s1 = (new StringBuilder()).append(s1).append("").toString();
        }
        detailField.setText(s1);
        if (!detailField.isVisible()) {
            detailField.setCaretPosition(0);
            detailField.setVisible(true);
            if (((DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot()).getUserObject() != null && hasEvaluated) {
                detailHintField.setVisible(true);
            }
            validate();
        }
    }

    /**
     * Refills the context combo with the host's children of rootValue, which must be a non-null
     * list. It keeps the old selection when an equal entry is still present, and otherwise picks
     * the last entry with the public flag. Flags true, false, true select index 2.
     */
    void refreshContexts() {
        ViewerHandler taskrunner = debugHost.getTarget();
        if (taskrunner == null) {
            return;
        }
        if (contextCombo != null) {
            rebuildingContexts = true;
            List list = taskrunner.childrenOf(rootValue);
            Object obj = contextCombo.getSelectedItem();
            int i = -1;
            contextCombo.removeAllItems();
            for (int j = 0; j < list.size(); j++) {
                TypeEntry nodeupdate = (TypeEntry) list.get(j);
                if (nodeupdate.isPublicFlag()) {
                    i = j;
                }
                contextCombo.addItem(nodeupdate);
            }

            if (obj == null) {
                if (i >= 0) {
                    contextCombo.setSelectedIndex(i);
                }
            } else {
                int k = ((DefaultComboBoxModel) contextCombo.getModel()).getIndexOf(obj);
                if (k >= 0) {
                    contextCombo.setSelectedIndex(k);
                } else if (i >= 0) {
                    contextCombo.setSelectedIndex(i);
                }
            }
            rebuildingContexts = false;
        }
        // The label falls back to a table text when there is no root. The name listener is told
        // only when a root exists.
        if (rootValue == null) {
            currentLabel = stringTable[14];
        } else {
            currentLabel = taskrunner.describeValue(rootValue);
        }
        if (rootValue != null && nameListener != null) {
            nameListener.accept(currentLabel);
        }
    }

    public String getCurrentLabel() {
        return currentLabel;
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Re-reads the root, applies the selected context, fetches the value under key s and passes it
     * to the viewer and then to the host. AnimationUpdate carries refreshFlag from the last
     * updateValue call.
     */
    private void updateViewer(Viewer viewer1, String s, DebugContext value) {
        try {
            ViewerHandler taskrunner = debugHost.getTarget();
            AnimationUpdate updatedata = new AnimationUpdate(refreshFlag);
            rootValue = ((DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot()).getUserObject();
            applySelectedContext();
            Value value1 = taskrunner.fetchValue(rootValue, s);
            viewer1.update(value1, updatedata, value);
            if (taskrunner != null) {
                taskrunner.update(viewer1, value1, value, updatedata);
            }
        } catch (Throwable throwable) {
            // On failure, the host's handleError can return false to stop here without showing a
            // dialog.
            throwable.printStackTrace();
            ViewerHandler taskrunner1 = debugHost.getTarget();
            if (taskrunner1 != null && !taskrunner1.handleError(throwable)) {
                return;
            }
            StringWriter stringwriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringwriter));
            String s1 = stringwriter.toString();
            if (s1.length() > 2000) {
                s1 = (new StringBuilder()).append(s1.substring(0, 2000)).append(stringTable[8]).toString();
            }
            String s2 = getClass().getName();
            // Cuts the trace at the first line that contains a table prefix followed by this
            // class's name, so that only the frames above this panel are shown.
            int l = s1.indexOf((new StringBuilder()).append(stringTable[7]).append(s2).toString());
            if (l >= 0) {
                s1 = s1.substring(0, l);
            }
            // If the error wraps a JDI InvocationException, the exception object from the target
            // VM is kept. It changes the dialog's option label and is passed on when option 2 is
            // chosen.
            ObjectReference obj = null;
            if (throwable instanceof ViewerException) {
                Throwable throwable1 = ((ViewerException) throwable).getTheCause();
                if (throwable1 != null && (throwable1 instanceof InvocationException)) {
                    obj = ((InvocationException) throwable1).exception();
                }
            }
            // The panel stays hidden and is marked failed when option 0 or 2 is chosen. Any other
            // answer shows it again.
            setVisible(false);
            int j = MessageDialog.askQuestion(this, (new StringBuilder()).append(stringTable[9]).append(s1).toString(), stringTable[11], obj == null ? stringTable[6] : stringTable[10], stringTable[5]).getOption();
            if (j == 0 || j == 2) {
                failed = true;
                if (j == 2) {
                    SwingUtilities.invokeLater(new ActionRunner2(this, obj));
                }
            } else {
                setVisible(true);
            }
        }
    }

    /**
     * Disables the combo and tree, freezes every viewer, resets their sub-viewers and then
     * disposes the panel, so that a frozen panel is also unregistered.
     */
    public void freeze() {
        frozen = true;
        viewCombo.setEnabled(false);
        tree.setEnabled(false);
        if (holders != null) {
            for (int i = 0; i < holders.length; i++) {
                holders[i].viewer.setFrozen();
                List list = DebugViewer.getSubViewers(holders[i].viewer);
                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        ((DebugViewer) list.get(j)).reset();
                    }

                }
            }

        }
        tree.repaint();
        dispose();
    }

    @Override
    public String getName() {
        // Returns null for derived and detached panels, since only live panels get a cacheKey.
        return cacheKey;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        SwingUtilities.invokeLater(new CompletionTask(this));
    }

    public void addChangeListener(Selectable selectable) {
        if (changeListeners == null) {
            changeListeners = new ArrayList();
        }
        changeListeners.add(selectable);
    }

    public void removeChangeListener(Selectable selectable) {
        if (changeListeners == null) {
            return;
        }
        changeListeners.remove(selectable);
    }

    public void notifyListeners() {
        if (changeListeners == null) {
            return;
        }
        for (int i = 0; i < changeListeners.size(); i++) {
            ((Selectable) changeListeners.get(i)).activate();
        }

    }

    /**
     * The refresh button exists only on detached panels. The same flag is always forwarded to
     * change listeners through setActive.
     */
    public void setRefreshVisible(boolean flag) {
        if (refreshButton != null) {
            refreshButton.setVisible(flag);
        }
        if (changeListeners == null) {
            return;
        }
        for (int i = 0; i < changeListeners.size(); i++) {
            ((Selectable) changeListeners.get(i)).setActive(flag);
        }

    }

    public void showPopup(Component component) {
        ViewerHandler taskrunner = debugHost.getTarget();
        if (taskrunner == null) {
            return;
        }
        DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        taskrunner.showValue(stringTable[27], new TreePath(defaultmutabletreenode), component, 0, 0, 0);
    }

    public boolean isDetached() {
        return detached;
    }

    /**
     * The outgoing viewer is passed to the host's attachViewer and the incoming one to
     * detachViewer. The info button's tooltip and enabled state are then rebuilt from the new
     * viewer.
     */
    private void setViewer(Viewer viewer1) {
        ViewerHandler taskrunner = debugHost.getTarget();
        if (taskrunner != null && viewer != null) {
            taskrunner.attachViewer(viewer);
        }
        viewer = viewer1;
        if (taskrunner != null && viewer != null) {
            taskrunner.detachViewer(viewer);
        }
        infoButton.setToolTipText(stringTable[24]);
        if (viewer != null) {
            ViewerInfo viewerinfo = new ViewerInfo();
            try {
                // A viewer class built without getInfo throws AbstractMethodError here, and its
                // ViewerInfo is left at its defaults.
                viewer.getInfo(viewerinfo);
            } catch (AbstractMethodError abstractmethoderror) {
            }
            String s = viewerinfo.getShortDescription();
            if (s != null) {
                infoButton.setToolTipText((new StringBuilder()).append(stringTable[26]).append(s).toString());
            }
            longDescription = viewerinfo.getLongDescription();
            // With a viewer, the info button is enabled only when there is a long description.
            // With none, it stays enabled and shows a fixed table text.
            infoButton.setEnabled(longDescription != null);
        } else {
            infoButton.setEnabled(true);
            infoButton.setToolTipText(stringTable[16]);
            longDescription = stringTable[25];
        }
    }

    @Override
    public void finalize() {
    }

    public static void setVerboseErrors(boolean flag) {
        verboseErrors = flag;
    }

    /**
     * Hands the selected context entry, which may be null if the combo is empty, to the host for
     * the current root. It does nothing without a root or a target.
     */
    final void applySelectedContext() {
        if (rootValue == null) {
            return;
        }
        ViewerHandler taskrunner = debugHost.getTarget();
        if (taskrunner == null) {
            return;
        }
        TypeEntry nodeupdate = (TypeEntry) contextCombo.getSelectedItem();
        taskrunner.setValueOf(rootValue, nodeupdate);
    }

    // Decoding helpers for the string table.
    private static char[] decodeChars(String input) {
        // Only a one-character input gets an extra XOR with the fifth key value before
        // decodeString. Longer inputs pass through unchanged.
        char[] c = input.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0x38;
        }
        return c;
    }

    private static String decodeString(char[] chars) {
        // XORs each character in place with one of five key values, chosen by the character's
        // position modulo 5, and returns the interned result.
        for (int i = 0, lim = chars.length; i < lim; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 0x77;
                    break; // 119
                case 1:
                    k = 0x30;
                    break; // 48
                case 2:
                    k = 0x03;
                    break; // 3
                case 3:
                    k = 0x7A;
                    break; // 122
                default:
                    k = 0x38;
                    break; // 56
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}
