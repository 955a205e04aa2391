package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerOptOut;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;

public class Globals
        implements ViewerHandler, ActionListener, ItemResolver, Dispatcher {

    private static boolean debugEnabled;

    private static boolean hideSystemThreads;

    VirtualMachine vm;     // The JDI representation of the debuggee.
    EditorCallback controller;

    private ThreadReference currentThread;  // The current selected thread or null.
    private ThreadReference lastThread;
    int depth;

    private boolean attached;

    private static final int EVENT_MASK_BREAKPOINT = 0x01;
    private static final int DEFAULT_LEVEL = 2;
    private static final int EVENT_MASK_EXCEPTION = 0x04;
    private static final int EVENT_MASK_CLASS_PREPARE = 0x08;

    private ObjectPopupMenu fullMenu;
    private ObjectPopupMenu debugMenu;
    private ObjectPopupMenu compactMenu;
    private ObjectPopupMenu listModel;
    private ObjectPopupMenu breakMenu;
    private ObjectPopupMenu checkModel;
    private ObjectPopupMenu arrayMenu;

    private static Map arrayInitMap;
    private static LinkedList arrayInitQueue;

    private static Map primitiveSignatures;

    boolean dirty;
    // True while the polling worker runs.

    private Thread worker;

    private static Map classLoaderMap;

    private static Class[] argumentTypes;

    /**
     * Always returns 0. A name that cannot be resolved shows an alert instead.
     */
    private int evaluateAndDisplay(String str, Component window, int variant) {
        Type foundType = null;
        List list = findClassesByName(str);
        if(list.size() > 0) {
            foundType = (Type) list.get(0);
        }

        // The cheap search among loaded classes runs first. Only if it fails is the VM resumed so
        // the debuggee can load the class, and then it is suspended again.
        if(foundType == null) {
            // Ask the debuggee to load the class.
            resumeVm();
            foundType = findClassByName(str, getSelectedThread());
            suspendVm();
        }

        if(foundType == null) {
            // The prefixed retry applies only when the DEFAULT_LEVEL bit is set in variant and the
            // name has no dot.
            if((variant & DEFAULT_LEVEL) != 0 && str.indexOf('.') < 0) {
                list = findClassesByName(stringTable[16] + str);
                if(list.size() > 0) {
                    foundType = (Type) list.get(0);
                }
            }
        }

        if(foundType == null) {
            if((variant & DEFAULT_LEVEL) != 0 && str.indexOf('.') < 0) {
                // Unqualified name: retry with the prefix prepended.
                resumeVm();
                foundType = findClassByName(stringTable[16] + str, getSelectedThread());
                suspendVm();
            }
        }

        if(foundType == null) {
            MessageDialog.showAlert(window, stringTable[46] + str + stringTable[20]);
            return 0;
        }

        return showType(foundType, window, variant, false);
    }

    /**
     * Unless skipCheck is set, the suffix is appended and that type is looked up, loaded through
     * the debuggee if needed. A null target falls back to the first type found for
     * stringTable[78], or returns 0 if none is loaded.
     */
    private int showType(Type target, Component window, int variant, boolean skipCheck) {
        if(target == null) {
            if(target == null) {
                List objectList = findClassesByName(stringTable[78]);
                if(objectList.size() < 1) {
                    return 0;
                }
                target = (Type) objectList.get(0);
            }
        }

        String typeName;

        if(skipCheck) {
            typeName = typeName(target);
        } else {
            typeName = typeName(target);
            typeName += stringTable[79];
            List typeList = findClassesByName(typeName);
            if(typeList.size() > 0) {
                target = (Type) typeList.get(0);
            } else {
                resumeVm();
                // Have to do the expensive look below.
                target = findClassByName(typeName, getSelectedThread());
                suspendVm();
                if(target == null) {
                    MessageDialog.showAlert(window, stringTable[46] + typeName + stringTable[20]);
                    return 0;
                }
            }
        }

        Describable[] little;

        // The VM stays resumed while the fields are read and the dialog is shown, and is suspended
        // only afterwards.
        resumeVm();

        little = resolveReferenceInfo(target);

        controller.showPropertyDialog(this, target, typeName, little, window);
        suspendVm();
        return 0;
    }

    /**
     * Arrays are reduced to their innermost component. A primitive component yields null.
     */
    private static Describable[] resolveReferenceInfo(Type target) {
        if(target != null && target instanceof ArrayType) {
            while(target != null && target instanceof ArrayType) {
                target = componentType((ArrayType) target);
            }
        }

        if(!(target instanceof ReferenceType)) {
            return null;
        }

        return fieldsOf((ReferenceType) target);
    }

    private static Map getPrimitiveSignatures() {
        if(primitiveSignatures != null) {
            return primitiveSignatures;
        }

        // Built once and then reused. Each key maps to its one-letter JVM type code, V included.
        primitiveSignatures = new HashMap(8);
        primitiveSignatures.put(stringTable[157], "B");
        primitiveSignatures.put(stringTable[164], "C");
        primitiveSignatures.put(stringTable[162], "D");
        primitiveSignatures.put(stringTable[163], "F");
        primitiveSignatures.put(stringTable[161], "I");
        primitiveSignatures.put(stringTable[159], "J");
        primitiveSignatures.put(stringTable[160], "S");
        primitiveSignatures.put(stringTable[158], "Z");
        primitiveSignatures.put(stringTable[156], "V");

        return primitiveSignatures;
    }

    /**
     * Loads a class by running a static method of the loader type in the debuggee on the given
     * thread. invokeMethod with options 0 resumes threads for the call, and each resume removes
     * only one suspension, so a thread suspended more than once could not run it. Such a thread, a
     * null thread, a missing loader type or method, and any failure during the call all give null.
     */
    public ReferenceType findClassByName(String name, ThreadReference thread) {
        if(thread == null) {
            return null;
        }

        // Only invoke when the thread is suspended exactly once.

        if(getSuspendCount(thread) != 1) {
            return null;
        }

        String jniName = toJniSignature(name, true);

        List lcList = findClassesByName(stringTable[14]);
        if(lcList.size() == 0) {
            return null;
        }

        Type type = (Type) lcList.get(0);
        if(!(type instanceof ClassType)) {
            return null;
        }

        ClassType loaderType = (ClassType) type;

        List list = loaderType.methodsByName(stringTable[13], stringTable[15]);
        if(list.size() == 0) {
            return null;
        }

        Method loadMethod = null;
        // The first static match is taken because ClassType.invokeMethod accepts only static
        // methods.
        for(int i=0; i<list.size(); i++) {
            Method method = (Method) list.get(i);
            if(method.isStatic()) {
                loadMethod = method;
                break;
            }
        }

        if(loadMethod == null) {
            return null;
        }

        // setup argument from appropriate string mirror for this VM.
        List arguments = new ArrayList(1);
        try {
            // mirrorOf throws UnsupportedOperationException on a read-only VM, and no class can be
            // loaded then.
            arguments.add(vm.mirrorOf(jniName));
        } catch(UnsupportedOperationException oops) {
            return null;
        }

        ReferenceType found = null;

        try {
            // The worker is started before the call and stopped after it. These calls must stay
            // paired: a Thread object can be started only once, and stopWorker drops it so that
            // the next start builds a new one.
            startWorker();
            // Any throwable from the invocation is swallowed and found stays null. The thread and
            // VM are paused again and the worker is stopped in every case.
            Value ref = loaderType.invokeMethod(thread, loadMethod, arguments, 0);

            if(ref instanceof ClassObjectReference) {
                found = getReflectedType((ClassObjectReference) ref);
            }
        } catch(Throwable oops) {
        }

        pauseThreadAndVm(thread);

        stopWorker();

        return found;
    }

    /**
     * With conversion true a class name stays dotted and gets "L...;" only inside an array, so
     * "java.lang.String[]" becomes "[Ljava.lang.String;". With conversion false a class becomes a
     * descriptor such as "Ljava/lang/String;". A name found in the primitive table becomes its
     * one-letter code, with one "[" per dimension in front.
     */
    private static String toJniSignature(String name, boolean conversion) {
        if(name.indexOf(' ') >= 0 || name.indexOf('\t') >= 0) {
            // Remove spaces and tabs.
            char[] trimmed = new char[name.length()];
            int length = 0;
            for(int i=0; i<name.length(); i++) {
                char c = name.charAt(i);
                if(c != ' ' && c != '\t') {
                    trimmed[length++] = c;
                }
            }
            name = new String(trimmed, 0, length);
        }

        int arrayIndex = name.indexOf('[');
        String base;
        if(arrayIndex >= 0) {
            base = name.substring(0, arrayIndex);
        } else {
            base = name;
        }

        int dims = 0;
        if(arrayIndex >= 0) {
            // Each dimension is assumed to be written as one "[]" pair once blanks are removed, so
            // "int[][]" gives (7 - 3) / 2 = 2 dimensions.
            dims = (name.length() - arrayIndex) / 2;
        }

        // If we recognize base type, convert to signature.

        String sig = (String) getPrimitiveSignatures().get(base);
        if(sig != null) {
            base = sig;
        } else if(!conversion) {
            // Convert to internal name.
            base = base.replace('.', '/');
        }

        String newName;

        if(dims > 0) {
            String indicator = "";
            for(int i=0; i<dims; i++) {
                indicator += '[';
            }

            if(sig != null) {
                newName = indicator + base;
            } else {
                // Forming an object reference.
                newName = indicator + "L" + base + ';';
            }
        } else if(sig != null) {
            newName = base;
        } else if(conversion) {
            newName = base;
        } else {
            newName = "L" + base + ';';
        }

        return newName;
    }

    public boolean dispatch(Object arrayType, int size, Component window, String label, String[] indexInitial) {
        // Initial values are checked before the array is created, so a bad value creates nothing.
        // Each value is registered under the element type name, with brackets removed, and its
        // index.
        if(indexInitial != null && indexInitial.length > 0) {
            String msg = checkInitialValues(indexInitial);
            if(msg != null) {
                MessageDialog.showAlert(window, msg);
                return false;
            }

            String typeName = typeName((Type) arrayType);
            int brackets = typeName.indexOf('[');
            if(brackets >= 0) {
                typeName = typeName.substring(0, brackets);
            }

            // Prime with type name, dimension and initial values.
            for(int i=0; i<indexInitial.length; i++) {
                ArrayIndexKey key = new ArrayIndexKey(typeName, i);
                registerIndex(arrayInitMap, arrayInitQueue, key, indexInitial[i]);
            }
        }

        ArrayReference arrayRef = null;

        try {
            // Each failure shows its own alert and returns false without opening an editor.
            arrayRef = ((ArrayType) arrayType).newInstance(size);
        } catch(ObjectCollectedException oops) {
            MessageDialog.showAlert(window, stringTable[73] + typeName((Type) (ArrayType) arrayType) + stringTable[72]);
            return false;
        } catch(VMOutOfMemoryException oops) {
            MessageDialog.showAlert(window, stringTable[76]);
            return false;
        } catch(VMDisconnectedException den) {
            MessageDialog.showAlert(window, stringTable[74]);
            return false;
        }

        ValueEditor ed = new ValueEditor(this, arrayRef, indexInitial);
        if(label != null && label.length() > 0) {
            openEditor(ed, window, label, false, null, null, null);
        } else {
            // Form a label that includes the size.
            StringBuffer buf = new StringBuffer(stringTable[77]);
            String t = typeName((Type) arrayType);
            int brk = t.indexOf('[');
            if(brk >= 0) {
                buf.append(t.substring(0, brk + 1));
                buf.append(String.valueOf(size));
                buf.append(t.substring(brk + 1));
            }
            openEditor(ed, window, null, true, stringTable[75] + buf, null, null);
        }

        return true;
    }

    private StackFrameInfo2 getSelectedFrame() {
        // Returns the selected frame, else the top frame of the current thread if usable.

        StackFrameInfo2 frame = (StackFrameInfo2) getSelectedItem(false);
        if(frame != null) {
            return frame;
        }

        // Without a usable selection, frame 0 of the current thread is used, but only while that
        // thread is at a breakpoint.
        if(currentThread != null && isThreadAtBreakpoint(currentThread, true)) {
            return new StackFrameInfo2(currentThread, 0);
        }

        return null;
    }

    private ThreadReference getSelectedThread() {
        // Returns the selected thread, else the current thread if usable.

        ThreadReference tr = (ThreadReference) getSelectedItem(true);
        if(tr != null) {
            return tr;
        }

        if(currentThread != null && isThreadAtBreakpoint(currentThread, true)) {
            return currentThread;
        }

        return null;
    }

    public Object getRoot2() {
        return getSelectedItem(true);
    }

    private boolean hasSelection3() {
        return controller.getListView().getSelectedIndex() != -1;
    }

    /**
     * wanted true returns the thread of the selected row. wanted false pairs that thread with the
     * row index, which then serves as the frame index. No selection or a failed row gives null.
     */
    private Object getSelectedItem(boolean wanted) {
        JList list = controller.getListView();

        int index = list.getSelectedIndex();
        if(index == -1) {
            return null;
        }

        StackFrameInfo frame = (StackFrameInfo) list.getModel().getElementAt(index);
        if(frame.isFailed()) {
            return null;
        }

        if(wanted) {
            return frame.thread;
        }

        // The returned StackFrameInfo2 is a tuple of thread and selected index.
        return new StackFrameInfo2(frame.thread, index);
    }

    private ReferenceType getSelectedReferenceType() {
        // Returns the declaring type of the selected frame, or null.

        StackFrameInfo2 info = (StackFrameInfo2) getSelectedItem(false);
        if(info == null) {
            return null;
        }

        return info.getDeclaringType();
    }

    /**
     * "a.b.C" gives "a.b". A name without a dot, or a null type, gives "".
     */
    private static String getPackageName(Type at) {
        // Return the zero length string if it cannot be determined.

        String packageName = "";
        if(at != null) {
            String s = typeName(at);
            int index = s.lastIndexOf('.');
            if(index >= 0) {
                packageName = s.substring(0, index);
            }
        }

        return packageName;
    }

    /**
     * Must not be called again before stopWorker, because Thread.start accepts each Thread object
     * only once.
     */
    public void startWorker() {
        if(worker == null) {
            worker = new Thread(new PollingRunnable(this));
        }
        dirty = true;
        worker.start();
    }

    /**
     * Does nothing unless startWorker ran since the last stop.
     */
    public void stopWorker() {
        if(!dirty) {
            return;
        }
        dirty = false;
        worker.interrupt();
        worker = null;
    }

    public VariableValue getVariableInfo(String ref) {
        ValueEditor src = (ValueEditor) controller.lookupValue(ref);
        if(src == null) {
            return null;
        }

        Type type = src.getType();
        return new VariableValue(src.value, type);
    }

    public String setVariableValue(String name, Value newValue) {
        // Find the editor with the given name, update its value and
        // refresh the root node of its tree.

        ValueEditor ed = (ValueEditor) controller.lookupValue(name);
        if(ed == null) {
            return stringTable[204] + name + stringTable[201];
        }

        int index = controller.indexOfRoot(ed);
        if(index < 0) {
            return stringTable[204] + name + stringTable[201];
        }

        // Only roots with an index below the pinned count may be assigned. Other roots get an
        // error message, and success returns null.
        if(index >= controller.getPinnedCount()) {
            return stringTable[204] + name + stringTable[202] + stringTable[203];
        }

        boolean changed = false;

        // Both null counts as unchanged. Null to non-null, non-null to null and unequal mirrors
        // count as changed. This is computed before ed.value is replaced.
        if(newValue == null && ed.value != null || newValue != null && !mirrorsEqual(newValue, ed.value)) {
            changed = true;
        }

        // The old object is released for collection and the new one is pinned, so the debuggee
        // cannot collect an object the tree still shows. If old and new are the same object,
        // enabling first and then disabling leaves it pinned.
        if(ed.value instanceof ObjectReference) {
            enableCollection((ObjectReference) ed.value);
        }

        ed.value = newValue;

        if(ed.value instanceof ObjectReference) {
            disableCollection((ObjectReference) ed.value);
        }

        ed.applyUpdate(ExpressionKind.NOT_APPLICABLE, false, false, changed, null, null, null, null, null, false, null, null, 0);

        DefaultTreeModel model = (DefaultTreeModel) controller.getTreeAtRow(index).getModel();
        model.nodeChanged((DefaultMutableTreeNode) model.getRoot());

        return null;
    }

    /**
     * Non-reference types are always editable, reference types need a non-null value, and an
     * unknown type is never editable.
     */
    public boolean isEditable(Object object) {
        ValueTreeNode node = (ValueTreeNode) object;
        Type type = node.computeType();

        if(type == null) {
            return false;
        }

        if(!(type instanceof ReferenceType)) {
            return true;
        }

        // Reference types are only editable with an existing value.

        if(node.value == null) {
            return false;
        }

        return true;
    }

    /**
     * Returns true when the nodes differ: exactly one node is null, or valuesEqual is false. Two
     * null nodes give false.
     */
    public boolean sameValue(Object left, Object right) {
        ValueTreeNode leftNode = (ValueTreeNode) left;
        ValueTreeNode rightNode = (ValueTreeNode) right;

        if(leftNode == null || rightNode == null) {
            return leftNode != rightNode;
        }

        // Watch out: valuesEqual compares the values of the nodes (ie ValueTreeNode.value).
        return !valuesEqual(leftNode.value, rightNode.value);
    }

    /**
     * Compares types, not contents. Values whose runtime types are the same mirror, have the same
     * name, or resolve to the same viewer classes count as equal, so two distinct objects of one
     * class are equal here. A null type on only one side is unequal.
     */
    private boolean valuesEqual(Value a, Value b) {
        if((a == null) != (b == null)) {
            // Only one of them is null.
            return false;
        }

        if(a == null && b == null) {
            // Both are null.
            return true;
        }

        Type at = valueType(a);
        Type bt = valueType(b);
        if(at == bt) {
            // Identity check.
            return true;
        }

        if(at != null && bt != null) {
            String an = typeName(at);
            String bn = typeName(bt);
            if(an.equals(bn)) {
                return true;
            }

            // Otherwise compare the viewer classes available for both types.

            List al = getViewerClassNames(at);
            List bl = getViewerClassNames(bt);
            return al.equals(bl);
        }

        return false;
    }

    public solsavo.viewer.jgrdi.Value fetchValue(Object node, String signature) {
        ValueTreeNode n = (ValueTreeNode) node;
        if(n == null) {
            return null;
        }

        ValueWrapper w = (ValueWrapper) InvocationHelper.wrapValue(n.value);

        w.type = n.computeType();
        w.declaredType = n.declaredType;
        w.siblingValues = n.children;
        w.signature = n.getSignature();
        w.expressionValue = signature;

        return w;
    }

    /**
     * A null value is editable when its type is known. A non-null value is editable only when it
     * is an object reference, so primitive values are not.
     */
    public boolean canEdit(Object object) {
        ValueTreeNode node = (ValueTreeNode) object;
        if(node == null) {
            return false;
        }
        if(node.value == null) {
            return node.computeType() != null;
        }

        return node.value instanceof ObjectReference;
    }

    public Object convertValue(solsavo.viewer.jgrdi.Value wrapper, String edits) {
        Value e = null;
        ValueWrapper src = (ValueWrapper) wrapper;
        if(src != null) {
            e = src.nativeValue;
        }

        ValueEditor ed = new ValueEditor(this, e);
        // Tree metadata is copied only for object references.
        if(e != null && e instanceof ObjectReference) {
            ed.declaredType = src.declaredType;
            ed.staticType = src.type;
            ed.children = src.siblingValues;
            ed.signature = src.signature;
        }

        if(wrapper != null) {
            ed.setLabel(src.expressionValue);
            ed.hasExpression = (src.expressionValue != null);
        } else {
            ed.hasExpression = false;
        }

        ed.editsFromPreviousTree = edits;
        ed.applyUpdate(ExpressionKind.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, 0);

        return ed;
    }

    /**
     * The runtime type of a non-null value wins over the declared type. With neither,
     * stringTable[25] is shown.
     */
    public String describeValue(Object node) {
        ValueTreeNode n = (ValueTreeNode) node;
        Type time = null;

        if(n.value != null) {
            time = valueType(n.value);
        }

        if(time != null) {
            return typeName(time);
        }

        return getDeclaredTypeName(node);
    }

    private String getDeclaredTypeName(Object node) {
        ValueTreeNode n = (ValueTreeNode) node;

        Type time = n.computeType();
        if(time == null) {
            return stringTable[25];
        }

        return typeName(time);
    }

    public void setValueOf(Object node, NodeUpdate entry) {
        // The entry's type is the cast chosen for the node.

        if(node == null || entry == null) {
            return;
        }

        ValueTreeNode n = (ValueTreeNode) node;
        n.setType(((TypeEntry) entry).type);
    }

    public List childrenOf(Object node) {
        // Superclasses come first, then the type itself, then its interfaces.

        ValueTreeNode n = (ValueTreeNode) node;
        // A null node offers one entry with no cast type.
        if(n == null) {
            List list = new ArrayList();
            list.add(createCastOption((Type) null, (Type) null, (Type) null));
            return list;
        }

        return buildCastOptions(n.value, null, n.computeType(), false);
    }

    private List buildCastOptions(Value objRef, Type realType, Type declaredType, boolean simple) {
        List list = new ArrayList();

        if(realType == null && objRef != null) {
            realType = valueType(objRef);
        }
        if(declaredType == null) {
            declaredType = realType;
        }

        if(realType == null) {
            list.add(createCastOption(null, declaredType, declaredType));
            return list;
        }

        list.add(createCastOption(realType, realType, declaredType));

        // With simple set, only the entry for the runtime type is returned.
        if(simple) {
            return list;
        }

        Type last = realType;
        String arrayTags = "";
        // primitive is true for array types. Their supertypes are offered as arrays of the same
        // dimension, with the suffix appended once per dimension, and any that are not loaded are
        // left out.
        boolean primitive = (realType instanceof ArrayType);

        while(last instanceof ArrayType) {
            last = componentType((ArrayType) last);
            arrayTags += stringTable[79];
        }

        if(last instanceof ClassType) {
            ClassType current = (ClassType) last;

            // Each superclass is inserted at the front while walking upward. For C extends B
            // extends A the list reads Object, A, B, C, followed by the sorted interfaces.
            while((current = getSuperclass(current)) != null) {
                if(primitive) {
                    // Dealing with an array type.
                    String superName = typeName(current);
                    Type at = findSubtypes(superName + arrayTags, false);
                    if(at != null) {
                        list.add(0, createCastOption(realType, at, declaredType));
                    }
                } else {
                    list.add(0, createCastOption(realType, current, declaredType));
                }
            }

            List set = new ArrayList(getAllInterfaces((ClassType) last));
            // Sorting by the natural order of the JDI types keeps the interface entries in a fixed
            // order.
            Collections.sort(set);

            for(int i=0; i<set.size(); i++) {
                Type t = (Type) set.get(i);
                if(primitive) {
                    String interName = typeName(t);
                    Type at = findSubtypes(interName + arrayTags, false);
                    if(at != null) {
                        list.add(createCastOption(realType, at, declaredType));
                    }
                } else {
                    if(!safeEquals((Object) t, (Object) realType)) {
                        list.add(createCastOption(realType, t, declaredType));
                    }
                }
            }
        }

        if(primitive) {
            Type object = findSubtypes(stringTable[78], false);
            if(object != null) {
                list.add(createCastOption(realType, object, declaredType));
            }
        }

        return list;
    }

    /**
     * With no runtime type, the single entry is selected and carries no cast type. Otherwise the
     * label shows the cast followed by the runtime type when they differ, and the entry is
     * selected when the cast equals the declared type.
     */
    private TypeEntry createCastOption(Type init, Type cast, Type declared) {
        if(init == null) {
            if(cast != null) {
                return new TypeEntry(typeName(cast) + stringTable[82], true, null);
            }

            return new TypeEntry(stringTable[83], true, null);
        }

        String descr;
        if(safeEquals((Object) init, (Object) cast)) {
            descr = typeName(init);
        } else {
            descr = typeName(cast) + stringTable[85] + typeName(init) + ")";
        }

        boolean selected = safeEquals((Object) declared, (Object) cast);
        if(selected) {
            descr += stringTable[84];
        }

        return new TypeEntry(descr, selected, cast);
    }

    public LocationListener initialize(ViewerInitData src) {
        return ((WatchViewerData) src).listener;
    }

    public void update(Viewer viewer, solsavo.viewer.jgrdi.Value root, DebugContext debugger, ViewerUpdateData data) {
        AnimationUpdate src = (AnimationUpdate) data;

        // A kill and pending steps are handled independently, so one update can both reset
        // requests and queue an event.
        if(src.isKilled()) {
            resetViewerRequests(viewer);
        }

        if(src.getAnimationSteps() > 0) {
            addPendingEvent(viewer, src);
        }
    }

    public ViewerHolder[] evaluateChildren(Object node, String strategy, String description, boolean animate, LocationListener listener, Scope scope) {

        ValueTreeNode n = (ValueTreeNode) node;
        Type type = null;
        if(n.value != null) {
            type = valueType(n.value);
        }

        List list = getViewerClassNames(type);
        DebugContext debugger = getContext();
        solsavo.viewer.jgrdi.Value root = fetchValue(n, description);
        List viewers = new ArrayList(list.size());

        for(int i=0; i<list.size(); i++) {
            Class c = (Class) list.get(i);

            try {
                if(argumentTypes == null) {
                    argumentTypes = new Class[1];
                    argumentTypes[0] = ViewerCreateData.class;
                }

                // A viewer class needs a public constructor taking one ViewerCreateData, because
                // getConstructor finds only public ones.
                Constructor con = c.getConstructor(argumentTypes);
                WatchViewerData watchData = new WatchViewerData(this, strategy, description, listener, scope);
                SubViewerData subData = new SubViewerData(this, animate, root, debugger);

                // subData is disposed as soon as the constructor returns.
                Object obj = con.newInstance(subData);
                subData.dispose();

                if(obj instanceof Viewer) {
                    watchData.viewer = (Viewer) obj;

                    if(classLoaderMap == null) {
                        classLoaderMap = new HashMap();
                    }

                    // Objects that are not a Viewer get neither a map entry nor a result slot.
                    classLoaderMap.put(watchData.viewer, watchData);
                    viewers.add(new ViewerHolder(watchData.viewer, watchData));
                }
            } catch(NoSuchMethodException oops) {
                // Show failure information.
                viewers.add(new ViewerHolder(new TextViewer(this, stringTable[46] + c.getName() + stringTable[39] + stringTable[42] + stringTable[47], c.getName()), null));
            } catch(InstantiationException oops) {
                viewers.add(new ViewerHolder(new TextViewer(this, stringTable[46] + c.getName() + stringTable[39] + stringTable[40], c.getName()), null));
            } catch(InvocationTargetException oops) {
                // Viewers may opt out by throwing ViewerOptOut.
                if(!(oops.getTargetException() instanceof ViewerOptOut)) {
                    StringWriter writer = new StringWriter();
                    oops.getTargetException().printStackTrace(new PrintWriter(writer));
                    viewers.add(new ViewerHolder(new TextViewer(this, stringTable[38] + c.getName() + stringTable[43] + writer.toString(), c.getName()), null));
                }
            } catch(IllegalAccessException oops) {
                viewers.add(new ViewerHolder(new TextViewer(this, stringTable[44] + c.getName() + stringTable[45], c.getName()), null));
            } catch(Throwable oops) {
                StringWriter writer = new StringWriter();
                oops.printStackTrace(new PrintWriter(writer));
                viewers.add(new ViewerHolder(new TextViewer(this, stringTable[41] + c.getName() + stringTable[43] + writer.toString(), c.getName()), null));
            }
        }

        ViewerHolder[] result = new ViewerHolder[viewers.size()];
        for(int i=0; i<viewers.size(); i++) {
            result[i] = (ViewerHolder) viewers.get(i);
        }

        return result;
    }

    /**
     * For a String[][] value the set holds its own name, "*", the name at stringTable[78], and "*"
     * followed by the suffix once and then twice. Superclass and interface names of String get the
     * suffix twice. A null type yields only "*". The set drops duplicates, so the order handed to
     * the resolver is not fixed.
     */
    private List getViewerClassNames(Type time) {
        // Collects the names of the type, its superclasses and its
        // transitive interfaces, then resolves them to viewer classes.

        Set set = new HashSet();

        if(time != null) {
            set.add(typeName(time));
        }

        set.add("*");

        Type last = time;
        String tag = "";
        StringBuffer top = new StringBuffer();

        if(time instanceof ArrayType) {
            set.add(stringTable[78]);
            top.append("*");

            while(last instanceof ArrayType) {
                last = componentType((ArrayType) last);
                tag += stringTable[79];
                top.append(stringTable[79]);
                set.add(top.toString());
            }
        }

        if(last instanceof ClassType) {
            ClassType ct = ((ClassType) last);
            while((ct = getSuperclass(ct)) != null) {
                String superName = typeName((Type) ct) + tag;
                set.add(superName);
            }
            Iterator it = getAllInterfaces((ClassType) last).iterator();
            while(it.hasNext()) {
                Type rt = (Type) it.next();
                String interName = typeName(rt) + tag;
                set.add(interName);
            }
        }

        if(last instanceof InterfaceType) {
            InterfaceType interType = (InterfaceType) last;
            addInterfaceNames(interType, set, tag);
        }

        return MainFrame.getInstance().getTypeResolver().resolve(new ArrayList(set));
    }

    /**
     * An interface reached along several paths is added again, but the set keeps one copy. A null
     * list ends the branch.
     */
    private static void addInterfaceNames(InterfaceType t, Set set, String tag) {
        String interName = typeName((Type) t) + tag;
        set.add(interName);

        List list = getSuperinterfaces(t);
        if(list == null) {
            return;
        }

        for(int i=0; i<list.size(); i++) {
            InterfaceType it = (InterfaceType) list.get(i);
            addInterfaceNames(it, set, tag);
        }
    }

    /**
     * Re-applies the current look and feel to each menu already created and skips null ones.
     */
    public void stop() {
        if(fullMenu != null) SwingUtilities.updateComponentTreeUI(fullMenu);
        if(debugMenu != null) SwingUtilities.updateComponentTreeUI(debugMenu);
        if(compactMenu != null) SwingUtilities.updateComponentTreeUI(compactMenu);
        if(checkModel != null) SwingUtilities.updateComponentTreeUI(checkModel);
        if(listModel != null) SwingUtilities.updateComponentTreeUI(listModel);
        if(breakMenu != null) SwingUtilities.updateComponentTreeUI(breakMenu);
        if(arrayMenu != null) SwingUtilities.updateComponentTreeUI(arrayMenu);
    }

    /**
     * Returns true at the first thread that is outside the group named by stringTable[185] and not
     * at a filtered location. A thread with no frames counts as busy, and so does one whose state
     * cannot be read, such as a running thread for which frameCount throws. No VM means not busy.
     */
    public boolean isBusy2() {
        if(vm == null) {
            return false;
        }

        List all = getAllThreads();
        for(Iterator it = all.iterator(); it.hasNext();) {
            ThreadReference thread = (ThreadReference) it.next();
            try {
                ThreadGroupReference group = getThreadGroup(thread);
                if(group != null) {
                    if(groupName(group).equals(stringTable[185])) {
                        continue;
                    }
                }
                if(thread.frameCount() > 0 && isFilteredLocation(thread.frame(0))) {
                    continue;
                }
            } catch(IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException ignored) {
                // A thread whose state cannot be read counts as busy.
            }
            return true;
        }

        return false;
    }
}
