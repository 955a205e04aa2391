package unnamed;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InternalException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Locatable;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ThreadDeathRequest;
import com.sun.jdi.request.ThreadStartRequest;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solsavo.Viewer;

// Drives a debugged virtual machine through JDI: thread suspension bookkeeping, safe accessors for
// JDI objects, type comparison helpers, the event loop and the queueing of animated viewer updates.
public class Globals implements TaskRunner, ActionListener, CompletionSource, ActionSource {

    private static boolean debugEnabled;
    private static boolean hideSystemThreads;

    VirtualMachine vm;

    EventRequestManager requestManager;

    VariablePanel controller;

    // Map thread to ThreadStatusInfo objects
    Map threadStates = new HashMap();

    public static final int NONE = 0;

    // Saved suspend counts, keyed by thread
    private Map classFilters = new HashMap();

    static int connectCount;
    private boolean active2;

    // Has the ClassPrepareRequest been enabled?
    private boolean classPrepareEnabled;

    // Are we ready to process requests?
    private boolean active;

    private boolean threadEvents;

    private int pendingFlag;
    private int errorState;

    int depth;

    private static Method cachedMethod;

    Map stepRequests;

    private ThreadReference lastThread3;

    private List pendingCommands = new ArrayList();

    private static int classSerial;

    static final Color background;

    static TypeNameRegistry nullSentinel;

    private static Comparator comparator;

    private static String transportName;

    private static String connectorName;

    private static int lastStatus;

    private static String defaultTransport;

    private boolean ignoreErrors;

    private static Map classTable;

    static Map caches;

    private static LinkedList pendingEvents;

    static LinkedList eventQueueList;

    private static Map arrayInitMap;

    private static LinkedList arrayInitQueue;

    private static String[][] helpTopics;

