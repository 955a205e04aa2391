package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.WatchpointRequest;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Debugger session controller: thread and stack views, watch expressions and field watchpoints.
 */
public class Globals implements ViewerHandler, ActionListener, ItemResolver, Dispatcher {
    private static boolean debugEnabled = false;
    private static boolean hideSystemThreads = false;

    VirtualMachine vm;
    EventRequestManager requestManager;
    EditorCallback controller;
    private boolean autoResume = true;
    Map threadStates = new HashMap();

    public static final int NONE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STEPPING = 3;
    public static final int STATE_FINISHED = 4;
    private Map classFilters = new HashMap();
    static int connectCount;
    private boolean active2;
    int depth;
    private boolean attached;
    private boolean listening;
    private int eventIndex = 0;
    private int pendingEventCount = 0;
    private int mode = STATE_PAUSED;
    private ThreadReference lastThread2;
    Map stepRequests;
    private ThreadReference currentThread2;
    private List breakpointList;
    private ThreadReference pendingClassThread;
    private String lastCommand;
    private int lastLine;
    private Map fieldCache = new HashMap();
    /**
     * Maps each Field to one shared access watchpoint request. The entry's cache keys are the
     * watched instances, and a null key means every instance; the values are unused.
     */
    private Map accessWatchpoints = new HashMap();
    private Map modWatchpoints = new HashMap();
    private JComponent[] fullMenuItems;
    private ActionResult fullMenu;
    private JComponent[] debugMenuItems;
    private ActionResult debugMenu;
    private JComponent[] compactMenuItems;
    private ActionResult compactMenu;
    private JComponent[] listButtons;
    private ActionResult listModel;

    private void refreshTree(boolean skipCompute) {
        DefaultTreeModel model = (DefaultTreeModel) controller.getStackTree().getModel();
        refreshNodes((DefaultMutableTreeNode) model.getRoot(), model, skipCompute);
    }

