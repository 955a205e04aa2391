package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import solsavo.viewer.jgrdi.DebugContext;

public class Globals implements ViewerHandler, ActionListener, ItemResolver, Dispatcher {

    EventRequestManager requestManager;
    Map threadStates = new HashMap();

    private boolean active;
    int depth;
    private boolean attached;

    private static final int DEFAULT_LEVEL = 2;

    Map stepRequests;

    private ThreadReference currentThread2;

    private static Comparator comparator;
    private Map breakpointMap = new HashMap();
    private Map fieldCache = new HashMap();
    private Map entriesByKey = new HashMap();
    private Map namesByKey = new HashMap();

    public void setFrame(LocationListener listener, int frameNumber) {
        // Events are processed before active and the selected thread are read, so the checks below
        // see the current state.
        processEvents(true, false);

        if (!active) {
            return;
        }

        DebugContext activeContext = getContext();
        // No listener call is made without a selected thread and frame.
        if (activeContext == null) {
            return;
        }

        listener.onLocation(activeContext, frameNumber);
    }

    public DebugContext getContext() {
        ThreadReference currentThread = getSelectedThread();
        if (currentThread == null) {
            return null;
        }

        StackFrameInfo2 frame = getSelectedFrame();
        if (frame == null) {
            return null;
        }

        return new DebugSession(frame, currentThread, this);
    }

    public void updateTree(JTree tree, boolean enabled, String sortKey, FilterOption filterLevel) {
        FieldComparator fieldComparator = FieldComparator.forName(sortKey);

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) (model.getRoot());