    static {
        String property = System.getProperty(decodeToString(decodeToChars("")));
        debugEnabled = property.startsWith(decodeToString(decodeToChars("")));
        hideSystemThreads = property.startsWith(decodeToString(decodeToChars("")));
        try {
            cachedMethod = StackFrame.class.getMethod(decodeToString(decodeToChars("")), (Class[])null);
        }
        catch (Exception exception) {
        }
        classSerial = 1;
        background = Color.white;
        nullSentinel = new TypeNameRegistry(0);
        comparator = new LocationLineComparator();
        lastStatus = -1;
        defaultTransport = decodeToString(decodeToChars(""));
        classTable = new HashMap();
        caches = new HashMap();
        pendingEvents = new LinkedList();
        eventQueueList = new LinkedList();
        arrayInitMap = new HashMap();
        arrayInitQueue = new LinkedList();
        helpTopics = (new String[][] {
            {
                decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))
            }, {
                decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))
            }, {
                stringTable[158], decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))
            }, {
                stringTable[157], ""
            }, {
                stringTable[164], decodeToString(decodeToChars(""))
            }, {
                stringTable[162], decodeToString(decodeToChars(""))
            }, {
                stringTable[163], decodeToString(decodeToChars(""))
            }, {
                stringTable[161], ""
            }, {
                stringTable[159], ""
            }, {
                stringTable[160], ""
            }
        });
    }

    private void suspendThread(ThreadReference threadreference)
    {
        try
        {
            threadreference.suspend();
        }
        catch(ObjectCollectedException _ex) {
            return;
        }
        catch(VMDisconnectedException _ex) {
            return;
        }
        catch(VMOutOfMemoryException _ex) {
            return;
        }
        ThreadStatusInfo threadstatusinfo = (ThreadStatusInfo)threadStates.get(threadreference);
        if(threadstatusinfo == null) {
            return;
        } else
        {
            threadstatusinfo.value++;
            return;
        }
    }

    private void resumeThread(ThreadReference threadreference)
    {
        try
        {
            threadreference.resume();
        }
        catch(ObjectCollectedException _ex) {
            return;
        }
        catch(VMDisconnectedException _ex) {
            return;
        }
        catch(VMOutOfMemoryException _ex) {
            return;
        }
        ThreadStatusInfo threadstatusinfo = (ThreadStatusInfo)threadStates.get(threadreference);
        if(threadstatusinfo == null) {
            return;
        }
        threadstatusinfo.value--;
        if(threadstatusinfo.value == 0)
        {
            classFilters.remove(threadreference);
            return;
        } else
        {
            return;
        }
    }

    private int getTrackedSuspendCount(ThreadReference threadreference)
    {
        Integer integer = (Integer)classFilters.get(threadreference);
        if(integer == null) {
            return 0;
        } else {
            return integer.intValue();
        }
    }

    private void setSuspendCount(ThreadReference threadreference, int i)
    {
        ThreadStatusInfo threadstatusinfo = (ThreadStatusInfo)threadStates.get(threadreference);
        if(threadstatusinfo == null || threadstatusinfo.value < 1) {
            return;
        } else
        {
            classFilters.put(threadreference, Integer.valueOf(i));
            return;
        }
    }

    private void pauseThreadAndVm(ThreadReference threadreference)
    {
        try
        {
            threadreference.suspend();
        }
        catch(ObjectCollectedException _ex) { }
        catch(VMDisconnectedException _ex) { }
        catch(VMOutOfMemoryException _ex) { }
        resumeVm();
    }

    private void resumeVm() {
        if(vm == null) {
            return;
        }
        try
        {
            vm.resume();
        }
        catch(VMDisconnectedException _ex) { }
        catch(VMOutOfMemoryException _ex) { }
    }

    private boolean suspendVm()
    {
        if(vm == null) {
            return false;
        }
        try
        {
            vm.suspend();
        }
        catch(VMDisconnectedException _ex) {
            return false;
        }
        catch(VMOutOfMemoryException _ex) {
            return false;
        }
        return true;
    }

    private List getAllThreads()
    {
        if(vm == null) {
            return new ArrayList(0);
        }
        try
        {
            return vm.allThreads();
        }
        catch(ObjectCollectedException _ex) {
            return new ArrayList(0);
        }
        catch(VMDisconnectedException _ex) {
            return new ArrayList(0);
        }
        catch(VMOutOfMemoryException _ex) {
            return new ArrayList(0);
        }
    }

    private List getTopLevelThreadGroups()
    {
        if(vm == null) {
            return new ArrayList(0);
        }
        try
        {
            return vm.topLevelThreadGroups();
        }
        catch(ObjectCollectedException _ex) {
            return new ArrayList(0);
        }
        catch(VMDisconnectedException _ex) {
            return new ArrayList(0);
        }
        catch(VMOutOfMemoryException _ex) {
            return new ArrayList(0);
        }
    }

    private static String threadName(ThreadReference threadreference)
    {
        try
        {
            return threadreference.name();
        }
        catch(ObjectCollectedException _ex) {
            return "";
        }
        catch(VMDisconnectedException _ex) {
            return "";
        }
        catch(VMOutOfMemoryException _ex) {
            return "";
        }
    }

    private static String groupName(ThreadGroupReference threadgroupreference)
    {
        try
        {
            return threadgroupreference.name();
        }
        catch(ObjectCollectedException _ex) {
            return "";
        }
        catch(VMDisconnectedException _ex) {
            return "";
        }
        catch(VMOutOfMemoryException _ex) {
            return "";
        }
    }

    static Type valueType(Value value)
    {
        try
        {
            return value.type();
        }
        catch(ObjectCollectedException _ex) {
            return null;
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    static Type localVariableType(LocalVariable localvariable)
    {
        try
        {
            return localvariable.type();
        }
        catch(ClassNotLoadedException _ex) {
            return null;
        }
        catch(ObjectCollectedException _ex) {
            return null;
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    static Type fieldType(Field field)
    {
        try
        {
            return field.type();
        }
        catch(ClassNotLoadedException _ex) {
            return null;
        }
        catch(ObjectCollectedException _ex) {
            return null;
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    public static ReferenceType declaringType2(TypeComponent typecomponent)
    {
        try
        {
            return typecomponent.declaringType();
        }
        catch(ObjectCollectedException _ex) {
            return null;
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    static String declaringTypeName(TypeComponent typecomponent)
    {
        try
        {
            return typecomponent.declaringType().name();
        }
        catch(ObjectCollectedException _ex) {
            return "";
        }
        catch(VMDisconnectedException _ex) {
            return "";
        }
        catch(VMOutOfMemoryException _ex) {
            return "";
        }
    }

    public ReferenceType referenceTypeOf(ObjectReference objectreference)
    {
        try
        {
            return objectreference.referenceType();
        }
        catch(ObjectCollectedException _ex) {
            return null;
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    public static String stringValue(StringReference stringreference)
    {
        try
        {
            return stringreference.value();
        }
        catch(ObjectCollectedException _ex) {
            return "";
        }
        catch(VMDisconnectedException _ex) {
            return "";
        }
        catch(VMOutOfMemoryException _ex) {
            return "";
        }
    }

    public static String valueToString(Value value)
    {
        try
        {
            return value.toString();
        }
        catch(ObjectCollectedException _ex) {
            return "";
        }
        catch(VMDisconnectedException _ex) {
            return "";
        }
        catch(VMOutOfMemoryException _ex) {
            return "";
        }
    }

    static String typeName(Type type)
    {
        try
        {
            return type.name();
        }
        catch(ObjectCollectedException _ex) {
            return "";
        }
        catch(VMDisconnectedException _ex) {
            return "";
        }
        catch(VMOutOfMemoryException _ex) {
            return "";
        }
    }

    static String valueTypeName(Value value)
    {
        Type type = valueType(value);
        if(type == null) {
            return "";
        }
        try
        {
            return type.name();
        }
        catch(ObjectCollectedException _ex) {
            return "";
        }
        catch(VMDisconnectedException _ex) {
            return "";
        }
        catch(VMOutOfMemoryException _ex) {
            return "";
        }
    }

    public static boolean safeEquals(Object obj, Object obj1)
    {
        try
        {
            return obj.equals(obj1);
        }
        catch(ObjectCollectedException _ex) {
            return false;
        }
        catch(VMDisconnectedException _ex) {
            return false;
        }
        catch(VMOutOfMemoryException _ex) {
            return false;
        }
    }

    public static boolean findSubtypes(Type type, Type type1)
    {
        if(safeEquals(type, type1)) {
            return true;
        }
        String s = typeName(type);
        String s1 = typeName(type1);
        int i = s.indexOf('$');
        if(i >= 0) {
            s = s.substring(0, i);
        }
        int j = s1.indexOf('$');
        if(j >= 0) {
            s1 = s1.substring(0, j);
        }
        if(s.equals(s1)) {
            return true;
        } else {
            return false;
        }
    }

    public static Type enclosingType(Type type)
    {
        String s = typeName(type);
        int i = s.indexOf('$');
        if(i < 0) {
            return null;
        }
        String s1 = s.substring(0, i);
        try
        {
            List list = type.virtualMachine().classesByName(s1);
            if(list.size() == 0) {
                return null;
            } else {
                return (Type)list.get(0);
            }
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    public static boolean isSubtype(ReferenceType referencetype, ReferenceType referencetype1)
    {
        if(referencetype instanceof ClassType && !(referencetype1 instanceof ClassType))
        {
            String s = typeName(referencetype);
            return s.equals(stringTable[78]);
        }
        if(referencetype instanceof ClassType && referencetype1 instanceof ClassType)
        {
            ClassType classtype1 = (ClassType)referencetype1;
            for(; classtype1 != null; classtype1 = getSuperclass(classtype1))
            {
                if(safeEquals(referencetype, classtype1)) {
                    return true;
                }
            }

            return false;
        }
        return referencetype instanceof InterfaceType && referencetype1 instanceof InterfaceType && implementsInterface((InterfaceType)referencetype, (InterfaceType)referencetype1);
    }

    public static boolean valuesEqual(Object obj, Object obj1)
    {
        try
        {
            if(obj instanceof DoubleValue && obj1 instanceof DoubleValue && Double.isNaN(((DoubleValue)obj).value()) && Double.isNaN(((DoubleValue)obj1).value())) {
                return true;
            }
            if(obj instanceof FloatValue && obj1 instanceof FloatValue && Float.isNaN(((FloatValue)obj).value()) && Float.isNaN(((FloatValue)obj1).value())) {
                return true;
            } else {
                return obj.equals(obj1);
            }
        }
        catch(ObjectCollectedException _ex) { }
        catch(VMDisconnectedException _ex) { }
        catch(VMOutOfMemoryException _ex) { }
        return false;
    }

    static String locationClassName(Locatable locatable)
    {
        try
        {
            return locatable.location().declaringType().name();
        }
        catch(ObjectCollectedException _ex) {
            return "";
        }
        catch(VMDisconnectedException _ex) {
            return "";
        }
        catch(VMOutOfMemoryException _ex) {
            return "";
        }
    }

    public ThreadGroupReference getThreadGroup(ThreadReference threadreference)
    {
        try
        {
            return threadreference.threadGroup();
        }
        catch(ObjectCollectedException _ex) {
            return null;
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    static boolean isLocationInClass(Locatable locatable)
    {
        return locationClassName(locatable).equals(stringTable[114]);
    }

    private void deleteRequests(List list)
    {
        for(int i = 0; i < list.size(); i++) {
            deleteRequest((EventRequest)list.get(i));
        }

    }

    private void deleteRequest(EventRequest eventrequest)
    {
        if(requestManager == null) {
            return;
        }
        try
        {
            requestManager.deleteEventRequest(eventrequest);
        }
        catch(VMDisconnectedException _ex) {
            return;
        }
        catch(VMOutOfMemoryException _ex) {
            return;
        }
    }

    final List findClassesByName(String s)
    {
        if(vm == null) {
            return new ArrayList(0);
        }
        try
        {
            return vm.classesByName(s);
        }
        catch(VMDisconnectedException _ex) {
            return new ArrayList(0);
        }
        catch(VMOutOfMemoryException _ex) {
            return new ArrayList(0);
        }
    }

    private List getChildThreadGroups(ThreadGroupReference threadgroupreference)
    {
        try
        {
            return threadgroupreference.threadGroups();
        }
        catch(ObjectCollectedException _ex) {
            return new ArrayList(0);
        }
        catch(VMDisconnectedException _ex) {
            return new ArrayList(0);
        }
        catch(VMOutOfMemoryException _ex) {
            return new ArrayList(0);
        }
    }

    private List getGroupThreads(ThreadGroupReference threadgroupreference)
    {
        try
        {
            return threadgroupreference.threads();
        }
        catch(ObjectCollectedException _ex) {
            return new ArrayList(0);
        }
        catch(VMDisconnectedException _ex) {
            return new ArrayList(0);
        }
        catch(VMOutOfMemoryException _ex) {
            return new ArrayList(0);
        }
    }

    private static void disableCollection(ObjectReference objectreference)
    {
        if(objectreference == null) {
            return;
        }
        try
        {
            objectreference.disableCollection();
        }
        catch(UnsupportedOperationException _ex) { }
        catch(ObjectCollectedException _ex) { }
        catch(VMDisconnectedException _ex) { }
        catch(VMOutOfMemoryException _ex) { }
    }

    private static void enableCollection(ObjectReference objectreference)
    {
        if(objectreference == null) {
            return;
        }
        try
        {
            objectreference.enableCollection();
        }
        catch(UnsupportedOperationException _ex) { }
        catch(ObjectCollectedException _ex) { }
        catch(VMDisconnectedException _ex) { }
        catch(VMOutOfMemoryException _ex) { }
    }

    static Type componentType(ArrayType arraytype)
    {
        try
        {
            return arraytype.componentType();
        }
        catch(ClassNotLoadedException _ex) {
            return null;
        }
        catch(ObjectCollectedException _ex) {
            return null;
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    static String componentTypeName(ArrayType arraytype)
    {
        try
        {
            return arraytype.componentTypeName();
        }
        catch(ObjectCollectedException _ex) {
            return "";
        }
        catch(VMDisconnectedException _ex) {
            return "";
        }
        catch(VMOutOfMemoryException _ex) {
            return "";
        }
    }

    private static int arrayLength(ArrayReference arrayreference)
    {
        try
        {
            return arrayreference.length();
        }
        catch(ObjectCollectedException _ex) {
            return 0;
        }
        catch(VMDisconnectedException _ex) {
            return 0;
        }
        catch(VMOutOfMemoryException _ex) {
            return 0;
        }
    }

    private static boolean isThreadAtBreakpoint(ThreadReference threadreference, boolean flag)
    {
        if(!flag && debugEnabled) {
            return false;
        }
        if(hideSystemThreads && threadName(threadreference).equals(stringTable[0])) {
            return false;
        }
        try
        {
            return threadreference.isAtBreakpoint();
        }
        catch(ObjectCollectedException _ex) {
            return false;
        }
        catch(VMDisconnectedException _ex) {
            return false;
        }
        catch(VMOutOfMemoryException _ex) {
            return false;
        }
    }

    private static int getSuspendCount(ThreadReference threadreference)
    {
        try
        {
            return threadreference.suspendCount();
        }
        catch(IllegalThreadStateException _ex) {
            return 0;
        }
        catch(InternalException _ex) {
            return 0;
        }
        catch(ObjectCollectedException _ex) {
            return 0;
        }
        catch(VMDisconnectedException _ex) {
            return 0;
        }
        catch(VMOutOfMemoryException _ex) {
            return 0;
        }
    }

    private static Set getAllInterfaces(ClassType classtype)
    {
        Set set;
        try
        {
            List list = classtype.allInterfaces();
            set = new HashSet(list);
        }
        catch(ClassNotPreparedException _ex) {
            set = new HashSet();
        }
        catch(ObjectCollectedException _ex) {
            set = new HashSet();
        }
        catch(VMDisconnectedException _ex) {
            set = new HashSet();
        }
        catch(VMOutOfMemoryException _ex) {
            set = new HashSet();
        }
        return set;
    }

    public static ClassType getSuperclass(ClassType classtype)
    {
        try
        {
            return classtype.superclass();
        }
        catch(ClassNotPreparedException _ex) {
            return null;
        }
        catch(ObjectCollectedException _ex) {
            return null;
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    public static ClassType findDirectSubclassOf(ClassType classtype, ClassType classtype1)
    {
        ClassType superclass;
        for(; classtype1 != null; classtype1 = superclass) {
            superclass = getSuperclass(classtype1);
            if(superclass == classtype) {
                return classtype1;
            }
        }

        return null;
    }

    private static List getSuperinterfaces(InterfaceType interfacetype)
    {
        try
        {
            return interfacetype.superinterfaces();
        }
        catch(ClassNotPreparedException _ex) {
            return null;
        }
        catch(ObjectCollectedException _ex) {
            return null;
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    private static List getInterfaces(ClassType classtype)
    {
        try
        {
            return classtype.interfaces();
        }
        catch(ClassNotPreparedException _ex) {
            return new ArrayList();
        }
        catch(ObjectCollectedException _ex) {
            return new ArrayList();
        }
        catch(VMDisconnectedException _ex) {
            return new ArrayList();
        }
        catch(VMOutOfMemoryException _ex) {
            return new ArrayList();
        }
    }

    private static ReferenceType getReflectedType(ClassObjectReference classobjectreference)
    {
        try
        {
            return classobjectreference.reflectedType();
        }
        catch(ObjectCollectedException _ex) {
            return null;
        }
        catch(VMDisconnectedException _ex) {
            return null;
        }
        catch(VMOutOfMemoryException _ex) {
            return null;
        }
    }

    public Globals(String s, String s1, VariablePanel variablepanel) throws AttachException
    {
        Connector connector = null;
        for(Connector connector1 : Bootstrap.virtualMachineManager().attachingConnectors())
        {
            if (connector1.transport().name().equals(s))
            {
                connector = connector1;
                break;
            }
        }
        if(connector == null)
        {
            throw new AttachException(stringTable[56] + s + stringTable[61] + stringTable[59] + stringTable[63]);
        }
        Map map = connector.defaultArguments();
        String s2 = null;
        if(s.equals(stringTable[49]))
        {
            s2 = stringTable[65];
        } else
        if(s.equals(stringTable[48]))
        {
            s2 = stringTable[60];
        }
        Connector.Argument argument = (Connector.Argument)map.get(s2);
        if(argument == null)
        {
            throw new AttachException(stringTable[69] + s + stringTable[54] + stringTable[55] + s2 + stringTable[68]);
        }
        argument.setValue(s1);
        Connector.Argument argument1 = (Connector.Argument)map.get(stringTable[62]);
        if(argument1 != null && argument1.isValid(stringTable[57]))
        {
            argument1.setValue(stringTable[57]);
        }
        int k = Globals.connectCount;
        AttachingConnector attachingconnector = (AttachingConnector)connector;
        VmAttachThread vmattachthread = new VmAttachThread(attachingconnector, map);
        try
        {
            vmattachthread.start();
            vmattachthread.join(10000L);
        }
        catch(InterruptedException _ex) { }
        if(vmattachthread.isAlive())
        {
            try
            {
                vmattachthread.detach();
                ThreadUtil.interruptThread(vmattachthread);
            }
            catch(Throwable throwable) { }
            throw new AttachException(stringTable[66]);
        }
        if(k != Globals.connectCount && Globals.connectCount > 1 && Platform.isWindows())
        {
            String s3 = stringTable[67];
            if(!Platform.isWindowsVariant() && transportName.equals(stringTable[48]) && connectorName.equals(stringTable[48]))
            {
                DialogUtil.showAlert(null, s3 + stringTable[58]);
            } else
            {
                String s4 = s3 + stringTable[64];
            }
        }
        if(vmattachthread.errorMessage != null) {
            throw new AttachException(vmattachthread.errorMessage);
        } else {
            initialize(vmattachthread.vm, variablepanel);
            return;
        }
    }

    public Globals(VirtualMachine virtualmachine, VariablePanel variablepanel)
    {
        initialize(virtualmachine, variablepanel);
    }

    private void initialize(VirtualMachine virtualmachine, VariablePanel variablepanel)
    {
        Globals.classSerial = 1;
        active2 = false;
        vm = virtualmachine;
        controller = variablepanel;
        controller.setController(this);
        stepRequests = new HashMap();
    }

    private void enableEventRequests()
    {
        try
        {
            requestManager = vm.eventRequestManager();
            ThreadStartRequest threadstartrequest = requestManager.createThreadStartRequest();
            threadstartrequest.setEnabled(true);
            ThreadDeathRequest threaddeathrequest = requestManager.createThreadDeathRequest();
            threaddeathrequest.setEnabled(true);
        }
        catch(VMDisconnectedException _ex)
        {
            requestManager = null;
            return;
        }
        catch(VMOutOfMemoryException _ex)
        {
            requestManager = null;
            return;
        }
        threadEvents = true;
        active = true;
        classPrepareEnabled = false;
    }

    private void enableClassPrepareRequests()
    {
        if(classPrepareEnabled) {
            return;
        }
        classPrepareEnabled = true;
        if(requestManager == null) {
            return;
        }
        try
        {
            ClassPrepareRequest classpreparerequest = requestManager.createClassPrepareRequest();
            List list = controller.getSecondaryTokens();
            for(String s : (List<String>) list)
            {
                classpreparerequest.addClassExclusionFilter(s);
            }
            classpreparerequest.setEnabled(true);
        }
        catch(VMDisconnectedException _ex) {
            return;
        }
        catch(VMOutOfMemoryException _ex) {
            return;
        }
        OpenedFile.forEachWindow((TaskRunner) this);
    }

    public void resetDisplay()
    {
    }

    public boolean isReady2()
    {
        return true;
    }

    public void clearDisplay()
    {
        if(vm != null)
        {
            try
            {
                vm.dispose();
            }
            catch(VMDisconnectedException _ex) { }
            catch(VMOutOfMemoryException _ex) { }
        }
        reset2();
    }

    private int processEvents(boolean flag, boolean flag1)
    {
        if(vm == null) {
            return 0;
        }
        if(lastThread3 == null && pendingCommands.size() <= 0 || flag1)
        {
            EventQueue eventqueue;
            try
            {
                eventqueue = vm.eventQueue();
            }
            catch(VMDisconnectedException _ex) {
                return 0;
            }
            catch(VMOutOfMemoryException _ex) {
                return 0;
            }
            int i = depth;
            depth = 0;
            for(int j = 0; j < 20; j++)
            {
                EventSet eventset = null;
                try
                {
                    eventset = eventqueue.remove(1L);
                }
                catch(InterruptedException _ex) { }
                catch(VMDisconnectedException _ex) { }
                catch(VMOutOfMemoryException _ex) { }
                if(eventset == null) {
                    break;
                }
                if(eventset != null)
                {
                    EventIterator eventiterator = eventset.eventIterator();
                    while(eventiterator.hasNext()) {
                        i |= handleEvent(eventiterator.nextEvent(), flag1);
                    }
                }
                try
                {
                    if(lastThread3 != null)
                    {
                        ThreadStatusInfo threadstatusinfo = (ThreadStatusInfo)threadStates.get(lastThread3);
                        if(threadstatusinfo == null || threadstatusinfo.value <= 0) {
                            suspendThread(lastThread3);
                        } else {
                            lastThread3 = null;
                        }
                    }
                    eventset.resume();
                }
                catch(VMDisconnectedException _ex) {
                    return 0;
                }
                catch(VMOutOfMemoryException _ex) {
                    return 0;
                }
            }

            if(pendingFlag != 0)
            {
                errorState++;
                if(errorState == 1 || errorState == 5 || errorState == 10 || errorState % 20 == 0)
                {
                    Object obj = controller.getSelectedObject();
                    if(obj != null && obj instanceof ThreadReference)
                    {
                        try
                        {
                            ((ThreadReference)obj).frameCount();
                            i |= pendingFlag;
                        }
                        catch(IncompatibleThreadStateException _ex) { }
                        catch(ObjectCollectedException _ex) { }
                        catch(VMDisconnectedException _ex) { }
                        catch(VMOutOfMemoryException _ex) { }
                    }
                }
            }
            if(flag && active && i != 0)
            {
                if(!suspendVm()) {
                    return i;
                }
                refreshView(i);
                resumeVm();
                if((i & 0x10) != 0)
                {
                    AppContext.getInstance().removeListener(this);
                    if(controller != null) {
                        controller.resumeIfIdle();
                    }
                }
            }
            return i;
        } else
        {
            return 0;
        }
    }

    private void addPendingEvent(Viewer viewer, AnimationUpdate animationupdate)
    {
        int i = animationupdate.getDelay();
        int j = animationupdate.getAnimationSteps();
        if(j > 0) {
            i /= j;
        }
        ViewerSlot viewerslot = new ViewerSlot(null);
        pendingCommands.add(viewerslot);
        if(pendingCommands.size() == 1 && controller != null) {
            controller.setBusy(true);
        }
        viewerslot.top = i;
        int k = i;
        if(animationupdate.getInitialDelay() > 0) {
            k = animationupdate.getInitialDelay();
        }
        if(animationupdate.getFinalDelay() > 0) {
            viewerslot.flags = animationupdate.getFinalDelay();
        }
        viewerslot.address = System.currentTimeMillis() + k;
        viewerslot.left = j;
        if(viewerslot.left > 0)
        {
            viewerslot.userData = animationupdate.getAnimationKey();
            viewerslot.viewer = viewer;
        }
    }

    private void reset()
    {
        if(!active) {
            return;
        } else
        {
            reset2();
            AppContext.flushSession();
            return;
        }
    }
}