    private void refreshNodes(
            DefaultMutableTreeNode node,
            DefaultTreeModel model,
            boolean skipCompute) {
        int childCount = node.getChildCount();

        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            Object info = child.getUserObject();

            // Thread nodes are not recursed into; only non-thread nodes have their children
            // refreshed.
            if (info instanceof ThreadNode) {
                ThreadNode threadNode = (ThreadNode) info;
                Integer key = threadSortKey(threadNode.thread, skipCompute);
                String suffix = describeMonitors(threadNode.thread);

                // Integer keys are compared with equals, because boxed values outside the small
                // cache differ by identity. A node is repainted only when its key or monitor
                // suffix changed.
                if (!key.equals(threadNode.pendingCount) || !suffix.equals(threadNode.suffix)) {
                    updateThreadInfo(threadNode, key, suffix, skipCompute);
                    model.nodeChanged(child);
                }
            } else {
                if (info instanceof ValueNode) {
                    refreshDisplay((ValueNode) info);
                }

                refreshNodes(child, model, skipCompute);
            }
        }
    }

    /**
     * Events are processed before suspending. If suspendVm fails, nothing is updated and no resume
     * is issued.
     */
    public void refresh() {
        processEvents(true, false);

        if (!suspendVm()) {
            return;
        }

        updateSelectedItem(false);
        resumeVm();
    }

    private void updateSelectedItem(boolean skipRefresh) {
        JList list = controller.getListView();
        int selectedIndex = list.getSelectedIndex();
        StackFrameInfo frameInfo = null;

        if (selectedIndex == -1) {
            controller.getVariableTree().setEnabled(false);
            controller.setAllEnabled(false);
            MainFrame.clearMessage();
        } else {
            frameInfo = (StackFrameInfo) list.getModel().getElementAt(selectedIndex);

            if (frameInfo.isFailed()) {
                controller.getVariableTree().setEnabled(false);
                controller.setAllEnabled(false);

                return;
            }

            controller.getVariableTree().setEnabled(true);
            controller.setAllEnabled(true);

            if ((frameInfo.lineNumber >= 0) && !skipRefresh) {
                String className = frameInfo.className;
                // Inner class names are cut at the first '$' so the source of the top-level class
                // is opened; "Outer$Inner" becomes "Outer". A name starting with '$' is kept whole
                // because indexOf must be above 0.
                int indexOf = className.indexOf('$');

                if (indexOf > 0) {
                    className = className.substring(0, indexOf);
                }

                // A path cached for the class overrides the one derived from the class and file
                // names.
                String s = (String) fieldCache.get(className);

                if (s != null) {
                    // The line number is OR-ed into the low bits next to a flag bit; line 42
                    // becomes 0x1000002A.
                    if (
                            ResourceUtil.openResourceWithFlags(
                                    s,
                                    getCacheDirectory(),
                                    0x10000000 | frameInfo.lineNumber,
                                    -1,
                                    -1,
                                    -1,
                                    false,
                                    false,
                                    0L) == null) {
                        MainFrame.clearMessage();
                    }
                } else {
                    if (
                            ResourceUtil.openResourceWithFlags(
                                    SourcePaths.classToPath(className, frameInfo.fileName),
                                    getCacheDirectory(),
                                    0x10000000 | frameInfo.lineNumber,
                                    -1,
                                    -1,
                                    -1,
                                    false,
                                    false,
                                    0L) == null) {
                        MainFrame.clearMessage();
                    }
                }
            } else if (!skipRefresh) {
                MainFrame.clearMessage();
            }
        }

        ThreadReference reference = getSelectedThread();

        if (reference == null) {
            return;
        }

        if (
                (getSuspendCount(reference) == STATE_PAUSED)
                        && (getSuspendCount2(reference) == 1)) {
            StackFrameInfo2 frame = getSelectedFrame();

            if (frame == null) {
                return;
            }

            // The fourth argument counts the selected frame from the bottom of the list; with 5
            // frames and index 0 selected it is 4.
            refreshVariables(
                    frameInfo,
                    selectedIndex,
                    (list.getModel().getSize() - selectedIndex) - 1,
                    0,
                    false);
            // Paired with the suspendVm below, so the VM is suspended again when control returns
            // to refresh, which then resumes it.
            resumeVm();

            if (controller != null) {
                for (int i = 0; i < controller.countTableRows(); i++) {
                    String s = controller.getLabelAt(i);
                    evaluateWatch(controller.getTreeAt(i), s, false);
                    controller.refreshRow(i);
                }
            }

            MethodScope scope = new MethodScope(frame);
            int i = (controller == null) ? 0 : controller.getCount();

            if (i > 0) {
                DebugSession session = new DebugSession(frame, reference, this);

                for (int i1 = 0; (i1 < i) && (controller != null); i1++) {
                    // Watches whose scope does not match the current method are relabelled and
                    // given a context without being evaluated.
                    if (!controller.checkScope(i1, scope)) {
                        controller.renameAt(i1, stringTable[71]);
                        controller.setContext(i1, session, false, false);
                    } else {
                        String s = controller.getStoredLabel(i1);
                        Object o = evaluateWatch(controller.getSharedTreeAt(i1), s, true);

                        if (o instanceof Boolean) {
                            controller.setContext(
                                    i1,
                                    session,
                                    ((Boolean) o).booleanValue(),
                                    true);
                        } else {
                            controller.renameAt(i1, (String) o);
                            controller.setContext(i1, session, false, false);
                        }
                    }
                }
            }

            if (controller != null) {
                // setReadOnly brackets the root updates that follow and is cleared after the VM is
                // suspended again.
                controller.setReadOnly(true);
            }

            int i1 = (controller == null) ? 0 : controller.getTotalCount();

            for (int i2 = 0; i2 < i1; i2++) {
                JTree tree = controller.getTreeAtRow(i2);
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
                TreePath path = new TreePath(root);
                RootNodeData userObject = (RootNodeData) root.getUserObject();

                if (userObject != null) {
                    userObject.updateNode(
                            tree,
                            model,
                            path,
                            tree.isExpanded(path),
                            false,
                            false);
                    model.nodeChanged(root);

                    if (getSuspendCount(reference) == STATE_RUNNING) {
                        controller.setContextAt(
                                i2,
                                new DebugSession(frame, reference, this));
                    }
                }

                if (controller == null) {
                    break;
                }
            }

            suspendVm();

            if (controller != null) {
                controller.setReadOnly(false);
            }
        } else {
            depth = 4;
        }
    }

    /**
     * Re-evaluates a watch expression in the selected frame and updates its tree root. The result
     * is TRUE when debuggable and the value is new or differs by sameValue, or when the root is
     * created. A String is returned for a WrappedValue in debuggable mode, and FALSE in other
     * cases.
     */
    public Object evaluateWatch(WatchTree watchTree, String string, boolean debuggable) {
        // A null expression is not evaluated. In debuggable mode the result reports only whether
        // the root already holds a value.
        if (string == null) {
            if (debuggable) {
                return ((DefaultMutableTreeNode) ((DefaultTreeModel) watchTree.getModel()).getRoot()).getUserObject() != null
                        ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            return Boolean.FALSE;
        }

        StackFrameInfo2 frame = getSelectedFrame();
        TypedValue result = JdiHelper.evaluateValue(
                null,
                string,
                frame,
                vm,
                this,
                null,
                0,
                null,
                null);
        Value value = result.value;
        // Returns before any tree change, so a wrapped result leaves the previous value and label
        // in place.
        if (debuggable && (value instanceof WrappedValue)) {
            return ((WrappedValue) value).getText();
        }

        watchTree.setSecondaryScope(new MethodScope(frame));

        // The new value is pinned before the previous one is released, and only in debuggable
        // mode. The matching enableCollection below is also gated on debuggable.
        if (debuggable && (value instanceof ObjectReference)) {
            disableCollection((ObjectReference) value);
        }

        DefaultTreeModel model = (DefaultTreeModel) watchTree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        TreePath path = new TreePath(root);
        controller.setReadOnly(true);

        RootNodeData userObject = (RootNodeData) root.getUserObject();
        int changedFlag = 0;
        boolean valueChanged = false;
        RootNodeData rootData;

        if (userObject != null) {
            if (
                    debuggable && (userObject.value != null)
                            && (userObject.value instanceof ObjectReference)) {
                enableCollection((ObjectReference) userObject.value);
            }

            // valueChanged drives the change flag passed to setValueInfo. It uses valuesEqual,
            // while the returned flag uses sameValue, so the two can differ.
            if (
                    ((value == null) && (userObject.value != null))
                            || ((value != null)
                            && !valuesEqual(value, userObject.value))) {
                valueChanged = true;
            }

            if (debuggable) {
                changedFlag = !sameValue(userObject.value, (Value) value) ? 1 : 0;
            }

            rootData = userObject;
            rootData.clearValue();
            rootData.value = (Value) value;
        } else {
            // A first evaluation always counts as changed.
            changedFlag = 1;
            rootData = new RootNodeData(this, (Value) value);
            root.setUserObject(rootData);
            ((Expression) watchTree).expandPath(path, false);
        }

        if (result.type != null) {
            rootData.type = result.type;
        }

        // bit 4 marks an expression that needs no enclosing parentheses
        if ((result.slot & 4) != 0) {
            rootData.setLabel(string);
        } else {
            rootData.setLabel("(" + string + ")");
        }

        rootData.updateNode(watchTree, model, path, watchTree.isExpanded(path), false, false);
        rootData.setValueInfo(
                ExpressionKind.NOT_APPLICABLE,
                false,
                false,
                valueChanged,
                null,
                null,
                null,
                null,
                null,
                false,
                null,
                null,
                0);
        model.nodeChanged(root);
        controller.setReadOnly(false);
        return (changedFlag != 0) ? Boolean.TRUE : Boolean.FALSE;
    }

    public void detachTree(JTree tree) {
        Object o = getRootObject(tree);

        if ((o != null) && (o instanceof ObjectReference)) {
            enableCollection((ObjectReference) o);
        }
    }

    /**
     * Pins the displayed object so the reference stays usable while the tree shows it; detachTree
     * releases it again.
     */
    public void attachTree(JTree tree) {
        Object o = getRootObject(tree);

        if ((o != null) && (o instanceof ObjectReference)) {
            disableCollection((ObjectReference) o);
        }
    }

    private Object getRootObject(JTree tree) {
        RootNodeData userObject =
                (RootNodeData) ((DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot()).getUserObject();

        if ((userObject != null) && (userObject.value != null)) {
            return userObject.value;
        }

        return null;
    }

    private void ensureSelection() {
        JList list = controller.getListView();
        int selectedIndex = list.getSelectedIndex();

        // With nothing selected, the first frame is selected programmatically between setModified
        // calls. An empty list leaves the views untouched.
        if ((selectedIndex == -1)
                && (list.getModel().getSize() > 0)) {
            controller.setModified(true);
            list.setSelectedIndex(0);
            controller.setModified(false);
            updateSelectedItem(false);
            list.ensureIndexIsVisible(0);
        } else if ((selectedIndex >= 0)
                && (list.getModel().getSize() > 0)) {
            updateSelectedItem(false);
            list.ensureIndexIsVisible(selectedIndex);
        }
    }

    /**
     * Returns 2 when the step is set up. It returns 0 for a non-thread argument, a thread that is
     * not suspended, or no active document.
     */
    private int handleStep(Object object) {
        if ((object == null) || !(object instanceof ThreadReference)) {
            return 0;
        }

        ThreadReference reference = (ThreadReference) object;

        if (!isSuspended(reference)) {
            MessageDialog.showAlert(
                    controller,
                    stringTable[219]);

            return 0;
        }

        mode = STATE_PAUSED;
        eventIndex = 0;
        pendingEventCount = 0;
        lastThread2 = null;

        NamedCode docInfo = DocumentWindow.getActiveDocumentInfo(true);

        if (docInfo == null) {
            return 0;
        }

        String name = docInfo.name;
        int line = docInfo.code;
        currentThread2 = reference;
        resumeThread(reference);

        // JDI allows only one step request per thread, so an older one is removed before new
        // requests are made.
        StepRequest request =
                (StepRequest) stepRequests.remove(reference);

        if (request != null) {
            deleteRequest(request);
        }

        List list = findClassesByName(name);

        // When no class of that name is loaded yet, the thread, name and line are stored instead
        // of creating breakpoints.
        if (list.size() == 0) {
            pendingClassThread = reference;
            lastCommand = name;
            lastLine = line;
        } else {
            List list1 = new ArrayList();
            list1.add(Integer.valueOf(line));
            breakpointList =
                    createBreakpointsForTypes(
                            list.iterator(),
                            list1);
        }

        return 2;
    }

    /**
     * Adds the watch when debuggable is true and removes it otherwise. Returns 8 on success, and 0
     * when there is no request manager or the VM is disconnected or out of memory.
     */
    private int setWatchpoint(
            String string,
            Object fieldItem,
            boolean debuggable) {
        if (requestManager == null) {
            return 0;
        }

        Field field = ((FieldWatchItem) fieldItem).field;
        Value target = ((FieldWatchItem) (FieldWatchItem) fieldItem).value;

        // This prefix widens the watch to every instance by using the null key.
        if (string.startsWith(stringTable[81])) {
            target = null;
        }

        try {
            WatchpointEntry entry;

            if (debuggable) {
                if (string.endsWith(stringTable[80])) {
                    entry = (WatchpointEntry) modWatchpoints.get(field);

                    // Only the first target for a field creates and enables a JDI request; later
                    // targets just add a key, and adding a duplicate target changes nothing.
                    if (entry == null) {
                        WatchpointRequest request =
                                requestManager.createModificationWatchpointRequest(field);
                        request.enable();
                        entry = new WatchpointEntry(null);
                        modWatchpoints.put(field, entry);
                        entry.request = request;
                    }

                    entry.cache.put(target, null);
                } else {
                    entry = (WatchpointEntry) accessWatchpoints.get(field);

                    if (entry == null) {
                        WatchpointRequest request =
                                requestManager.createAccessWatchpointRequest(field);
                        request.enable();
                        entry = new WatchpointEntry(null);
                        accessWatchpoints.put(field, entry);
                        entry.request = request;
                    }

                    entry.cache.put(target, null);
                }
            } else {
                // Removal expects an entry made earlier by an add for the same field and kind,
                // since the lookup result is used without a null check.
                if (string.endsWith(stringTable[80])) {
                    entry = (WatchpointEntry) modWatchpoints.get(field);
                    entry.cache.remove(target);

                    // The JDI request is deleted only when its last target is gone, so other
                    // targets on the same field keep firing.
                    if (entry.cache.isEmpty()) {
                        modWatchpoints.remove(field);
                        deleteRequest(entry.request);
                    }
                } else {
                    entry = (WatchpointEntry) accessWatchpoints.get(field);
                    entry.cache.remove(target);

                    if (entry.cache.isEmpty()) {
                        accessWatchpoints.remove(field);
                        deleteRequest(entry.request);
                    }
                }
            }

            return 8;
        } catch (VMDisconnectedException | VMOutOfMemoryException e) {
            return 0;
        }
    }

    /**
     * Iterator.remove keeps the iteration valid while emptied entries are dropped and their
     * requests deleted.
     */
    private void removeEmptyWatchpoints() {
        Iterator iterator = modWatchpoints.entrySet().iterator();

        while (iterator.hasNext()) {
            WatchpointEntry entry =
                    (WatchpointEntry) ((Map.Entry) iterator.next()).getValue();

            if (entry.cache.isEmpty()) {
                iterator.remove();
                deleteRequest(entry.request);
            }
        }

        Iterator iterator1 = accessWatchpoints.entrySet().iterator();

        while (iterator1.hasNext()) {
            WatchpointEntry entry =
                    (WatchpointEntry) ((Map.Entry) iterator1.next()).getValue();

            if (entry.cache.isEmpty()) {
                iterator1.remove();
                deleteRequest(entry.request);
            }
        }
    }

    /**
     * Classifies how type1 relates to type2. A null type1, a non-reference type2 or equal types
     * all give CLASS. Lookup failures in the VM give NONE instead of throwing.
     */
    protected static ExpressionKind typeRelation(
            ReferenceType type1,
            Type type2) {
        if (type1 == null) {
            return ExpressionKind.CLASS;
        }

        if (!(type2 instanceof ReferenceType)) {
            return ExpressionKind.CLASS;
        }

        try {
            if (type1.equals(type2)) {
                return ExpressionKind.CLASS;
            }

            if ((type1 instanceof ClassType)
                    && (type2 instanceof ClassType)) {
                ClassType type3 = getSuperclass((ClassType) type2);

                while (type3 != null) {
                    if (type1.equals(type3)) {
                        return ExpressionKind.SUPER;
                    }

                    type3 = getSuperclass(type3);
                }

                // Two classes where type1 is not a proper superclass of type2 give SUB, even when
                // they are unrelated.
                return ExpressionKind.SUB;
            }

            if ((type1 instanceof InterfaceType)
                    && (type2 instanceof ClassType)) {
                if (
                        ((ClassType) type2).allInterfaces().indexOf(
                                type1) >= 0) {
                    return ExpressionKind.INTERFACE;
                }

                return ExpressionKind.SUB_INTERFACE;
            }

            if (type1 instanceof ClassType) {
                if (
                        (type2 instanceof InterfaceType)
                                && (((ClassType) type1).allInterfaces().indexOf(
                                        type2) >= 0)) {
                    return ExpressionKind.IMPLEMENTATION;
                }

                // Checked only after the interface test fails, so this name match gives SUPER for
                // any interface type2.
                if (typeName((Type) type1).equals(stringTable[78])) {
                    return ExpressionKind.SUPER;
                }

                return ExpressionKind.NONE;
            }

            // The casts here and below require both types to be interfaces; every class pairing
            // has returned above.
            if (
                    implementsInterface(
                            (InterfaceType) type1,
                            (InterfaceType) type2)) {
                return ExpressionKind.SUPER;
            }

            if (
                    implementsInterface(
                            (InterfaceType) type2,
                            (InterfaceType) type1)) {
                return ExpressionKind.SUB;
            }

            return ExpressionKind.NONE;
        } catch (
                ClassNotPreparedException | ObjectCollectedException |
                        VMDisconnectedException | VMOutOfMemoryException e) {
            return ExpressionKind.NONE;
        }
    }

    /**
     * True when type1 is among type2's superinterfaces at any depth. The recursion has no visited
     * set and relies on the interface hierarchy being acyclic. A null list means no
     * superinterfaces.
     */
    private static boolean implementsInterface(
            InterfaceType type1,
            InterfaceType type2) {
        List list = getSuperinterfaces(type2);

        if (list == null) {
            return false;
        }

        if (list.contains(type1)) {
            return true;
        }

        for (int i = 0; i < list.size(); i++) {
            if (implementsInterface(type1, (InterfaceType) list.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Signed getSuperclass distance between two classes. It is 0 when they are equal, negative
     * when type1 is above type2, and positive when type2 is above type1. Unrelated classes, or a
     * VM failure, give 10000, and non-class types give 0. If type2's superclass is type1 the
     * result is -1; if type1 sits three steps below type2 it is 3.
     */
    protected static int inheritanceDistance(
            ReferenceType type1,
            ReferenceType type2) {
        if ((type1 instanceof ClassType)
                && (type2 instanceof ClassType)) {
            int i = 0;
            ClassType type3 = (ClassType) type2;

            try {
                // Walks up from type2 and counts down, so finding type1 here yields zero or a
                // negative step count.
                while (type3 != null) {
                    if (safeEquals((Object) type1, (Object) type3)) {
                        return i;
                    }

                    type3 = getSuperclass(type3);
                    i--;
                }

                int i1 = 0;
                ClassType type4 = (ClassType) type1;

                // Walks up from type1 and counts up, so finding type2 here yields a positive step
                // count.
                while (type4 != null) {
                    if (safeEquals((Object) type2, (Object) type4)) {
                        return i1;
                    }

                    type4 = getSuperclass(type4);
                    i1++;
                }

                return 10000;
            } catch (
                    ObjectCollectedException | VMDisconnectedException |
                            VMOutOfMemoryException e) {
                return 10000;
            }
        }

        return 0;
    }

    /**
     * Access check driven by the modifiers code. 2 admits only public members. 4 moves to type1's
     * superclass and continues as 0. 3 admits protected members and otherwise continues as 1.
     * Private members pass only under code 0.
     */
    private static boolean isAccessible(
            Type type1,
            ReferenceType type2,
            ReferenceType type3,
            Accessible accessible,
            int modifiers) {
        if (accessible.isPublic()) {
            return true;
        }

        if (modifiers == 2) {
            return false;
        }

        if (modifiers == 4) {
            if (!(type1 instanceof ClassType)) {
                return false;
            }

            modifiers = 0;
            type1 = getSuperclass((ClassType) type1);
        }

        if (modifiers == 3) {
            if (accessible.isProtected()) {
                return true;
            }

            modifiers = 1;
        }

        if (type1 == null) {
            return false;
        }

        if (accessible.isPrivate()) {
            if (modifiers != 0) {
                return false;
            }

            return findSubtypes(type1, type2);
        }

        // Same-package access is decided before the protected check below, so any non-private
        // member passes here.
        if (getPackageName((Type) type2).equals(getPackageName(type1))) {
            return true;
        }

        if (modifiers == 1) {
            return false;
        }

        if (accessible.isPackagePrivate()) {
            return false;
        }

        // Protected access: some type in type1's enclosing chain must be a subtype of type3, and
        // type2 must be a subtype of that same type.
        for (Type type4 = type1; type4 != null; type4 = enclosingType(type4)) {
            if (
                    (type4 instanceof ReferenceType)
                            && isSubtype((ReferenceType) type4, type3)
                            && isSubtype(type2, (ReferenceType) type4)) {
                return true;
            }
        }

        return false;
    }

    private boolean hasAccessWatchpoint(FieldWatchItem item) {
        if (accessWatchpoints == null) {
            return false;
        }

        WatchpointEntry entry =
                (WatchpointEntry) accessWatchpoints.get(item.field);

        if (entry == null) {
            return false;
        } else {
            // A watch on every instance, stored under the null key, also counts as a watch on this
            // particular instance.
            return entry.cache.containsKey(null) || entry.cache.containsKey(item.value);
        }
    }

    private boolean isFieldAccessWatched(
            Field field,
            ObjectReference reference) {
        if (accessWatchpoints == null) {
            return false;
        }

        WatchpointEntry entry = (WatchpointEntry) accessWatchpoints.get(field);

        if (entry == null) {
            return false;
        } else {
            return entry.cache.containsKey(null) || entry.cache.containsKey(reference);
        }
    }

    private boolean hasAccessWatchpointFor(
            FieldWatchItem item,
            boolean debuggable) {
        WatchpointEntry entry =
                (WatchpointEntry) accessWatchpoints.get(item.field);

        if (entry == null) {
            return false;
        } else {
            // Unlike hasAccessWatchpoint, this separates the two scopes. debuggable checks only
            // the every-instance key, and otherwise only this instance's key is checked.
            return (debuggable && entry.cache.containsKey(null))
                    || (!debuggable && entry.cache.containsKey(item.value));
        }
    }

    private boolean hasModificationWatchpoint(FieldWatchItem item) {
        if (modWatchpoints == null) {
            return false;
        }

        WatchpointEntry entry = (WatchpointEntry) modWatchpoints.get(item.field);

        if (entry == null) {
            return false;
        } else {
            return entry.cache.containsKey(null) || entry.cache.containsKey(item.value);
        }
    }

    private boolean hasModificationWatchpointFor(
            FieldWatchItem item,
            boolean debuggable) {
        if (modWatchpoints == null) {
            return false;
        }

        WatchpointEntry entry = (WatchpointEntry) modWatchpoints.get(item.field);

        if (entry == null) {
            return false;
        } else {
            // Same split as hasAccessWatchpointFor, applied to modification watchpoints.
            return (debuggable && entry.cache.containsKey(null))
                    || (!debuggable && entry.cache.containsKey(item.value));
        }
    }

    private boolean isFieldModificationWatched(
            Field field,
            ObjectReference reference) {
        if (modWatchpoints == null) {
            return false;
        }

        WatchpointEntry entry = (WatchpointEntry) modWatchpoints.get(field);

        if (entry == null) {
            return false;
        } else {
            return entry.cache.containsKey(null) || entry.cache.containsKey(reference);
        }
    }

    public TreeCellEditor createEditor(JTree tree) {
        return new UpdatingTreeCellEditor(
                tree,
                (DefaultTreeCellRenderer) tree.getCellRenderer(),
                new ArrayLengthEditor(this, tree));
    }

    public String formatValue(Object object) {
        if (object instanceof FieldWatchItem) {
            return ((FieldWatchItem) object).field.name()
                    + stringTable[213]
                    + ((FieldWatchItem) object).signature;
        } else {
            // A single space rather than an empty string is returned for items that are not field
            // watches.
            return " ";
        }
    }

    /**
     * Builds the full set of menu items once and caches them.
     */
    private JComponent[] createFullMenuItems() {
        // Built only once; null entries are kept as positions in the array and are not replaced
        // with components.
        if (fullMenuItems == null) {
            fullMenuItems = new JComponent[] {
                            new MaskedMenuItem(stringTable[27]),
                            new MaskedMenuItem(stringTable[34]),
                            new JPopupMenu.Separator(),
                            new MaskedCheckBoxMenuItem(stringTable[53],
                                    false),
                            new MaskedCheckBoxMenuItem(stringTable[51],
                                    false),
                            new MaskedCheckBoxMenuItem(stringTable[52],
                                    false),
                            new MaskedCheckBoxMenuItem(stringTable[50],
                                    false),
                            null, new MaskedMenuItem(stringTable[37]),
                            new MaskedMenuItem(stringTable[31]),
                            new MaskedMenuItem(stringTable[30]),
                            new MaskedMenuItem(stringTable[28]),
                            new MaskedMenuItem(stringTable[35]),
                            new MaskedMenuItem(stringTable[36]),
                            new MaskedMenuItem(stringTable[29]),
                            null, new MaskedMenuItem(stringTable[33]),
                            new MaskedMenuItem(stringTable[32]),
                            null, new MaskedMenuItem(stringTable[5]),
                            new MaskedMenuItem(stringTable[6]),
                            new MaskedMenuItem(stringTable[4])
                    };
        }

        return fullMenuItems;
    }

    private ActionResult getFullMenu() {
        if (fullMenu == null) {
            // Passes the cached array as it stands, so createFullMenuItems must have run before
            // the first call; a later rebuild of the items is not seen once the menu exists.
            fullMenu = new ActionResult(fullMenuItems, this);
        }

        return fullMenu;
    }

    private JComponent[] createShortMenuItems() {
        if (debugMenuItems == null) {
            debugMenuItems = new JComponent[] {
                            new MaskedMenuItem(stringTable[27]),
                            new MaskedMenuItem(stringTable[34]),
                            new JPopupMenu.Separator(),
                            new MaskedCheckBoxMenuItem(stringTable[53],
                                    false),
                            new MaskedCheckBoxMenuItem(stringTable[51],
                                    false),
                            new MaskedCheckBoxMenuItem(stringTable[52],
                                    false),
                            new MaskedCheckBoxMenuItem(stringTable[50],
                                    false),
                            null, new MaskedMenuItem(stringTable[37]),
                            new MaskedMenuItem(stringTable[31]),
                            new MaskedMenuItem(stringTable[30]),
                            new MaskedMenuItem(stringTable[28]),
                            new MaskedMenuItem(stringTable[35]),
                            new MaskedMenuItem(stringTable[36]),
                            new MaskedMenuItem(stringTable[29]),
                            null, new MaskedMenuItem(stringTable[33]),
                            new MaskedMenuItem(stringTable[32]),
                            null, new MaskedMenuItem(stringTable[87])
                    };
        }

        return debugMenuItems;
    }

    /**
     * Builds the menu from the cached items, grouping the check box items in a submenu.
     */
    private ActionResult getShortMenu() {
        if (debugMenu == null) {
            // Reads debugMenuItems by position, so createShortMenuItems must have run first, and
            // any reordering of that array changes which items land here and in the submenu.
            debugMenu = new ActionResult(new Object[] {
                                    debugMenuItems[0],
                                    debugMenuItems[1],
                                    debugMenuItems[9],
                                    debugMenuItems[8],
                                    debugMenuItems[10],
                                    debugMenuItems[7],
                                    debugMenuItems[11],
                                    debugMenuItems[12],
                                    debugMenuItems[13],
                                    debugMenuItems[14],
                                    new LayoutConstants(
                                            65535,
                                            stringTable[70],
                                            '\0',
                                            null,
                                            false,
                                            new Object[] {
                                                    debugMenuItems[2],
                                                    debugMenuItems[3],
                                                    debugMenuItems[4],
                                                    debugMenuItems[5]
                                            },
                                            this),
                                    debugMenuItems[16], debugMenuItems[17],
                                    null, new MaskedMenuItem(stringTable[5]),
                                    new MaskedMenuItem(stringTable[6]),
                                    new MaskedMenuItem(stringTable[4]), null,
                                    debugMenuItems[19]
                            }, this);
        }

        return debugMenu;
    }

    private JComponent[] createCompactMenuItems() {
        if (compactMenuItems == null) {
            compactMenuItems = new JComponent[] {
                            new MaskedMenuItem(stringTable[27]),
                            new MaskedMenuItem(stringTable[34]),
                            new JPopupMenu.Separator(),
                            new MaskedMenuItem(stringTable[37]),
                            new MaskedMenuItem(stringTable[31]),
                            new MaskedMenuItem(stringTable[30]),
                            new MaskedMenuItem(stringTable[28]),
                            new MaskedMenuItem(stringTable[35]),
                            new MaskedMenuItem(stringTable[36]),
                            new MaskedMenuItem(stringTable[29]),
                            null, new MaskedMenuItem(stringTable[33]),
                            new MaskedMenuItem(stringTable[32]),
                            null, new MaskedMenuItem(stringTable[5]),
                            new MaskedMenuItem(stringTable[6]),
                            new MaskedMenuItem(stringTable[4])
                    };
        }

        return compactMenuItems;
    }

    private ActionResult getCompactMenu() {
        if (compactMenu == null) {
            // Same rule as the full menu: compactMenuItems must already be built when this first
            // runs.
            compactMenu = new ActionResult(
                    compactMenuItems,
                    this);
        }

        return compactMenu;
    }

    private JComponent[] createMinimalMenuItems() {
        if (listButtons == null) {
            listButtons = new JComponent[] {
                            new MaskedMenuItem(stringTable[27]),
                            new MaskedMenuItem(stringTable[34]),
                            new JPopupMenu.Separator(),
                            new MaskedMenuItem(stringTable[37]),
                            new MaskedMenuItem(stringTable[31]),
                            new MaskedMenuItem(stringTable[30]),
                            new MaskedMenuItem(stringTable[28]),
                            new MaskedMenuItem(stringTable[35]),
                            new MaskedMenuItem(stringTable[36]),
                            new MaskedMenuItem(stringTable[29]),
                            null, new MaskedMenuItem(stringTable[33]),
                            new MaskedMenuItem(stringTable[32]),
                            null, new MaskedMenuItem(stringTable[87])
                    };
        }

        return listButtons;
    }

    private ActionResult getMinimalMenu() {
        if (listModel == null) {
            // Reads listButtons by position, so createMinimalMenuItems must have run first, and
            // its array order decides the items shown here.
            listModel = new ActionResult(
                    new Object[] {
                                    listButtons[0], listButtons[1],
                                    listButtons[4], listButtons[3],
                                    listButtons[5], listButtons[2],
                                    listButtons[6], listButtons[7],
                                    listButtons[8], listButtons[9], null,
                                    listButtons[10], listButtons[11], null,
                                    new MaskedMenuItem(stringTable[5]),
                                    new MaskedMenuItem(stringTable[6]),
                                    new MaskedMenuItem(stringTable[4]), null,
                                    listButtons[14]
                            },
                    this);
        }

        return listModel;
    }
}