        TreePath treePath = new TreePath(root);
        RootTreeNode node = (RootTreeNode) root.getUserObject();
        if (node != null) {
            node.enabled = enabled;
            node.sortOrder = fieldComparator;
            // A null filter clears the scope type and sets the kind to 0.
            VariableKey key = (VariableKey) filterLevel;
            node.scopeType = key == null ? null : key.type;
            node.scopeKind = key == null ? 0 : key.kind;
            node.refresh(tree, model, treePath, tree.isExpanded(treePath), false, false);
            model.nodeChanged(root);
        }
    }

    public List getEntries() {
        List list = new ArrayList();
        for (int i = 0; i < FieldComparator.getCount(); i++) {
            list.add(FieldComparator.getSortName(i));
        }
        return list;
    }

    public List findSubtypes(solsavo.viewer.jgrdi.Type expected, solsavo.viewer.jgrdi.Type actual) {
        Type expectedType = expected == null ? null : (Type) expected.getNativeType();
        Type baseType = actual == null ? null : (Type) actual.getNativeType();
        return buildTypeChain(expectedType, baseType);
    }

    private List buildTypeChain(Type type, Type type1) {
        List<VariableKey> fields = new ArrayList();
        // The actual type defaults to the expected type. With neither one, the list is empty.
        if (type1 == null) {
            type1 = type;
        }

        if (type1 == null) {
            return fields;
        }

        boolean notClassOrInterface = false;
        if (!(type1 instanceof ClassType) && !(type1 instanceof InterfaceType)) {
            notClassOrInterface = true;
        } else {
            VariableKey key = new VariableKey(typeName(type1) + stringTable[84], type1, 0, true);
            fields.add(key);
        }

        Type superInterface = type;
        boolean isArray = type instanceof ArrayType;

        // strip array dimensions down to the element type
        for(; superInterface instanceof ArrayType; superInterface = componentType((ArrayType)superInterface)) {
        }

        if (!(superInterface instanceof InterfaceType)) {
            if (superInterface instanceof ClassType) {
                ClassType constant = (ClassType)superInterface;
                boolean indent = false;
                boolean flat = true;
                // Every class in the chain is inserted at this fixed index, so superclasses end up
                // before their subclasses. For C extends B extends A, the order is A, B, C, and
                // only C, the first one visited, gets the flat prefix.
                int index = fields.size();

                for(; constant != null; constant = getSuperclass(constant)) {
                    boolean select;
                    if (notClassOrInterface) {
                        select = typeName(constant).equals(stringTable[78]);
                    } else {
                        select = safeEquals(constant, type1);
                    }

                    indent |= !notClassOrInterface && select;

                    VariableKey key = new VariableKey(
                            (isArray ? stringTable[95] : "") +
                                    (flat ? stringTable[94] : stringTable[91]) +
                                    typeName(constant) +
                                    (select ? stringTable[84] : ""),
                            constant, 0, select
                    );

                    fields.add(index, key);
                    flat = false;
                }

                // When the selected type is itself found in the chain, the entry added for it
                // before the chain is dropped, so it does not appear twice.
                if (indent) {
                    fields.remove(0);
                }

                String fullName = typeName(superInterface);
                // 46 is the character code of '.'. A name without a dot has no package part, and
                // the fixed entries are used instead.
                int lastDot = fullName.lastIndexOf(46);
                String pkgName = null;
                if (lastDot >= 0) {
                    pkgName = fullName.substring(0, lastDot);
                }

                String suffixA;
                String suffixB;
                if (pkgName != null) {
                    suffixA = stringTable[89] + pkgName;
                    suffixB = stringTable[93] + pkgName;
                } else {
                    suffixA = stringTable[98];
                    suffixB = stringTable[99];
                }

                // The last three entries use kinds 1, 3 and 2. Only the last one has no type.
                VariableKey varA = new VariableKey(suffixA, (ReferenceType) superInterface, 1, false);
                VariableKey varB = new VariableKey(suffixB, (ReferenceType) superInterface, 3, false);
                VariableKey varC = new VariableKey(stringTable[92], null, 2, false);

                fields.add(varA);
                fields.add(varB);
                fields.add(varC);
            } else {
                // This branch covers element types that are neither classes nor interfaces. It
                // adds a single entry, and only if the type looked up by name exists.
                Type fallbackType = findType(stringTable[78], false);
                if (fallbackType != null) {
                    fields.add(new VariableKey(stringTable[96] + (notClassOrInterface ? stringTable[84] : ""),
                            fallbackType, 0, notClassOrInterface));
                }
            }
            return fields;
        }

        VariableKey key = new VariableKey(
                (isArray ? stringTable[97] : stringTable[90]) + typeName(superInterface),
                superInterface, 0, safeEquals(superInterface, type1)
        );
        fields.add(key);
        return fields;

    }

    final void syncChildren(JTree tree, DefaultTreeModel model, TreePath parentPath,
                            List expectedState, List excluded, ReferenceType referenceType, Map fieldMap,
                            boolean enabled, boolean hasBreakpointInfo, ObjectReference baseObject,
                            boolean matchTree, List selectedFilteredStates, List filterKeys,
                            boolean allowSubtypes, boolean allowTypeChange, Comparator filterComparator,
                            Type filterType, int accessLevel) {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
        int childCount = parentNode.getChildCount();
        // The children are copied first, because removing nodes while reading by index would skip
        // the next child each time.
        DefaultMutableTreeNode[] existingNodes = new DefaultMutableTreeNode[childCount];
        for (int i = 0; i < childCount; i++) {
            existingNodes[i] = (DefaultMutableTreeNode) parentNode.getChildAt(i);
        }

        for(int i = 0; i < childCount; ++i) {
            DefaultMutableTreeNode child = existingNodes[i];
            ValueTreeNode childValue = (ValueTreeNode) child.getUserObject();
            if (!(childValue instanceof AbstractSource)) {
                model.removeNodeFromParent(child);
            } else {
                AbstractSource source = (AbstractSource)childValue;
                // Keeps only source nodes whose produced key is still expected, so that existing
                // nodes and their expansion survive a refresh.
                if (expectedState == null || !(expectedState.indexOf(source.produce()) >= 0)) {
                    model.removeNodeFromParent(child);
                }
            }
        }

        Type type = filterType;
        if (filterType == null) {
            type = getSelectedReferenceType();
            if (type == null) {
                type = referenceType;
            }
        }

        int existingChildCount = parentNode.getChildCount();
        DefaultMutableTreeNode[] updatedChildren = new DefaultMutableTreeNode[existingChildCount];
        for(int i = 0; i < existingChildCount; ++i) {
            updatedChildren[i] = (DefaultMutableTreeNode) parentNode.getChildAt(i);
        }

        DefaultMutableTreeNode[] orderedNodes = new DefaultMutableTreeNode[expectedState.size()];
        List transientNodes = allowTypeChange ? new ArrayList() : null;

        for(int i = 0; i < expectedState.size(); ++i) {
            Object state = expectedState.get(i);
            Value value = (Value) fieldMap.get(state);
            ExpressionKind levelType = ExpressionKind.NOT_APPLICABLE;
            boolean visible = matchTree;
            boolean primaryVisible = excluded != null && excluded.indexOf(state) == -1;

            if (referenceType!= null && state instanceof Field) {
                Field field = (Field)state;
                ReferenceType declaringType = declaringType2(field);
                levelType = typeRelation(declaringType, referenceType);
                // A superclass field that is not already excluded is marked primary when it is
                // private, or when the direct subclass toward referenceType cannot access it.
                if (!primaryVisible && levelType == ExpressionKind.SUPER && declaringType instanceof ClassType && referenceType instanceof ClassType) {
                    if (field.isPrivate()) {
                        primaryVisible = true;
                    } else {
                        ClassType declaringClass = (ClassType) declaringType;
                        ClassType referenceClass = (ClassType) referenceType;
                        ClassType directSubclass = findDirectSubclassOf(declaringClass, referenceClass);
                        if (directSubclass != null && !isAccessible(directSubclass, declaringType, directSubclass, field, 0)) {
                            primaryVisible = true;
                        }
                    }
                }
            }

            if (!visible && state instanceof Field) {
                ReferenceType declaringType = declaringType2((Field)state);

                if (declaringType == null) {
                    visible = true;
                } else if (!isAccessible(type, declaringType, referenceType, (Field)state, accessLevel)) {
                    visible = true;
                }
            }

            boolean typeChanged = false;
            DefaultMutableTreeNode foundNode = null;
            ValueTreeNode foundItem = null;

            for(int j = 0; j < existingChildCount; ++j) {
                AbstractSource existing = (AbstractSource) updatedChildren[j].getUserObject();
                if (existing.produce().equals(state)) {
                    // Value changes are only tracked when there is no breakpoint info. A value
                    // that becomes null, or a value that differs by valuesEqual, counts as a
                    // change.
                    typeChanged = !hasBreakpointInfo && (value == null && existing.value != null || value != null && !valuesEqual(value, existing.value));
                    existing.value = value;
                    foundNode = updatedChildren[j];
                    orderedNodes[i] = foundNode;
                    foundItem = existing;
                    break;
                }
            }

            if (foundItem == null) {
                if (state instanceof LocalVariable) {
                    foundItem = new LocalVariableItem(this, (LocalVariable) state, value);
                } else {
                    foundItem = new FieldWatchItem(this, (Field) state, value, baseObject, referenceType);
                }

                Type valueType = value == null ? null : valueType(value);
                boolean isLeaf = valueType == null || valueType instanceof ReferenceType;
                foundNode = new DefaultMutableTreeNode(foundItem, isLeaf);
                orderedNodes[i] = foundNode;
                int parentChildCount = parentNode.getChildCount();
                // The insert position is clamped to the current child count, because earlier
                // expected entries may not all be present yet.
                model.insertNodeInto(foundNode, parentNode, i < parentChildCount ? i : parentChildCount);
            }

            // With type change allowed, these nodes skip configuration and refresh, and they are
            // removed again at the end.
            if (visible && allowTypeChange) {
                transientNodes.add(foundNode);
                continue;
            }

            foundItem.configure(levelType, primaryVisible, visible, typeChanged, selectedFilteredStates, null, referenceType,
                    baseObject == null ? null : referenceTypeOf(baseObject), filterKeys, allowTypeChange, filterComparator, type, accessLevel);

            foundItem.detailed = allowSubtypes;
            if (enabled) {
                model.nodeChanged(foundNode);
            }

            TreePath childPath = parentPath.pathByAddingChild(foundNode);
            if (tree.isExpanded(childPath)) {
                foundItem.refresh(tree, model, childPath, true, hasBreakpointInfo, visible);
            }
        }

        boolean reordered = false;
        for(int i = 0; i < existingChildCount; ++i) {
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) parentNode.getChildAt(i);
            if (expectedState.indexOf(((AbstractSource) currentNode.getUserObject()).produce()) != i) {
                reordered = true;
                break;
            }
        }

        if (reordered) {
            // Removing and reinserting a node collapses its subtree. The expanded descendants are
            // captured first and expanded again afterwards.
            Enumeration<TreePath> expandedPaths = tree.getExpandedDescendants(parentPath);
            for(int i = 0; i < orderedNodes.length; ++i) {
                model.removeNodeFromParent(orderedNodes[i]);
                model.insertNodeInto(orderedNodes[i], parentNode, i);
            }

            if (expandedPaths != null) {
                while(expandedPaths.hasMoreElements()) {
                    TreePath path = expandedPaths.nextElement();
                    tree.expandPath(path);
                }
            }
        }

        if (transientNodes != null) {
            for(int i = 0; i < transientNodes.size(); ++i) {
                model.removeNodeFromParent((MutableTreeNode) transientNodes.get(i));
            }
        }
    }

    private void clearChildren(JTree tree, DefaultTreeModel model, TreePath parentPath) {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
        // Always removes the first child until none remain, because indices shift after each
        // removal.
        while (model.getChildCount(parentNode) > 0) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getChild(parentNode, 0);
            model.removeNodeFromParent(child);
        }
    }

    final void syncArrayChildren(JTree tree, DefaultTreeModel model, TreePath parentPath,
                                 ReferenceType refType, ArrayType arrayType, boolean enabled,
                                 boolean hasBreakpointInfo, boolean matchTree, List selectedFilteredStates,
                                 String filterKey, List sortedListA, boolean isExpanded, boolean allowWrap,
                                 Comparator filterComparator, Type filterType, int accessLevel) {

        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();

        ValueTreeNode node = (ValueTreeNode) parentNode.getUserObject();
        int childCount = parentNode.getChildCount();
        ArrayReference array = (ArrayReference) node.value;
        int arrayLength = array == null ? 0 : arrayLength(array);

        // The number of element rows shown is arrayCount, capped at the array length. A missing
        // array counts as length 0, so no rows are shown.
        int v = node.arrayCount > arrayLength ? arrayLength : node.arrayCount;

        DefaultMutableTreeNode[] existingNodes = new DefaultMutableTreeNode[childCount];
        for (int i = 0; i < childCount; i++) {
            existingNodes[i] = (DefaultMutableTreeNode) parentNode.getChildAt(i);
        }

        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode child = existingNodes[i];
            ValueTreeNode childNode = (ValueTreeNode) child.getUserObject();

            if (!(childNode instanceof ArrayElementNode)) {
                model.removeNodeFromParent(child);
            }
        }

        childCount = parentNode.getChildCount();
        for (int i = v; i < childCount; i++) {
            // Always takes the child at position v, because each removal shifts the later children
            // down by one.
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getChild(parentNode, v);
            model.removeNodeFromParent(child);
        }

        int number = parentNode.getChildCount();
        // Pulls the window back so it ends at the last element. Example: length 10, four rows,
        // start 8 gives start 6, showing elements 6 to 9.
        if (node.arrayStart + v > arrayLength) {
            node.arrayStart = arrayLength - v;
        }

        for (int i = 0; i < v; i++) {
            Value value = null;
            if (array != null) {
                try {
                    // A failed read leaves the value null, and the row shows no value rather than
                    // aborting the refresh.
                    value = array.getValue(node.arrayStart + i);
                } catch (IndexOutOfBoundsException t) {
                } catch (ObjectCollectedException x) {
                } catch (VMDisconnectedException x) {
                } catch (VMOutOfMemoryException x) {
                }
            }
            boolean arrayNodeValueChanged = false;
            DefaultMutableTreeNode modifiedNode;
            ArrayElementNode arrayElement;
            if (i < number) {
                modifiedNode = (DefaultMutableTreeNode) (parentNode.getChildAt(i));
                arrayElement = (ArrayElementNode) modifiedNode.getUserObject();
                // Change is only flagged when the row still shows the same index, so moving the
                // window does not mark every row as changed.
                if (!hasBreakpointInfo && arrayElement.index == node.arrayStart + i) {
                    if ((value == null && arrayElement.value != null) || (value != null && !valuesEqual(value, arrayElement.value))) {
                        arrayNodeValueChanged = true;
                    }
                }
                arrayElement.value = value;
                arrayElement.declaredType2 = refType;
                arrayElement.setIndex(node.arrayStart + i);
            } else {
                arrayElement = new ArrayElementNode(this, node.arrayStart + i, refType, value, array);
                Type type2 = value == null ? null : valueType(value);
                boolean addAsLeaf = type2 == null || type2 instanceof ReferenceType;
                // The second constructor argument is allowsChildren. Null and reference values may
                // get children; primitive values may not.
                modifiedNode = new DefaultMutableTreeNode(arrayElement, addAsLeaf);
                model.insertNodeInto(modifiedNode, parentNode, parentNode.getChildCount());
            }

            arrayElement.configure(ExpressionKind.NOT_APPLICABLE, false, matchTree, arrayNodeValueChanged, selectedFilteredStates,
                    filterKey, refType, arrayType, sortedListA, allowWrap, filterComparator, filterType, accessLevel);

            arrayElement.detailed = isExpanded;
            if (enabled) {
                model.nodeChanged(modifiedNode);
            }
            TreePath path = parentPath.pathByAddingChild(modifiedNode);
            if (tree.isExpanded(path)) {
                arrayElement.refresh(tree, model, path, true, hasBreakpointInfo, matchTree);
            }
        }
    }

    private boolean isStepping(ThreadReference thread) {
        StepRequest stepReq = (StepRequest)stepRequests.get(thread);
        if (stepReq == null) {
            return false;

        } else {
            try {
                return stepReq.isEnabled();
            } catch (VMDisconnectedException ex) {
                return false;
            } catch (VMOutOfMemoryException ex) {
                return false;
            }

        }
    }

    // Packs status, stepping, suspension and the recorded rank into one sortable number.
    private Integer threadSortKey(ThreadReference thread, boolean vmSuspended) {
        IntHolder2 previousThreadKey = (IntHolder2) this.threadStates.get(thread);

        int status = 10;
        try {
            status = thread.status();
        } catch (ObjectCollectedException ex) {
        } catch (VMDisconnectedException ex) {
        } catch (VMOutOfMemoryException ex) {
        }

        // A negative status, and a status that could not be read, both map to 10. This keeps every
        // key positive, with the status in the thousands.
        if (status < 0) {
            status = 10;
        }

        int suspendCount = getSuspendCount(thread);

        // Packs the thread into decimal digits: status times 1000, plus 100 when stepping, plus
        // (suspend count, plus 1 when the VM is not suspended) times 10, plus the recorded rank,
        // or 9 when none is recorded. Example: status 1, not stepping, suspend count 0, VM
        // running, no rank gives 1000 + 0 + 10 + 9 = 1019. updateThreadInfo unpacks these digits,
        // so the suspend term must stay below 10 and the rank below 10. A larger value carries
        // into the next digit and reads as stepping or as a different status.
        int key = (status * 1_000) + (isStepping(thread) ? 100 : 0) + ((suspendCount + (vmSuspended ? 0 : 1)) * 10) + (previousThreadKey == null ? 9 : previousThreadKey.rank);
        return key;
    }

    private void loadBreakpointsFor(ReferenceType refType) {
        String typeName;

        try {
            typeName = refType.name();
        } catch (ObjectCollectedException ex) {
            return;
        } catch (VMDisconnectedException ex) {
            return;
        } catch (VMOutOfMemoryException ex) {
            return;
        }

        // Nested class names are cut back at the first '$' to their top-level name, so they share
        // the outer class's breakpoints. A name starting with '$' has index 0 and stays whole.
        int index = typeName.indexOf('$');
        if (index > 0) {
            typeName = typeName.substring(0, index);
        }

        String key = (String)this.breakpointMap.get(typeName);
        List breaks;
        // With no registered key, only the name held in stringTable[114] gets breakpoints, from a
        // fixed one-entry list. Every other unregistered type gets none.
        if (key == null) {
            if (!typeName.equals(stringTable[114])) {
                return;
            } else {
                breaks = new ArrayList(1);
                breaks.add(22);
            }
        } else {
            SaveListener collection = (SaveListener) this.entriesByKey.get(key);
            if (collection == null) {
                return;
            } else {
                breaks = collection.getItems();
            }
        }
        createBreakpoints(refType, breaks);
    }

    private List createBreakpoints(ReferenceType refType, List breakpoints) {
        List requests = new ArrayList();
        if (this.requestManager == null) {
            return requests;
        } else {
            try {
                Iterator lineIt = breakpoints.iterator();
                List list = refType.allLineLocations();
                // The walk below only moves forward through this list. It assumes the comparator
                // orders locations by ascending line and that the requested lines are also
                // ascending. A requested line at or below one already handled is skipped.
                Collections.sort(list, comparator);
                int lIndex = -1;

                int highLiner = -1;
                while (lineIt.hasNext()) {
                    // requested lines are zero-based, JDI lines one-based
                    int lineNumber = (Integer) lineIt.next() + 1;
                    if (lineNumber <= highLiner) {
                        continue;
                    }

                    Location location;
                    do {
                        ++lIndex;
                        if (lIndex >= list.size()) {
                            // Once the locations run out, the remaining requested lines get no
                            // request. Requests made so far are still returned.
                            return requests;
                        }

                        location = (Location) list.get(lIndex);
                    } while (location.lineNumber() < lineNumber);

                    if (location.lineNumber() != lineNumber) {
                        // Steps back so the next requested line starts again from this location,
                        // which lies past the line just looked for.
                        --lIndex;
                        continue;
                    }

                    highLiner = location.lineNumber();
                    BreakpointRequest request = this.requestManager.createBreakpointRequest(location);
                    request.setEnabled(true);
                    requests.add(request);

                    // One line can map to several locations, and each one gets its own breakpoint
                    // request.
                    while(lIndex + 1 < list.size()) {
                        Location nextLocation = (Location)list.get(lIndex + 1);
                        if (nextLocation.lineNumber() != lineNumber) {
                            break;
                        }

                        request = this.requestManager.createBreakpointRequest(nextLocation);
                        request.setEnabled(true);
                        requests.add(request);
                        ++lIndex;
                    }
                }
            } catch (AbsentInformationException ex) {
                return requests;
            } catch (ClassNotPreparedException ex) {
                return requests;
            } catch (VMDisconnectedException ex) {
                return requests;
            } catch (VMOutOfMemoryException ex) {
                return requests;
            }
            return requests;
        }
    }

    public void showCollection(String key, SaveListener listener, Object source, List lines) {
        FileGroup fg = (FileGroup)source;

        if (fg == null) {
            return;
        }

        if (listener != null) {
            this.entriesByKey.put(key, listener);
        }

        String group = fg.packageName;
        List allEntries = new ArrayList(fg.primary);
        allEntries.addAll(fg.secondary);
        List classNames = new ArrayList();

        int i;
        for(i = 0; i < allEntries.size(); ++i) {
            String fileString = ((FileEntry)allEntries.get(i)).name;
            if (group != null) {
                fileString = group + '.' + fileString;
            }

            // fieldCache records every class name, while breakpointMap and namesByKey only record
            // names when a listener is given.
            this.fieldCache.put(fileString, key);
            if (listener != null) {
                this.breakpointMap.put(fileString, key);
                classNames.add(fileString);
            }
        }

        if (listener != null) {
            this.namesByKey.put(key, classNames);
            if (this.active) {
                this.processEvents(true, false);
            }
            // The maps above are already updated even if the VM cannot be suspended; in that case
            // no requests are created here. When it is suspended, it is resumed after every listed
            // class has been handled.
            if (!this.suspendVm()) {
                return;
            }

            i = 0;
            while(true) {
                if (i >= allEntries.size()) {
                    this.resumeVm();
                    break;
                }

                String className = ((FileEntry)allEntries.get(i)).name;
                if (group != null) {
                    className = group + '.' + className;
                }

                this.createBreakpointsForTypes(this.findClassesByName(className).iterator(), lines);
                ++i;
            }
        }

    }

    private List createBreakpointsForTypes(Iterator typeIt, List breakpoints) {
        List allRequests = new ArrayList();

        while(typeIt.hasNext()) {
            ReferenceType classType = (ReferenceType)typeIt.next();
            List typeRequests;
            if ((typeRequests = this.createBreakpoints(classType, breakpoints)) != null) {
                allRequests.addAll(typeRequests);
            }

            try {
                for (ReferenceType nestedType : classType.nestedTypes()) {
                    List nestedRequests;
                    if ((nestedRequests = this.createBreakpoints(nestedType, breakpoints)) != null) {
                        allRequests.addAll(nestedRequests);
                    }
                }
            } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException ex) {
            }
        }
        return allRequests;
    }

    public void showMessage(String key) {
        if (this.namesByKey == null) {
            return;
        }

        try {
            this.processEvents(true, false);
            if (this.namesByKey == null) {
                return;
            }

            List classNames = (List)this.namesByKey.get(key);

            // While inactive, only the bookkeeping for the key is dropped, and no breakpoint
            // requests are touched.
            if (!this.active) {
                if (classNames != null) {
                    for(int i = 0; i < classNames.size(); ++i) {
                        this.breakpointMap.remove(classNames.get(i));
                    }
                }

                this.namesByKey.remove(key);
                this.entriesByKey.remove(key);
                return;
            }

            if (!this.suspendVm()) {
                return;
            }

            // Requests are removed while the class names are still known, and only then are the
            // map entries dropped.
            if (classNames != null) {
                for(int i = 0; i < classNames.size(); ++i) {
                    this.removeBreakpointsAt((String)classNames.get(i), -1);
                }

                for(int i = 0; i < classNames.size(); ++i) {
                    this.breakpointMap.remove(classNames.get(i));
                }
            }

            this.namesByKey.remove(key);
            this.entriesByKey.remove(key);
            this.resumeVm();
        } catch (VMDisconnectedException ex) {
        }
    }

    private void removeBreakpointsAt(String className, int line) {
        if (this.requestManager == null) {
            return;
        }

        String left = className;
        int length = className.length();

        try {
            Object[] breakRequests = this.requestManager.breakpointRequests().toArray();

            for(int i = 0; i < breakRequests.length; ++i) {
                BreakpointRequest request = (BreakpointRequest)breakRequests[i];
                Location location1 = request.location();
                String fullName = typeName(location1.declaringType());
                // matches the class itself and its nested classes
                if (fullName.startsWith(left) && (fullName.length() == length || fullName.charAt(length) == '$')) {
                    // -1 removes every matching request. Otherwise line is zero-based and is
                    // compared with the one-based JDI line.
                    if (line != -1) {
                        if (location1.lineNumber() != line + 1) {
                            continue;
                        }

                        this.deleteRequest(request);
                    } else {
                        this.deleteRequest(request);
                    }
                }
            }
        } catch (ObjectCollectedException ex) {
        } catch (VMDisconnectedException ex) {
        } catch (VMOutOfMemoryException ex) {
        }

    }

    public void showNumber(String key, int line, boolean add) {
        this.processEvents(true, false);
        if (!this.active) {
            return;
        }

        if (!this.suspendVm()) {
            return;
        }

        List names = (List)this.namesByKey.get(key);

        if (names != null) {
            if (add) {
                // Adding creates requests for this one line in every registered class and its
                // nested classes. Removing deletes the matching requests by zero-based line.
                List breakpointList = new ArrayList();
                breakpointList.add(line);

                for(int i = 0; i < names.size(); ++i) {
                    this.createBreakpointsForTypes(this.findClassesByName((String)names.get(i)).iterator(), breakpointList);
                }
            } else {
                for(int i = 0; i < names.size(); ++i) {
                    this.removeBreakpointsAt((String)names.get(i), line);
                }
            }
        }

        this.resumeVm();
    }

    private void refreshDisplay(ThreadGroupWrapper wrapper) {
        wrapper.label = groupName(wrapper.group);
    }

    private void updateThreadInfo(ThreadNode threadNode, Integer currentThreadKey, String versionId, boolean vmSuspended) {
        ThreadReference node = threadNode.thread;
        // A key passed in is used as it is, and only a missing key is computed from the thread.
        if (currentThreadKey != null) {
            threadNode.sortKey = currentThreadKey;
        } else {
            threadNode.sortKey = threadSortKey(node, vmSuspended);
        }

        // Reverses threadSortKey: thousands give the status, the hundreds digit gives stepping,
        // the tens digit gives the suspend term and the units give the rank. For 1019 this is
        // status 1, not stepping, suspend term 1 and rank 9.
        int threadKey = threadNode.sortKey;
        int stateRank = threadKey / 1_000;
        threadNode.stepping = threadKey % 1_000 >= 100;
        int suspendCountRank = (threadKey % 100) / 10;
        int statusRank = threadKey % 10;
        threadNode.suspendCount = getTrackedSuspendCount(node);
        // Rank 9 means no rank was recorded, so suspension falls back to the suspend term. That
        // term needs a value above 1: one suspension with the VM running gives 2, which reads as
        // suspended; one suspension with the VM suspended gives 1, which does not.
        if (statusRank != 9) {
            threadNode.suspended = statusRank > 0;
        } else {
            threadNode.suspended = suspendCountRank > 1;
        }

        threadNode.description = describeThread(node, stateRank, statusRank, suspendCountRank);
        threadNode.atBreakpoint = this.isThreadAtBreakpoint(node, false);
        threadNode.current = safeEquals(node, this.currentThread2);
        // A given versionId replaces the monitor description.
        if (versionId == null) {
            threadNode.monitors = describeMonitors(node);
        } else {
            threadNode.monitors = versionId;
        }

    }
}
