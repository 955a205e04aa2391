package unnamed;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import solsavo.viewer.jgrdi.Scope;

/**
 * Connects the JDI virtual machine to the viewer UI. It builds context menus for field and value
 * nodes, tracks pending suspensions per thread, picks an attach transport and runs value actions.
 * Helpers that call resumeVm do the work that needs the target running and then call suspendVm, so
 * the VM is suspended again on return. runMethod is the one exception.
 */
public class Globals implements ViewerHandler, ActionListener,
        ItemResolver, Dispatcher {
    private static boolean debugEnabled;

    private static boolean hideSystemThreads;

    private static final boolean DEBUG_LOG = false;

    VirtualMachine vm;

    EditorCallback controller;

    /**
     * Maps ThreadReference to ThreadState. A thread with no entry is untracked. The queries below
     * treat that differently from a tracked count of zero.
     */
    Map threadStates = new HashMap();

    /**
     * These constants double as result codes for menu actions and for confirmAndRun. NONE (0)
     * means nothing was done.
     */
    public static final int NONE    = 0;

    public static final int STATE_RUNNING = 1;

    public static final int STATE_PAUSED = 2;

    public static final int STATE_STEPPING = 3;

    public static final int STATE_FINISHED = 4;

    private Map classFilters = new HashMap();

    static int connectCount = 0;

    private boolean classPrepareEnabled;

    private boolean active;

    private boolean threadEvents;

    private ThreadReference currentThread;

    private int pendingFlag;

    private int errorState;

    int depth;

    private boolean attached;

    /**
     * Passed to handleCommand with every menu action.
     */
    private int delayMillis = 500;

    private int loadedClassCount;

    private JComponent[] breakMenuItems;

    private ContextMenu breakMenu;

    private JComponent[] checkBoxes;

    private ContextMenu checkModel;

    private ContextMenu arrayMenu;

    private ContextMenuItem arrayLengthItem;

    private JComponent[] arrayMenuItems;

    private static String transportName;

    private static String connectorName;

    private static String classPath;

    private static int lastStatus;

    private static String defaultTransport;

    private boolean ignoreErrors;

    /**
     * Zero allows value actions. Any other value makes invokeValueAction show an error and do
     * nothing.
     */
    int depthLimit = 0;

    String hostName;

    /**
     * Built once and reused, so enable and visible flags set by createMenu persist until the next
     * call sets them again. createMenu addresses entries by array index, not by on-screen
     * position.
     */
    private JComponent[] getFrameMenuItems() {
        if (breakMenuItems == null)
            breakMenuItems = new JComponent[] {
            // 0
                    new ContextMenuItem(stringTable[27]),
                    // 1
                    new ContextMenuItem(stringTable[34]),
                    // 2
                    new JPopupMenu.Separator(),
                    // 3
                    new ContextMenuItem(stringTable[37]),
                    // 4
                    new ContextMenuItem(stringTable[31]),
                    // 5
                    new ContextMenuItem(stringTable[30]),
                    // 6
                    new ContextMenuItem(stringTable[28]),
                    // 7
                    new ContextMenuItem(stringTable[35]),
                    // 8
                    new ContextMenuItem(stringTable[36]),
                    // 9
                    new ContextMenuItem(stringTable[29]),
                    // 10
                    null,
                    // 11
                    new ContextMenuItem(stringTable[33]),
                    // 12
                    new ContextMenuItem(stringTable[32]), null, // 13
                    // 14
                    new ContextMenuItem(stringTable[88]),
                    // 15
                    new ContextMenuItem(stringTable[87]),
            };
        return breakMenuItems;
    }

    private ContextMenu getFrameMenu() {
        if (breakMenu == null) {
            // Reads breakMenuItems directly, so getFrameMenuItems must already have run;
            // createMenu always calls it first. The on-screen order differs from the array order
            // (entry 4 comes before 3, and the separator at 2 follows 5), so index-based code
            // stays tied to the array.
            breakMenu = new ContextMenu(new Object[] {
                    breakMenuItems[0], breakMenuItems[1], breakMenuItems[4],
                    breakMenuItems[3], breakMenuItems[5],
                    breakMenuItems[2], breakMenuItems[6], breakMenuItems[7],
                    breakMenuItems[8], breakMenuItems[9], null,
                    breakMenuItems[11], null,
                    new ContextMenuItem(stringTable[5]),
                    new ContextMenuItem(stringTable[6]),
                    new ContextMenuItem(stringTable[4]), null, breakMenuItems[14],
                    breakMenuItems[15]}, this);
        }
        return breakMenu;
    }

    private JComponent[] getValueMenuItems() {
        if (checkBoxes == null)
            checkBoxes = new JComponent[] {
            // 0
                    new ContextMenuItem(stringTable[27]),
                    // 1
                    new ContextMenuItem(stringTable[34]),
                    // 2
                    new JPopupMenu.Separator(),
                    // 3
                    new ContextMenuItem(stringTable[37]),
                    // 4
                    new ContextMenuItem(stringTable[31]),
                    // 5
                    new ContextMenuItem(stringTable[30]),
                    // 6
                    new ContextMenuItem(stringTable[28]),
                    // 7
                    new ContextMenuItem(stringTable[35]),
                    // 8
                    new ContextMenuItem(stringTable[36]),
                    // 9
                    new ContextMenuItem(stringTable[29]),
                    // 10
                    null,
                    // 11
                    new ContextMenuItem(stringTable[33]),
                    // 12
                    new ContextMenuItem(stringTable[32]), null, // 13
                    // 14
                    new ContextMenuItem(stringTable[5]),
                    new ContextMenuItem(stringTable[6]),
                    new ContextMenuItem(stringTable[4]), null,// 17
                    // 18
                    new ContextMenuItem(stringTable[88]),
                    // 19
                    new ContextMenuItem(stringTable[87])
            };
        return checkBoxes;
    }

    private ContextMenu getValueMenu() {
        // Reads checkBoxes directly, so getValueMenuItems must have run first.
        if (checkModel == null)
            checkModel = new ContextMenu(checkBoxes, this);
        return checkModel;
    }

    private ContextMenu getArrayMenu() {
        if (arrayMenuItems == null)
            arrayMenuItems = new JComponent[] {
                    new ContextMenuItem(stringTable[5]),
                    new ContextMenuItem(stringTable[6]),
                    new ContextMenuItem(stringTable[4]), null,// 3
                    arrayLengthItem = new ContextMenuItem(stringTable[88]), // 4
                    new ContextMenuItem(stringTable[87])
            };
        if (arrayMenu == null)
            arrayMenu = new ContextMenu(arrayMenuItems, this);
        // Re-evaluated on every call because pinned trees can come and go between popups.
        arrayLengthItem.setEnabled(controller.hasPinnedTrees());
        return arrayMenu;
    }

    public void actionPerformed(ActionEvent e) {
        // Zero for plain items; STATE_RUNNING (1) only for a check box that is now selected.
        int value = 0;
        // a selected check box item passes 1
        if ((e.getSource() instanceof JCheckBoxMenuItem)
                && ((JCheckBoxMenuItem) e.getSource()).getState())
            value = STATE_RUNNING;
        // walk up nested popup menus to the enclosing context menu
        JPopupMenu source = (JPopupMenu)(((JMenuItem) e.getSource()).getParent());
        // A submenu's popup is invoked by its JMenu, whose parent is the enclosing popup. Climbing
        // stops at the first ContextMenu, or gives up at null.
        while(source != null && ! (source instanceof ContextMenu))
            source = (JPopupMenu)(source.getInvoker().getParent());
        if (source == null)
            return;
        Object value2 = ((ContextMenu) source).tag;
        Component tree = ((ContextMenu) source).getInvoker();
        int i;
        if (tree == null)
            return;
        // traverse up the containers
        for (i = 0; i < 2; i++)
            if (tree.getParent() != null)
                tree = tree.getParent();
        handleCommand(e.getActionCommand(), value2,
                tree,
                value,
                delayMillis,
                loadedClassCount);
    }

    public ContextMenu createMenu(Object clicked, boolean frameMode,
            boolean topLevel, boolean rootNode) {
        // A null node gets the array menu.
        if (clicked == null)
            return getArrayMenu();
        try {
            if (clicked instanceof FieldNode) {
                FieldNode node = (FieldNode) clicked;
                JComponent[] items = frameMode ? getWatchItems()
                        : getFieldItems();
                // Resets the four watchpoint entries so capabilities left over from a previous
                // node do not carry over. Instance-level watches (5, 6) are enabled only for
                // non-static fields.
                for (int i = 3; i < 7; ++i)
                    items[i].setEnabled(false);
                if (vm.canWatchFieldModification()) {
                    items[3].setEnabled(true);
                    if (!node.field.isStatic())
                        items[5].setEnabled(true);
                }
                if (vm.canWatchFieldAccess()) {
                    items[4].setEnabled(true);
                    if (!node.field.isStatic())
                        items[6].setEnabled(true);
                }
                ((JCheckBoxMenuItem) items[3])
                        .setState(hasModificationWatchpointFor(node, false));
                ((JCheckBoxMenuItem) items[4])
                        .setState(hasAccessWatchpointFor(node, false));
                ((JCheckBoxMenuItem) items[5])
                        .setState(hasModificationWatchpointFor(node, true));
                ((JCheckBoxMenuItem) items[6])
                        .setState(hasAccessWatchpointFor(node, true));
                boolean isObject = node.value != null
                        && node.value instanceof ObjectReference;
                boolean j8Type = isObject
                        || node.computeType() instanceof ReferenceType;
                items[8].setEnabled(isObject);
                items[9].setEnabled(j8Type);
                items[10].setEnabled(j8Type);
                items[13].setEnabled(node.isVisible());
                items[14].setEnabled(isEditable(node));
                items[16].setEnabled(node.isVisible());
                items[17].setEnabled(node.isSimpleValue());
                // array
                if (node.value != null && node.value instanceof ArrayReference) {
                    items[0].setVisible(true);
                    items[1].setVisible(true);
                    items[2].setVisible(true);
                    boolean flag0 = arrayLength((ArrayReference) node.value) > node.maxChildren;
                    items[0].setEnabled(flag0);
                    items[1].setEnabled(flag0);
                } else {
                    items[0].setVisible(false);
                    items[1].setVisible(false);
                    items[2].setVisible(false);
                }
                return frameMode ? getWatchMenu() : getFieldMenu();
            } else if (clicked instanceof ValueNode) {
                JComponent[] items;
                if (frameMode) {
                    items = topLevel ? getFrameMenuItems() : getNodeItems();
                } else {
                    items = topLevel ? getValueMenuItems()
                            : getArrayNodeItems();
                }
                ValueNode node = (ValueNode) clicked;
                boolean isObject = node.value != null
                        && node.value instanceof ObjectReference;
                boolean j8Type = isObject
                        || node.computeType() instanceof ReferenceType;
                // Only object values can be edited, and an editor node can narrow that further.
                boolean editable = isObject;
                if (editable && (clicked instanceof ValueNodeEditor))
                    editable = ((ValueNodeEditor) clicked).isEditableValue();
                items[3].setEnabled(editable);
                items[4].setEnabled(j8Type);
                items[5].setEnabled(j8Type);
                items[7].setEnabled(!(clicked instanceof ValueNodeEditor)
                        && !(clicked instanceof StaticFieldsNode));
                items[8].setEnabled(node.isVisible());
                items[9].setEnabled(isEditable(node));
                items[11].setEnabled(node.isVisible());
                items[12].setEnabled(node.isSimpleValue());
                // array
                if (node.value != null && node.value instanceof ArrayReference) {
                    items[0].setVisible(true);
                    items[1].setVisible(true);
                    items[2].setVisible(true);
                    boolean flag0 = arrayLength((ArrayReference) node.value) > node.maxChildren;
                    items[0].setEnabled(flag0);
                    items[1].setEnabled(flag0);
                } else {
                    items[0].setVisible(false);
                    items[1].setVisible(false);
                    items[2].setVisible(false);
                }
                return frameMode ? (topLevel ? getFrameMenu() : getNodeMenu())
                        : (topLevel ? getValueMenu() : getArrayNodeMenu());
            }
        } catch (VMDisconnectedException ex) {
        }
        return null;
    }

    /**
     * For a tracked thread, only the pending count matters. An untracked thread counts as pending
     * only if the VM reports more than one suspension.
     */
    protected boolean hasPendingResume(ThreadReference threadReference) {
        ThreadState ts = (ThreadState) threadStates.get(threadReference);
        return (ts != null && ts.count > 0)
                || (ts == null && getSuspendCount(threadReference) > 1);
    }

    protected boolean isSuspended(ThreadReference threadReference) {
        ThreadState ts = (ThreadState) threadStates.get(threadReference);
        return ts != null && ts.count > 0;
    }

    protected int getPendingCount(ThreadReference threadReference) {
        ThreadState ts = (ThreadState) threadStates.get(threadReference);
        if (ts == null)
            return 0;
        return ts.count;
    }

    /**
     * Requires exactly one tracked suspension and exactly one in the VM. Either count alone is not
     * enough.
     */
    protected boolean isSingleSuspended(ThreadReference threadReference) {
        ThreadState ts = (ThreadState) threadStates.get(threadReference);
        return ts != null && ts.count == 1
                && getSuspendCount(threadReference) == 1;
    }

    /**
     * An untracked thread reports false here and from isSuspended.
     */
    protected boolean isRunning(ThreadReference threadReference) {
        ThreadState ts = (ThreadState) threadStates.get(threadReference);
        return ts != null && ts.count == 0;
    }

    /**
     * Clears the cached transport so the next getTransportName rescans. Any index other than 1
     * behaves like 2, and the two entries swap between preferred and fallback.
     */
    public static void chooseTransports(int deviceTypeIndex) {
        transportName = null;
        // 0 picks a default by platform
        if (deviceTypeIndex == 0)
            deviceTypeIndex = (Platform.isWindowsVariant()) ? 2 : 1;
        if (deviceTypeIndex == 1) {
            connectorName = stringTable[49];
            classPath = stringTable[48];
        } else {
            connectorName = stringTable[48];
            classPath = stringTable[49];
        }
    }

    public static String getTransportName() {
        // Transport choice follows the project state id, and changing it invalidates the cache.
        int status = MainFrame.getInstance().projectTabsAccessor()
                .getStateId();
        if (status != lastStatus) {
            lastStatus = status;
            chooseTransports(lastStatus);
        }
        if (transportName != null)
            return transportName;
        Object connector = null;
        List list;
        try {
            list = Bootstrap.virtualMachineManager().attachingConnectors();
        } catch (NoClassDefFoundError ign) {
            transportName = defaultTransport;
            return transportName;
        }
        if (list == null) {
            transportName = defaultTransport;
            return transportName;
        }
        Iterator iter = list.iterator();
        String dynamicRemoteTransport = defaultTransport;
        // An exact match on the preferred name wins immediately. Otherwise the fallback becomes a
        // transport matching the second name, or the first transport seen if there is no default.
        // A null result is not treated as cached, so the scan repeats on the next call.
        while (iter.hasNext()) {
            String transport = ((Connector) iter.next()).transport().name();
            if (transport.equals(connectorName)) {
                transportName = transport;
                return transport;
            } else if (dynamicRemoteTransport == null
                    || transport.equals(classPath))
                dynamicRemoteTransport = transport;
        }
        transportName = dynamicRemoteTransport;
        return transportName;
    }

    public static boolean isDefaultTransport(String transport) {
        // transport must be non-null.
        return transport.equals(defaultTransport);
    }

    public void setIgnoreErrors() {
        ignoreErrors = true;
    }

    public void showValue(Type type, Value value, Component anchor,
            String title) {
        ValueNodeEditor ve = new ValueNodeEditor(this, value);
        ve.type = type;
        openValueTree(ve, anchor, title, // title
                false, null, null, null);
    }

    private void openValueTree(ValueNode exp, Component anchor, String title,
            boolean persistent, String bookmark, Point loc, Scope scope) {
        // Taken before the title is defaulted, so it records only whether the caller supplied one.
        boolean hasTitle = (title != null);
        ValueNode node = exp;
        Object value = node.value;
        // A null value goes down the object path; the cast of null to ObjectReference is allowed.
        if (value instanceof ObjectReference || value == null) {
            ObjectReference objectRef = (ObjectReference) value;
            ValueNode valueNode = new ValueNodeEditor(this, node);
            if (title == null) {
                Value realValue = ((ValueNodeEditor) valueNode).value;
                if (realValue == null)
                    title = stringTable[25];
                else
                    title = valueTypeName(realValue);
            }
            if (!persistent)
                ((ValueNodeEditor) valueNode).setShowRoot(false);
            JTree tree = controller.openTree(valueNode, title, hasTitle,
                    persistent, anchor, bookmark, loc, scope);
            if (tree != null) {
                // Keeps the target object from being garbage collected while the tree shows it.
                // selectValue re-enables collection.
                disableCollection(objectRef);
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)
                                              model.getRoot();
                TreePath path = new TreePath(root);
                ValueNodeEditor exp2 = (ValueNodeEditor) valueNode;
                // Children are added before initialize, and nodeChanged then refreshes the root
                // row.
                exp2.addChildren(tree, model, path, tree.isExpanded(path),
                        false, false);
                ((ValueNodeEditor) valueNode).initialize(
                        InheritanceKind.NOT_APPLICABLE, false,
                        false, false, null, null, null, null, null,
                        false, null, null, 0);
                model.nodeChanged(root);
            }
        } else {	
            // Primitive values have no object to pin and no children to add.
            ValueNodeEditor valueNode = new ValueNodeEditor(this, node);
            if (title == null) {
                Value realValue = node.value;
                if (realValue == null)
                    title = stringTable[25];
                else
                    title = valueTypeName(realValue);
            }
            JTree tree = controller.openTree(valueNode, title, hasTitle,
                    persistent, anchor, bookmark, loc, scope);
            if (tree != null) {
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)
                                              model.getRoot();
                valueNode.initialize(InheritanceKind.NOT_APPLICABLE, false,
                        false, false, null, null, null, null, null,
                        false, null, null, 0);
                model.nodeChanged(root);
            }
        }
    }

    public void selectValue(Object node2) {
        ValueNode exp = (ValueNode) node2;
        // Undoes the pinning done when the tree opened. Failures are ignored because the object
        // may already be collected or the VM gone.
        if ((exp.value instanceof ObjectReference)) {
            try {
                enableCollection((ObjectReference) exp.value);
            } catch (ObjectCollectedException ignored) {
            } catch (VMDisconnectedException ignored) {
            } catch (VMOutOfMemoryException ignored) {
            }
        }
    }

    private int handleValueAction(TreePath path, Object client, Component parent, int item) {
        Field field = null;
        ObjectReference object = null;
        ClassType claxx = null;
        ArrayReference array = null;
        Object unusedValue = null;
        Type argType = null;
        String fName = null;
        if (client instanceof FieldNode) {
            FieldNode node = (FieldNode) client;
            field = node.field;
            object = (ObjectReference) node.owner;
            // A field node with no owner is a static field, so its declaring class stands in for
            // the instance.
            if (object == null) {
                claxx = node.classType;
            }
        } else if (client instanceof ArrayNode) {
            array = ((ArrayNode) client).arrayRef;
        } else if (client instanceof StaticFieldNode) {
        }
        try {
            if (client instanceof FieldNode) {
                // typeName is read before type(), so fName is set when type() throws
                // ClassNotLoadedException. The recovery below depends on that order.
                fName = field.typeName();
                argType = field.type();
            } else if (client instanceof ArrayNode) {
                ArrayType at = ((ArrayNode) client).arrayType;
                fName = at.componentTypeName();
                argType = at.componentType();
            } else if (client instanceof StaticFieldNode) {
                fName = ((StaticFieldNode) client).field.typeName();
                argType = ((StaticFieldNode) client).field.type();
            }
        } catch (ClassNotLoadedException x) {
            // load the class by name and use it as the type
            resumeVm();
            argType = findClassByName(fName, getSelectedThread());
            suspendVm();
            if (argType == null) {
                MessageDialog
                        .showAlert(controller, stringTable[46] + fName
                                + stringTable[212]);
                return NONE;
            }
        } catch (ObjectCollectedException x2) {
            MessageDialog.showAlert(parent, stringTable[211]);
           return NONE;
        } catch (VMDisconnectedException x2) {
            MessageDialog.showAlert(parent, stringTable[74]);
            return NONE;
        } catch (VMOutOfMemoryException x2) {
            MessageDialog.showAlert(parent, stringTable[145]);
            return NONE;
        }
        NodeContext context = new NodeContext(this, getSelectedFrame(), vm,
                client, field, object, claxx, array, fName);
        String compName = null;
        // The component type name is passed only for array-typed targets.
        if (argType != null && argType instanceof ArrayType)
            compName = arrayTypeName((ArrayType) argType);
        String fullPath = null;
        if (client instanceof ValueNode) {
            Value val = ((ValueNode) client).value;
            // A null value has no tree path worth using, so its type name is used instead.
            if (val == null)
                fullPath = typeName(((ValueNode) client).computeType());
            else if (path != null)
                fullPath = TreePathUtil.pathToName(path);
        }   
        // The VM runs while the editor dialog is open. The result is STATE_FINISHED only if the
        // editor reports success.
        resumeVm();
        boolean result = controller.showFieldEditor(fName, compName,
                context,
                fullPath,
                parent);
        suspendVm();
        return result ? STATE_FINISHED : NONE;
    }

    private void copyPathText(TreePath path, Component parent, int item) {
        String s = TreePathUtil.pathToName(path);
        if (s != null) {
            StringSelection ss = new StringSelection(s);
            ClipboardUtil.setClipboardContents(
                    Toolkit.getDefaultToolkit().getSystemClipboard(), ss, ss,
                    true, parent);
        }
    }

    private void openInspector(TreePath path, ValueNode node, Component parent,
            Scope scope, int item) {
        String fullPath = TreePathUtil.pathToName(path);
        ValueNodeEditor node2 = new ValueNodeEditor(this, node);
        node2.displayName = fullPath;
        node2.initialize(InheritanceKind.NOT_APPLICABLE, false, false, false,
                null, null, null, null, null, false, null, null, 0);
        ValueNodeEditor exp22 = node2;
        resumeVm();
        controller.openTreeFor(fullPath, (ViewerRoot) exp22, parent, scope);
        suspendVm();
    }

    private void copyValueText(Object node, Component parent, int actionKind) {
        String s = ((ValueNode) node).getData();
        if (s != null) {
            StringSelection ss = new StringSelection(s);
            ClipboardUtil.setClipboardContents(
                    Toolkit.getDefaultToolkit().getSystemClipboard(), ss, ss,
                    true, parent);
        }
    }

    private int expandArrayNode(Object node, Component parent, int item,
            JTree tree, TreePath path) {
        // Expands first so the chosen element can be shown.
        if (!tree.isExpanded(path))
            tree.expandPath(path);
        ValueNode node2 = (ValueNode) node;
        if (node2.value == null || !(node2.value instanceof ArrayReference))
            return NONE;
        int length = arrayLength((ArrayReference) node2.value);
        // The prompt's upper bound is the last index. A negative answer cancels, and larger
        // answers are clamped. For example, length 10 allows 0–9, and an entry of 12 becomes 9.
        int i = IntegerInputDialog.prompt(parent, length - 1);
        if (i < 0)
            return NONE;
        if (i >= length) // clamp to the last index
            i = length - 1;
        node2.index = i;
        return STATE_FINISHED;
    }

    // strips the package prefix, ignoring dots inside generic parameters
    private static String simpleTypeName(String name) {
        // Example: "java.util.Map<java.lang.String,java.lang.Integer>" has '<' at 13, and the last
        // dot before it is at 9, giving "Map<java.lang.String,java.lang.Integer>". A name with no
        // dot is returned unchanged.
        int index = name.indexOf('<');
        if (index < 0)
            index = name.length();
        int i = name.lastIndexOf('.', index);
        if (i >= 0)
            name = name.substring(i + 1);
        return name;
    }

    private void showError(Component parent) {
        StringBuffer sb = new StringBuffer();
        sb.append(stringTable[183]);
        sb
                .append((hostName != null) ? stringTable[205]
                        + hostName + ")"
                        : "");
        MessageDialog.showAlert(parent, sb.toString());
    }

    private int invokeValueAction(TreePath path, Object client, Component parent, int item) {
        int result;
        if (depthLimit != 0) {
            showError(parent);
            return 0;
        }
        if (MainFrame.isFeatureEnabled()) {
            MessageDialog.showAlert(parent,
                    stringTable[177]);
            return NONE;
        }
        if (client instanceof ValueNode) {
            String fullPath = null;
            // With no value, the statement is the declared type's name, and an unknown type aborts
            // with NONE.
            if (((ValueNode) client).value == null) {
                Type type = ((ValueNode) client).computeType();
                if (type == null)
                    return 0;
                fullPath = typeName(type);
            } else {
                if (path != null)
                    fullPath = TreePathUtil.pathToName(path);
                if (fullPath == null)
                    fullPath = stringTable[189]
                            + typeName(((ValueNode) client)
                                    .computeType());
            }
            result = evaluateNode((ValueNode) client, parent, item, fullPath);
        } else {
            // Any client that is not a ValueNode must be a String.
            result = evaluateName((String) client, parent, item);
        }
        // When nothing was done, the controller may resume the target.
        if (result == NONE && this.controller != null)
            this.controller.resumeIfIdle();
        return result;
    }

    private int evaluateNode(ValueNode node, Component parent, int item,
            String statement) {
        Type j8 = node.computeType();
        // Only reference types can be evaluated.
        if (!(j8 instanceof ReferenceType))
            return NONE;
        ReferenceType j16 = (ReferenceType) j8;
        ObjectReference value = (ObjectReference) node.value;
        // For a null value, both types fall back to the declared type. A non-null value whose
        // runtime type cannot be found is refused.
        ReferenceType referenceType = value == null ? j16
                : referenceTypeOf(value);
        if (value != null && referenceType == null) {
            MessageDialog.showAlert(parent,
                    stringTable[188]);
            return NONE;
        }
        // a static context uses the declared type in place of an instance
        Object target = value;
        if (value == null) {
            target = j16;
        }
        return evaluateAndDisplay(target, referenceType, j16, parent, item,
                statement, node.children);
    }

    // looks up a class by name; with bit 2 of item set, an unqualified
    // name is retried with a prefix
    private int evaluateName(String refname, Component parent, int item) {
        // For example, item 3 has bit 2 set (3 & 2 = 2). Names that already contain a dot are
        // never retried.
        boolean def = (item & 2) != 0;
        Type type = resolveType(refname, true);
        if (type == null) {
            if (!def || refname.indexOf('.') >= 0) {
                MessageDialog
                        .showAlert(parent, stringTable[46]
                                + refname + stringTable[20]);
                return NONE;
            }
            String originalName = refname;
            refname = stringTable[16]
                    + refname;
            type = resolveType(refname, true);
            if (type == null) {
                // The message reports the name the user typed, not the prefixed one.
                MessageDialog
                        .showAlert(parent, stringTable[46]
                                + originalName + stringTable[20]);
                return NONE;
            }
        }
        // Resolved types that are not reference types are refused.
        if (!(type instanceof ReferenceType)) {
            MessageDialog.showAlert(parent,
                    "\"" + refname + stringTable[86]);
            return NONE;
        }
        ReferenceType ref = (ReferenceType) type;
        return evaluateAndDisplay(type, ref, ref, parent, item, refname, null);
    }

    private Type resolveType(String refname, boolean fetch) {
        List classes = findClassesByName(refname);
        String name = refname;
        int count = classes.size();
        // When several loaded classes share the name, the first one in the list is used.
        if (count > 0) {
            Type type = (Type) classes.get(0);
            // Only non-array reference types are prepared; array types are returned as found.
            if (fetch)
                if (type instanceof ReferenceType
                        && !(type instanceof ArrayType))
                    ensurePrepared((ReferenceType) type, name);
            return type;
        }
        // If nothing is loaded, the lookup runs with the VM resumed, and its result may be null.
        resumeVm();
        ReferenceType type = findClassByName(name, getSelectedThread());
        suspendVm();
        return type;
    }

    private void ensurePrepared(ReferenceType type, String name) {
        // A failure while checking counts as not prepared, so the lookup below still runs.
        try {
            if (type.isPrepared())
                return;
        } catch (Exception e) {
        }
        resumeVm();
        // Called only to get the class prepared; the result is discarded.
        findClassByName(name, getSelectedThread());
        suspendVm();
    }

    public int runCommand(String mainClass, String[] args, boolean useSwap,
            Component context) {
        return confirmAndRun(context, mainClass, args, useSwap);
    }

    public static int confirmAndRun(Component requestor, String execName,
            String[] args, boolean focus) {
        int rc;
        ViewerHandler handler = MainFrame.getInstance().getActiveHandler();
        boolean active = MainFrame.getInstance().hasActiveSession();
        // Without an active handler and session, there is nothing to confirm or stop.
        if (handler == null || !active)
            return STATE_FINISHED;
        rc = MessageDialog.askQuestion(requestor,
                stringTable[217],
                stringTable[214],
                stringTable[215],
                stringTable[216]).getChoice();
        // Choice 1 returns STATE_FINISHED, and choice 2 or dismissal returns STATE_PAUSED. Any
        // other choice stops the secondary instance and launches.
        if (rc == 1)
            return STATE_FINISHED;
        if (rc == 2 || rc == MessageDialog.DISMISSED) {
            return STATE_PAUSED;
        }
        // Captured before stopping so the same task can be resumed afterwards.
        PendingTask pendingTask = DocumentWindow.getPendingTask();
        CommandLauncher secondaryInstance = CommandLauncher
                .getSecondaryInstance();
        secondaryInstance.stop();
        // If the instance is still active after stop, launching is refused with STATE_STEPPING.
        if (CommandLauncher.getSecondaryInstance().isActive()) {
            MessageDialog
                    .showAlert(
                            requestor,
                            stringTable[218]);
            return STATE_STEPPING;
        }
        LaunchTask worker = new LaunchTask(execName, args, focus, requestor);
        // The worker is registered before the task resumes so that it sees the following events.
        MainFrame.getInstance().addListener(worker);
        DocumentWindow.resumeTask(requestor, pendingTask);
        return STATE_RUNNING;
    }

    final boolean runMethod(String name, String[] args, boolean useSwap,
            Component context) {
        // Type resolution needs a suspended VM. Once the suspend succeeds, the VM is resumed
        // before any error is reported, so every later return leaves it running.
        if (!suspendVm()) {
            MessageDialog.showAlert(context,
                    stringTable[152]);
            return false;
        }
        Type type = resolveType(name, true);
        resumeVm();
        if (type == null) {
            MessageDialog.showAlert(context,
                    stringTable[46]
                            + name + stringTable[20]);
            return false;
        }
        if (!(type instanceof ReferenceType)) {
            MessageDialog.showAlert(context, "\"" + name
                    + stringTable[86]);
            return false;
        }
        ReferenceType referenceType = (ReferenceType) type;
        List list = referenceType.methodsByName(stringTable[138],
                stringTable[155]);
        if (list.size() == 0) {
            MessageDialog.showAlert(context, "\"" + name
                    + stringTable[153]);
            return false;
        }
        // When several methods match the name and signature, the first one is used.
        com.sun.jdi.Method primaryMeth = (com.sun.jdi.Method) list.get(0);
        List allMethods = collectMethods(null, referenceType, referenceType,
                false);
        List typeplates = buildTypeChain((Type) referenceType, (Type) referenceType);
        return invokeMethod(new MethodItem(primaryMeth, null, referenceType,
                referenceType, allMethods, typeplates, null), null, args,
                null, false,
                useSwap,
                null,
                context, stringTable[154]);
    }
}
