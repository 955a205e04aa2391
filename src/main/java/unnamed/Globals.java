/*
 * Drives a debugging session against a target virtual machine through JDI and mirrors its state
 * into Swing trees, lists and popup menus owned by an EditorCallback controller. A session starts
 * either from the attaching constructor, which connects on a separate thread with a ten-second
 * limit, or from an existing VirtualMachine, and both paths end in initialize. Polls through
 * getCount drain the JDI event queue in processEvents; handleEvent updates per-thread suspension
 * counts in threadStates and stop codes in classFilters, and returns bit flags that refreshView
 * turns into thread-tree, frame-list and variable-tree updates. Menu actions reach showValue,
 * which suspends the whole VM, runs the command, refreshes and resumes, and most UI work on JDI
 * objects follows that suspend-then-resume bracket. Method invocation, breakpoint collections,
 * field watchpoints, timed animation requests for viewers and repeated stepping or resuming all
 * share this state until cleanUp clears it.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InconsistentDebugInfoException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Locatable;
import com.sun.jdi.Location;
import com.sun.jdi.LongValue;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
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
import com.sun.jdi.VoidValue;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.ClassUnloadEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.ThreadStartEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.event.WatchpointEvent;
import com.sun.jdi.request.AccessWatchpointRequest;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.ThreadDeathRequest;
import com.sun.jdi.request.ThreadStartRequest;
import com.sun.jdi.request.WatchpointRequest;

import java.awt.Color;
import java.io.IOException;
import java.net.ServerSocket;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerOptOut;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;

/**
 * Holds the state of one debugging session in instance fields, and keeps argument histories,
 * signature caches and the transport choice in static fields shared by every session. Most JDI
 * calls go through small wrappers that turn collected objects, disconnection and VM out-of-memory
 * errors into empty or null results. A session that ends in the middle of a call therefore
 * degrades into no-ops instead of exceptions. Public entry points usually check active first,
 * because cleanUp nulls most collections.
 */
public class Globals implements ViewerHandler, ActionListener, ItemResolver, Dispatcher {
    /**
     * When true, isThreadAtBreakpoint reports false unless its caller forces the check, and
     * describeMonitors returns no text. It is set once, from a system property prefix, in the
     * static initializer.
     */
    private static boolean debugEnabled;
    /**
     * When true, the thread named by stringTable[0] is treated as hidden: it never counts as being
     * at a breakpoint, its frame list stays empty and it gets no monitor text.
     */
    private static boolean hideSystemThreads;

    private static final boolean DEBUG_LOG = false;
    
    /**
     * Target VM mirror. It is null before initialize and after cleanUp, which is why every wrapper
     * that touches it checks for null first.
     */
    VirtualMachine vm;
    /**
     * Created by enableEventRequests when a VMStartEvent arrives, and nulled if that fails or the
     * session ends. Request creation and deletion become no-ops while it is null.
     */
    EventRequestManager requestManager;
    /**
     * Receives every UI update. initialize registers this object with it and cleanUp unregisters
     * and drops it, so code that can run after cleanUp must test it for null.
     */
    EditorCallback controller;

    private boolean autoResume = true;

    /**
     * Maps each known ThreadReference to an IntHolder2 that counts the suspensions this class
     * applied and has not yet lifted. Entries appear on ThreadStartEvent or VMStartEvent and
     * vanish on ThreadDeathEvent; hasPendingResume, isSuspended and isRunning all read this count.
     * Threads without an entry are suspended and resumed without being counted.
     */
    Map threadStates = new HashMap();

    /**
     * Codes returned by several actions, also compared with JDI suspend counts in
     * updateSelectedItem. STATE_FINISHED is 4, the same bit that refreshView reads as a request to
     * refresh the variable tree.
     */
    public static final int NONE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STEPPING = 3;
    public static final int STATE_FINISHED = 4;

    /**
     * Maps a ThreadReference to the Integer stop code written by setSuspendCount: 1 for a
     * breakpoint, 2 for a step, 3 for a watchpoint and 4 for a thread suspended at start.
     * resumeThread removes the entry when the thread's counted suspensions fall to zero.
     */
    private Map classFilters = new HashMap();

    /**
     * Compared before and after the attach thread runs. A change while the count exceeds 1, when
     * Platform.isWindows holds, leads to the alert path in the attaching constructor.
     */
    static int connectCount;
    /**
     * Cleared by initialize and set by saveWithOptions just before argument expressions are
     * evaluated.
     */
    private boolean active2;

    /**
     * Guards enableClassPrepareRequests so that the class-prepare request is created at most once
     * per session; enableEventRequests resets it.
     */
    private boolean classPrepareEnabled;
    /**
     * True from a successful enableEventRequests until cleanUp. Most entry points return early
     * while it is false, and processEvents only refreshes the view while it is true.
     */
    private boolean active;
    /**
     * Allows the throttled thread-tree refresh in getCount. It is set on VM start and cleared by a
     * VMDeathEvent.
     */
    private boolean threadEvents;

    /**
     * Last thread that stopped at a breakpoint inside the class named by stringTable[114], the
     * class that startInvocation writes calls into. getSelectedFrame falls back to this thread's
     * top frame, and startInvocation resumes it to run the call.
     */
    private ThreadReference currentThread;
    /**
     * Retry bits set when reading a thread failed because it was running: 2 for the frame list, 4
     * for the variables. processEvents periodically ORs this value into its result so that
     * refreshView tries again.
     */
    private int pendingFlag;
    /**
     * Counts polls since the last failed read while pendingFlag is set. Each new failure resets it
     * to 0, so the retry schedule starts over.
     */
    private int errorState;

    /**
     * Thread that just stopped and whose tree node refreshView should select. While it is set,
     * refreshFrames ignores any other selected thread; refreshView clears it after making the
     * selection.
     */
    private ThreadReference lastThread;

    /**
     * Refresh flags deferred to the next poll. processEvents starts its result from this value and
     * zeroes it, and actions such as evaluate set it to 6 to refresh frames and variables.
     */
    int depth;



    /**
     * Set by the command stringTable[105]; while true, each newly started thread is suspended on
     * its ThreadStartEvent.
     */
    private boolean attached;

    private static final int EVENT_MASK_BREAKPOINT = 0x01;
    private static final int DEFAULT_LEVEL = 2;
    private static final int EVENT_MASK_EXCEPTION = 0x04;
    private static final int EVENT_MASK_CLASS_PREPARE = 0x08;
    private static final int EVENT_MASK_CLASS_UNLOAD = 0x10;
    /**
     * Reflective handle on a no-argument StackFrame method, looked up by name when the class
     * loads; null when that lookup failed. refreshVariables calls it to list raw argument values
     * when the frame has no variable information.
     */
    private static Method cachedMethod;
    /**
     * Enables repeated stepping: after a step stops, nextActionDelay issues the same step again
     * once delayMillis has passed.
     */
    private boolean listening;
    /**
     * Enables repeated resuming: after a resumed thread stops again, nextActionDelay resumes it
     * once delayMillis has passed.
     */
    private boolean paused;
    private static final int MODE_NONE = 0;
    private static final int MODE_STEP_INTO = 1;
    private static final int MODE_STEP_OVER = 2;
    /**
     * Phase of repeated stepping for lastThread2: 0 idle, 1 step issued and not yet reported, 2
     * stopped and waiting for delayMillis.
     */
    private int eventIndex;
    /**
     * Phase of repeated resuming for lastThread2: 0 idle, 1 resumed and waiting for a stop, 2
     * stopped and waiting for delayMillis.
     */
    private int pendingEventCount;
    /**
     * Time at which the current repeat wait began; nextActionDelay measures delayMillis from here.
     */
    private long startTime;
    private static final int LEVEL_NONE = 0;
    private static final int LEVEL_BRIEF = 1;
    private static final int LEVEL_VERBOSE = 2;

    /**
     * Which repeat cycle is active: 0 repeated resuming, 1 repeated stepping, 2 neither.
     * handleStep and the suspend command set it back to 2.
     */
    private int mode = 2;
    /**
     * Wait between repeated steps or resumes, in milliseconds. Step and resume commands overwrite
     * it with the delay they carry.
     */
    private int delayMillis = 500;

    private int loadedClassCount;
    /**
     * Thread driven by the active repeat cycle; it is cleared when that thread dies or the cycle
     * is cancelled.
     */
    private ThreadReference lastThread2;
    /**
     * JDI step depth and size saved by requestStep when a user step starts repeated stepping, so
     * that nextActionDelay can reissue the identical request.
     */
    private int pendingDepth;
    private int maxIndex;
    /**
     * Per-thread StepRequest. requestStep replaces any existing one, so a thread never has two;
     * ThreadDeathEvent handling and applyToObject delete them.
     */
    Map stepRequests;
    /**
     * Thread running to a cursor line (see handleStep). While it is set, only its temporary
     * breakpoints in breakpointList stop it, and breakpoints hit by other threads are passed over.
     */
    private ThreadReference currentThread2;
    private List breakpointList;
    /**
     * Thread, class name and zero-based line of a run-to-line request whose class was not loaded
     * yet; retryPendingBreakpoint tries again on each ClassPrepareEvent.
     */
    private ThreadReference pendingClassThread;
    private String lastCommand;
    private int lastLine;
    /**
     * Step size handed to JDI: -2 is StepRequest.STEP_LINE and -1 is StepRequest.STEP_MIN.
     * setDepth switches between them.
     */
    private int frameDepth = -2;
    /**
     * Set while this class changes tree or list selection itself, so that the selection command
     * stringTable[111] fired by the change is ignored in showValue.
     */
    private boolean ignoreTreeEvents;
    /**
     * Thread held suspended while animation timers are pending. processEvents suspends it again if
     * it is not counted, and nextTimerDeadline releases it through requestSuspend once every timer
     * has finished.
     */
    private ThreadReference lastThread3;
    /**
     * Queued ViewerSlot animation timers. While the list is non-empty, processEvents leaves the
     * event queue alone and step or resume commands are ignored.
     */
    private List pendingCommands = new ArrayList();
    /**
     * threadSerial counts polls and classSerial is the refresh interval in polls; getCount
     * refreshes the thread tree when threadSerial is a multiple of classSerial.
     */
    private static int threadSerial;
    private static int classSerial;
    private static final int DEFAULT_PAGE_SIZE = 9;
    /**
     * ThreadGroupReference to its tree node, for every group shown in the thread tree; a present
     * key means the group already has a node.
     */
    private Map expandedNodes = new HashMap();
    
    /**
     * ThreadReference to its tree node, used by refreshView to select the node of a thread that
     * just stopped.
     */
    private Map threadNodes = new HashMap();
    /**
     * Thread whose frames the frame list holds; selecting another thread empties the list before
     * it is rebuilt.
     */
    private ThreadReference activeThread;

    static final Color background;

    private static final int HIGHLIGHT_PLAIN = 0x01;
    private static final int HIGHLIGHT_CURRENT = 0x02;

    static TypeNameRegistry nullSentinel;

    /**
     * Orders Location objects for createBreakpoints, which walks them by ascending line.
     */
    private static Comparator comparator;

    /**
     * Class name to the key of the breakpoint collection it belongs to; loadBreakpointsFor uses it
     * when a class is prepared.
     */
    private Map breakpointMap = new HashMap();

    /**
     * Class name to collection key for every registered file, with or without breakpoints.
     * updateSelectedItem opens source through this key when one is present.
     */
    private Map fieldCache = new HashMap();

    /**
     * entriesByKey holds the SaveListener that supplies a collection's breakpoint lines, and
     * namesByKey holds the class names registered under that collection's key.
     */
    private Map entriesByKey = new HashMap();
    private Map namesByKey = new HashMap();
    /**
     * Field to WatchpointEntry, for access and modification watchpoints. Each entry owns one JDI
     * request; its cache keys the objects being watched, and a null key means every instance.
     */
    private Map accessWatchpoints = new HashMap();
    private Map modWatchpoints = new HashMap();

    public static final int MAX_EVENTS = 10000;
    
    public static final int VIEW_SOURCE = 0;
    public static final int VIEW_LOCALS = 1;
    public static final int VIEW_THREADS = 2;
    public static final int VIEW_CLASSES = 3;
    public static final int VIEW_BREAKPOINTS = 4;

    /**
     * Menu item arrays and popups, built lazily on first use and then reused. createNode enables
     * items by their index, so the array layouts must stay as they are; cleanUp detaches this
     * listener from each popup.
     */
    private JComponent[] fullMenuItems;
    private ObjectPopupMenu fullMenu;
    private JComponent[] debugMenuItems;
    private ObjectPopupMenu debugMenu;
    private JComponent[] compactMenuItems;
    private ObjectPopupMenu compactMenu;
    private JComponent[] listButtons;
    private ObjectPopupMenu listModel;
    private JComponent[] breakMenuItems;
    private ObjectPopupMenu breakMenu;
    private JComponent[] checkBoxes;
    private ObjectPopupMenu checkModel;
    private ObjectPopupMenu arrayMenu;
    private MaskedMenuItem arrayLengthItem;
    private JComponent[] arrayMenuItems;

    /**
     * transportName caches the chosen transport; connectorName is the preferred transport and
     * classPath the fallback, both set by chooseTransports.
     */
    private static String transportName;
    private static String connectorName;
    private static String classPath;
    /**
     * Last mode read from the project tabs. The -1 set by the static initializer forces the first
     * getTransportName call to choose transports.
     */
    private static int lastStatus;
    private static String defaultTransport;

    /**
     * Once setIgnoreErrors has been called, event handlers stop suspending threads and recording
     * stop codes.
     */
    private boolean ignoreErrors;

    private static final int MODE_QUIET = 1;
    public static final int MODE_VERBOSE = 2;

    /**
     * Invocation state: 0 idle, 1 while saveWithOptions prepares a call, 2 while MethodInvoker
     * runs it on a worker thread. Any non-zero value blocks further invocations and the array and
     * type dialogs.
     */
    int depthLimit = 0;

    /**
     * 2 while a call handed to the invocation class through startInvocation awaits its breakpoint;
     * handleEvent then shows the result, and resetState sets it back to 0.
     */
    private int pendingCount = 0;
    /**
     * Text of the call in progress, shown when another invocation is refused.
     */
    String hostName;
    /**
     * inputLine, expression and outputComponent keep the call text, the target label and the
     * owning window until showInvocationResult reports the outcome.
     */
    private String inputLine;
    private String expression;
    private Component outputComponent;
    /**
     * Argument history. classTable is keyed by MethodKey (method and parameter index) and caches
     * by parameter type name; each maps to recent argument strings, newest first. pendingEvents
     * and eventQueueList record key insertion order so that addToCache can evict the oldest key.
     */
    private static Map classTable;
    static Map caches;

    private static LinkedList pendingEvents;

    static LinkedList eventQueueList;
    /**
     * The same history scheme for initial array element expressions, keyed by ArrayIndexKey (type
     * name and position).
     */
    private static Map arrayInitMap;

    private static LinkedList arrayInitQueue;
    /**
     * Built from helpTopics on first use: each type name maps to its list of suggested literal
     * arguments.
     */
    private static Map signatureMap;
    /**
     * Rows made of a type name followed by suggested literals, filled in by the static
     * initializer.
     */
    private static String[][] helpTopics;
    /**
     * Lazily built map from primitive type names to their JVM descriptor letters.
     */
    private static Map primitiveSignatures;

    /**
     * True while the worker thread started by startWorker is live.
     */
    boolean dirty;

    private Thread worker;
    
    /**
     * Viewer to the WatchViewerData it was created with; initViewer removes entries and cleanUp
     * clears the map.
     */
    private static Map classLoaderMap;
    /**
     * Parameter types used to find, in each viewer class, the constructor that takes
     * ViewerCreateData; built once.
     */
    private static Class[] argumentTypes;

    /**
     * Static counter for invocation ids, so ids keep rising across sessions; invocationRecords
     * maps each id to its InvocationInfo.
     */
    private static long nextCallId;
    private Map invocationRecords;

    /**
     * hookMap caches parsed generic type signatures per ReferenceType. listenerMap caches resolved
     * type parameters per ReferenceKey, null results included.
     */
    private static Map hookMap;
    private Map listenerMap;

    // ---- from Globals.2.java ----
    // Encoded string table, decoded once when the class loads
    private static String[] stringTable = {decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars(""))};

    // ---- from Globals.3.java ----
    // Drives a debugged virtual machine through JDI: thread suspension bookkeeping, safe accessors for
    // JDI objects, type comparison helpers, the event loop and the queueing of animated viewer updates.

    static {
        String key = decodeToString(decodeToChars(""));
        // The flags below test prefixes of one system property whose name comes from the decoded
        // table, so a single setting can enable either flag or both.
        String property = key.isEmpty() ? "" : System.getProperty(key);
        debugEnabled = property.startsWith(decodeToString(decodeToChars("")));
        hideSystemThreads = property.startsWith(decodeToString(decodeToChars("")));
        try {
            // A failed lookup leaves cachedMethod null, and refreshVariables then skips its
            // raw-value fallback.
            cachedMethod = StackFrame.class.getMethod(decodeToString(decodeToChars("")), (Class[])null);
        }
        catch (Exception exception) {
        }
        // Starts the thread-tree throttle at one refresh per poll.
        classSerial = 1;
        background = Color.white;
        nullSentinel = new TypeNameRegistry(0);
        comparator = new LocationLineComparator();
        // Forces the first getTransportName call to run chooseTransports.
        lastStatus = -1;
        defaultTransport = decodeToString(decodeToChars(""));
        classTable = new HashMap();
        caches = new HashMap();
        // These lists record key order so that addToCache can evict the oldest key of each
        // history.
        pendingEvents = new LinkedList();
        eventQueueList = new LinkedList();
        arrayInitMap = new HashMap();
        arrayInitQueue = new LinkedList();
        // Each row is a type name followed by suggested literals; listEntriesWith turns the rows
        // into signatureMap on first use.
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

    /**
     * Suspends the thread in the target and, only if that succeeded and the thread is known, adds
     * one to its count in threadStates. A collected thread or a lost VM leaves the count
     * unchanged, so the count never exceeds the suspensions actually applied.
     */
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
        IntHolder2 threadstatusinfo = (IntHolder2)threadStates.get(threadreference);
        if(threadstatusinfo == null) {
            return;
        } else
        {
            threadstatusinfo.value++;
            return;
        }
    }

    /**
     * Mirror of suspendThread: resumes the thread, then lowers its counted suspensions. At zero
     * the stop code in classFilters is dropped, so getTrackedSuspendCount reports 0 for a running
     * thread.
     */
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
        IntHolder2 threadstatusinfo = (IntHolder2)threadStates.get(threadreference);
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

    /**
     * Returns the stop code stored by setSuspendCount, or 0 when the thread has none.
     */
    int getTrackedSuspendCount(ThreadReference threadreference)
    {
        Integer integer = (Integer)classFilters.get(threadreference);
        if(integer == null) {
            return 0;
        } else {
            return integer.intValue();
        }
    }

    void setSuspendCount(ThreadReference threadreference, int i)
    {
        IntHolder2 threadstatusinfo = (IntHolder2)threadStates.get(threadreference);
        if(threadstatusinfo == null || threadstatusinfo.value < 1) {
            return;
        } else
        {
            classFilters.put(threadreference, Integer.valueOf(i));
            return;
        }
    }

    void pauseThreadAndVm(ThreadReference threadreference)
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

    static int arrayLength(ArrayReference arrayreference)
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

    static Set getAllInterfaces(ClassType classtype)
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

    static List getSuperinterfaces(InterfaceType interfacetype)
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

    public Globals(String s, String s1, EditorCallback variablepanel) throws AttachException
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
                ThreadUtil.invokeThreadMethod(vmattachthread);
            }
            catch(Throwable throwable) { }
            throw new AttachException(stringTable[66]);
        }
        if(k != Globals.connectCount && Globals.connectCount > 1 && Platform.isWindows())
        {
            String s3 = stringTable[67];
            if(!Platform.isWindowsVariant() && transportName.equals(stringTable[48]) && connectorName.equals(stringTable[48]))
            {
                MessageDialog.showAlert(null, s3 + stringTable[58]);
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

    public Globals(VirtualMachine virtualmachine, EditorCallback variablepanel)
    {
        initialize(virtualmachine, variablepanel);
    }

    private void initialize(VirtualMachine virtualmachine, EditorCallback variablepanel)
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
        DocumentWindow.forEachWindow((ViewerHandler) this);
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
        cleanUp();
        MainFrame.flushSession();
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
                        IntHolder2 threadstatusinfo = (IntHolder2)threadStates.get(lastThread3);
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
                    MainFrame.getInstance().removeListener(this);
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
            cleanUp();
            MainFrame.flushSession();
            return;
        }
    }

    // ---- from Globals.4.java ----

    private NamedIndex evaluate(String s) {
        int result = 0;
        String errMsg;

        try {
            StackFrameInfo2 frame = getSelectedFrame();
            if (frame == null) {
                return new NamedIndex(stringTable[149],
                        1);
            }
            errMsg = reportInvalidThread(vm, frame.getThread());
            if (errMsg != null) {
                return new NamedIndex(stringTable[151] + errMsg
                        + ".", 1);
            }
            TypedValue typedVal = JdiHelper.evaluate(null, s,
                    frame, vm, this, null,
                    7, null, null);

            if (typedVal.value instanceof WrappedValue) {
                return new NamedIndex(typedVal.label, 1);
            }

            s = typedVal.label;
            depth = 6;
            if ((typedVal.value instanceof VoidValue)
                    || (typedVal.value instanceof VoidResult)) {
                result = 2;
            } else {
                result = 0;
            }
            return new NamedIndex(s, result);
        } catch (VMDisconnectedException exc) {
            return new NamedIndex(stringTable[150],
                    1);
        } catch (VMOutOfMemoryException exc) {
            return new NamedIndex(stringTable[145],
                    1);
        }
    }

    // Returns the number of milliseconds until this should be called again
    public int getCount() {
        long nextTime;
        int typeSerial;
        if ((nextTime = nextTimerDeadline()) >= 0) {
            return (int) (nextTime - System.currentTimeMillis());
        }

        typeSerial = processEvents(true, false);
        if (!active) {
            return Integer.MAX_VALUE;
        }

        if (((typeSerial & 1) == 0) && ((typeSerial & 2) == 0) && threadEvents) {
            if ((threadSerial % classSerial) == 0) {
                long startTime = System.currentTimeMillis();
                refreshTree(false);
                long interval = System.currentTimeMillis() - startTime;
                classSerial = 1 + (int) ((interval) / 100);
                classSerial = Math.min(classSerial, 20);
            }
        }

        ++threadSerial;

        if ((threadSerial % 15) == 0) {
            removeEmptyWatchpoints();
        }

        int result = nextActionDelay();
        if (pendingCommands.size() > 0) {
            result = 1;
        }

        return result;
    }

    private long nextTimerDeadline() {
        ViewerSlot timer;
        if (pendingCommands.size() == 0) {
            return -1;
        }

        long min = System.currentTimeMillis() + Integer.MAX_VALUE;
        long curTime;
        int i;
        boolean complete = true;

        for (i = pendingCommands.size() - 1; i >= 0; --i) {
            timer = (ViewerSlot) pendingCommands.get(i);
            curTime = System.currentTimeMillis();
            if (curTime >= timer.address) {
                if (timer.left > 0) {
                    AnimationUpdate progressMsg = new AnimationUpdate(
                            timer.userData);

                    try {
                        timer.viewer.update(null, progressMsg, null);
                    } catch (Exception exc) {
                        // Ignored
                    }
                    --timer.left;
                    if ((timer.left == 1) && (timer.flags > 0)) {
                        timer.address = curTime + timer.flags;
                    } else {
                        timer.address = curTime + timer.top;
                    }
                    if (timer.address < min) {
                        min = timer.address;
                    }
                    timer.userData = progressMsg.getAnimationKey();
                    complete = false;
                } else {
                    pendingCommands.remove(i);
                    if (pendingCommands.size() == 0) {
                        if (controller != null) {
                            controller.setBusy(false);
                        }
                    }
                }
            } else {
                complete = false;
                curTime = timer.address - curTime;
                if (curTime < min) {
                    min = curTime;
                }
            }
        }

        if (complete) {
            if (lastThread3 != null) {
                requestSuspend((ObjectReference) lastThread3, false);
            }
            lastThread3 = null;
            return -1;
        }

        return min;
    }

    private int nextActionDelay() {
        if (((listening) && (mode == 1))
                || ((paused) && (mode == 0))) {
            if (((eventIndex == 2) && (mode == 1))
                    || ((pendingEventCount == 2)
                            && (mode == 0))) {
                int delta;
                delta = delayMillis
                        - (int) (System.currentTimeMillis() - startTime);
                if (delta <= 0) {
                    if (mode == 0) {
                        pendingEventCount = 0;
                        requestSuspend((ObjectReference) lastThread2, false);
                    } else if (mode == 1) {
                        eventIndex = 0;
                        requestStep(lastThread2, pendingDepth, maxIndex, false);
                    }
                    if (suspendVm()) {
                        refreshView(2);
                        resumeVm();
                    } else {
                        depth |= 2;
                    }
                }

                delta = delayMillis
                        - (int) (System.currentTimeMillis() - startTime);
                return (delta < 1) ? 1 : delta;
            } else {
                return Integer.MAX_VALUE;
            }
        } else {
            return Integer.MAX_VALUE;
        }
    }

    private int requestSuspend(ObjectReference thread, boolean highPriority) {
        if ((paused) && (highPriority) && (thread instanceof ThreadReference)) {
            mode = 0;
            lastThread2 = (ThreadReference) thread;
            pendingEventCount = 1;
        } else if ((paused) && (lastThread2 != null)
                && (isInGroup(thread, lastThread2))) {
            if (pendingEventCount != 0) {
                return 0;
            }
            pendingEventCount = 1;
        }
        return applyToObject(thread, false, true);
    }

    private String describeThread(Object o, int status,
            int uiStatus, int suspendCount) {
        ThreadReference thread = (ThreadReference) o;
        StringBuffer buffer = new StringBuffer(threadName(thread) + "<");
        if (uiStatus == 9) {
            buffer.append("-");
        } else {
            buffer.append(uiStatus);
        }
        buffer.append(stringTable[26] + (suspendCount - 1) + ">");
        if (status == 0) {
            buffer.append(stringTable[228]);
        } else if (status == 1) {
            buffer.append(stringTable[232]);
        } else if (status == 2) {
            buffer.append(stringTable[231]);
        } else if (status == 3) {
            buffer.append(stringTable[227]);
        } else if (status == 4) {
            buffer.append(stringTable[233]);
        } else if (status == 5) {
            buffer.append(stringTable[230]);
        } else {
            buffer.append(stringTable[229]);
        }

        return new String(buffer);
    }

    private void updateThreadNodes(JTree tv, DefaultTreeModel model,
            DefaultMutableTreeNode parent, List groups, List threads,
            Set stillThreads) {
        DefaultMutableTreeNode node;
        ThreadReference thread;
        ThreadGroupReference group;
        int cCount = parent.getChildCount();

        TreeNode[] children = new TreeNode[cCount];
        Object obj;
        for (int i = 0; i < cCount; ++i) {
            children[i] = (DefaultMutableTreeNode) parent.getChildAt(i);
        }

        for (int i = 0; i < cCount; ++i) {
            node = (DefaultMutableTreeNode) children[i];
            obj = node.getUserObject();
            if (obj instanceof ThreadNode) {
                thread = ((ThreadNode) obj).thread;
                if ((stillThreads == null)
                        || (!stillThreads.contains(thread))) {
                    model.removeNodeFromParent(node);
                    threadNodes.remove(obj);
                }
            } else {
                group = ((ThreadGroupWrapper) obj).group;
                if ((groups != null) && (groups.contains(group))) {
                    List grs = getChildThreadGroups(group);
                    List threadList = getGroupThreads(group);
                    updateThreadNodes(tv, model, node, grs, threadList,
                            stillThreads);
                } else {
                    removeThreadNodes(tv, model, node);
                    expandedNodes.remove(group);
                    model.removeNodeFromParent(node);
                }
            }
        }

        if (groups != null) {
            for (Iterator i = groups.iterator(); i.hasNext();) {
                group = (ThreadGroupReference) i.next();
                if (expandedNodes.containsKey(group)) {
                    continue;
                }
                ThreadGroupWrapper wrapper = new ThreadGroupWrapper(
                        group);
                refreshDisplay(wrapper);
                node = new DefaultMutableTreeNode(wrapper);
                expandedNodes.put(group, node);
                model.insertNodeInto(node, parent, parent.getChildCount());
                tv.expandPath(new TreePath(model.getPathToRoot(node)));
                updateThreadNodes(tv, model, node,
                        getChildThreadGroups(group),
                        getGroupThreads(group), stillThreads);
            }
        }

        if (threads != null) {
            for (Iterator i = threads.iterator(); i.hasNext();) {
                thread = (ThreadReference) i.next();
                if (threadNodes.containsKey(thread)) {
                    continue;
                }
                if (!stillThreads.contains(thread)) {
                    continue;
                }
                ThreadNode vn = new ThreadNode(thread);
                updateThreadInfo(vn, null, null, true);
                node = new DefaultMutableTreeNode(vn, false);
                threadNodes.put(thread, node);
                model.insertNodeInto(node, parent, parent.getChildCount());
            }
        }
    }

    private void removeThreadNodes(JTree tv, DefaultTreeModel model,
            DefaultMutableTreeNode parent) {
        DefaultMutableTreeNode node;
        ThreadReference thread;
        ThreadGroupReference group;
        int cCount = parent.getChildCount();

        TreeNode[] children = new TreeNode[cCount];
        for (int i = 0; i < cCount; ++i) {
            children[i] = parent.getChildAt(i);
        }

        for (int i = 0; i < cCount; ++i) {
            node = (DefaultMutableTreeNode) children[i];
            Object obj = node.getUserObject();
            if (obj instanceof ThreadNode) {
                thread = ((ThreadNode) obj).thread;
                threadNodes.remove(obj);
            } else {
                group = ((ThreadGroupWrapper) obj).group;
                removeThreadNodes(tv, model, node);
                expandedNodes.remove(group);
            }
        }
    }

    protected String describeMonitors(ThreadReference thread) {
        if ((debugEnabled)
                || ((hideSystemThreads) && (threadName(thread)
                        .equals(stringTable[0])))) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        try {
            List ows = thread.ownedMonitors();
            for (Iterator i = ows.iterator(); i.hasNext();) {
                buffer.append(" ");
                ObjectReference or = (ObjectReference) i.next();
                buffer.append(or.uniqueID());
            }
            ObjectReference cont = thread.currentContendedMonitor();
            if (cont != null) {
                buffer
                        .append(stringTable[166] + cont.uniqueID()
                                + "]");
            }
        } catch (UnsupportedOperationException uoe) {
            // Nothing to add
        } catch (IncompatibleThreadStateException itse) {
            return "";
        } catch (ObjectCollectedException oce) {
            // Nothing to add
        } catch (VMDisconnectedException exc) {
            // Nothing to add
        } catch (VMOutOfMemoryException exc) {
            // Nothing to add
        }
        if (buffer.length() > 0) {
            return stringTable[165] + buffer;
        } else {
            return "";
        }
    }

    private void refreshThreads(List groups, List stillThreads) {
        JTree tree = controller.getStackTree();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        Set stillSet = new HashSet(stillThreads.size());
        for (int i = 0; i < stillThreads.size(); ++i) {
            stillSet.add(stillThreads.get(i));
        }
        ignoreTreeEvents = true;
        updateThreadNodes(tree, model, root, groups, null, stillSet);
        ignoreTreeEvents = false;
        refreshFrames();
    }

    private void refreshFrames() {
        JList frameList = controller.getListView();
        DefaultListModel model = (DefaultListModel) frameList.getModel();
        Object obj = controller.getSelectedObject();
        if ((obj == null) || (!(obj instanceof ThreadReference))) {
            frameList.getSelectionModel().clearSelection();
            model.removeAllElements();
            controller.getVariableTree().setEnabled(false);
            controller.setAllEnabled(false);
            MainFrame.clearDisplayState();
            return;
        }
        ThreadReference thread = (ThreadReference) obj;
        if ((lastThread != null) && (!safeEquals(lastThread, thread))) {
            return;
        }

        try {
            if ((hideSystemThreads) && (threadName(thread).equals(stringTable[0]))) {

                // The selected thread is hidden.
            } else {
                if (thread.frameCount() > 0) {
                    if (isLocationInClass(thread.frame(0))) {
                        ignoreTreeEvents = true;
                        controller.getStackTree().clearSelection();
                        frameList.getSelectionModel().clearSelection();
                        ignoreTreeEvents = false;
                    }
                }
            }
        } catch (IncompatibleThreadStateException itse) {
        } catch (ObjectCollectedException oce) {
        } catch (VMDisconnectedException exc) {
            // Nothing to add
        } catch (VMOutOfMemoryException exc) {
            // Nothing to add
        }

        if (!safeEquals(thread, activeThread)) {
            // Another thread was selected: reset the display
            model.removeAllElements();
        }
        activeThread = thread;

        if (!hasPendingResume(thread)) {
            frameList.setEnabled(false);
            ManagedWindow.refreshAll();
            controller.getVariableTree().setEnabled(false);
            controller.setAllEnabled(false);
            return;
        }
        frameList.setEnabled(true);
        controller.setModified(true);
        try {
            boolean reset = ((pendingFlag & 2) != 0) ? true
                    : false;
            pendingFlag &= 0xfffd;

            int frameCount;
            if ((hideSystemThreads) && (threadName(thread).equals(stringTable[0]))) {
                frameCount = 0;
            } else {
                frameCount = thread.frameCount();
            }
            int modelIndex = model.getSize() - 1;
            int frameIndex = frameCount - 1;
            // Keep the frames at the bottom of the stack that did not change
            for (; (frameIndex >= 0 && modelIndex >= 0); --frameIndex, --modelIndex) {
                StackFrameInfo sf = (StackFrameInfo) model.get(modelIndex);
                if (sf.isFailed()) {
                    break;
                } else if (!sf.location.equals(thread.frame(frameIndex)
                        .location())) {
                    break;
                }
            }
            int selectedIndex, index;
            selectedIndex = frameList.getSelectedIndex();
            if (modelIndex >= 0) {
                model.removeRange(0, modelIndex);
            }

            int diff = 0;
            for (int i = frameIndex; i >= 0; --i) {
                StackFrame frame = thread.frame(i);
                if ((i == frameIndex) && (isLocationInClass(frame))) {
                    ++diff;
                    continue;
                }
                if ((diff > 0) && (i == (frameIndex - diff))) {
                    if (locationClassName(frame).startsWith(stringTable[2])
                            || locationClassName(frame).startsWith(stringTable[3])) {
                        ++diff;
                        continue;
                    }
                }

                model.add(0, new StackFrameInfo(frame));
            }

            if (reset) {
                if (model.getSize() > 0) {
                    selectedIndex = 0;
                }
            }
            if ((selectedIndex != -1) && (model.getSize() > 0)) {
                if (selectedIndex < modelIndex) {
                    index = 0;
                } else if (selectedIndex == 0) {
                    index = 0;
                } else {
                    index = selectedIndex + frameIndex - modelIndex - diff;
                }
                lastThread = thread;
                frameList.setSelectedIndex(index);
                controller.getVariableTree().setEnabled(true);
                controller.setAllEnabled(true);
            } else {
                frameList.setSelectedIndex(-1);
                controller.getVariableTree().setEnabled(false);
                controller.setAllEnabled(false);
                MainFrame.clearDisplayState();
            }

        } catch (IncompatibleThreadStateException itse) {
            pendingFlag |= 6;
            errorState = 0;
            if (model.getSize() > 1) {
                model.clear();
            }
            if (model.getSize() == 1) {
                StackFrameInfo sf = (StackFrameInfo) model.getElementAt(0);
                if (!sf.isFailed()) {
                    model.clear();
                }
            }
            if (model.getSize() == 0) {
                model.add(0, new StackFrameInfo(stringTable[1]));
            }
        } catch (ObjectCollectedException oce) {
        } catch (VMDisconnectedException exc) {
            // Nothing to add
        } catch (VMOutOfMemoryException exc) {
            // Nothing to add
        }
        controller.setModified(false);
    }

    private void refreshVariables(StackFrameInfo sf, int offset, int varScope,
            int valueScope, boolean isMaximized) {
        TreeBase varTree = controller.getVariableTree();
        if (sf != null) {
            varTree.setPrimaryScope(new MethodScope(sf.location.method(),
                    varScope));
        }

        // Bit 1 leaves the local variables out, bit 2 the arguments
        boolean argChanged = ((valueScope & 2) != 0) ? true
                : false;
        boolean varChanged = ((valueScope & 1) != 0) ? true
                : false;

        DefaultTreeModel model = (DefaultTreeModel) varTree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

        List sharedList, varList;

        StackFrame frame = null;
        if (offset >= 0) {
            try {
                pendingFlag &= 0xfffb;
                frame = sf.thread.frame(offset);
            } catch (IncompatibleThreadStateException itse) {
                pendingFlag |= 4;
                errorState = 0;
                return;
            } catch (ObjectCollectedException oce) {
                // Nothing to add
            } catch (VMDisconnectedException exc) {
                // Nothing to add
            } catch (VMOutOfMemoryException exc) {
                // Nothing to add
            }
        }

        List allVars = null;
        String valMsg = "";
        try {
            if (frame != null) {
                allVars = frame.visibleVariables();
            } else {
                valMsg = stringTable[190];
            }
        } catch (AbsentInformationException aie) {
            valMsg = stringTable[191];
        } catch (NativeMethodException nme) {
            valMsg = stringTable[198];
        } catch (InvalidStackFrameException isfe) {
            MessageDialog.showAlert(controller, stringTable[200]
                    + isfe + stringTable[199]);
        } catch (VMDisconnectedException exc) {
            // Leave the message empty
        } catch (VMOutOfMemoryException exc) {
            // Nothing to add
        }

        sharedList = new ArrayList();
        varList = new ArrayList();

        if (allVars != null) {
            for (Iterator i = allVars.iterator(); i.hasNext();) {
                LocalVariable lv = (LocalVariable) i.next();
                if (lv.isArgument()) {
                    if (!argChanged) {
                        sharedList.add(lv);
                    }
                } else {
                    if (!varChanged) {
                        varList.add(lv);
                    }
                }
            }
        }

        Map values = null;
        DefaultMutableTreeNode argBranch = null, varBranch = null, thisBranch = null;
        int childCount = root.getChildCount();
        // Group branches are found by their label prefix; any child without a NamedStyle is taken
        // as the "this" branch. The arguments' branch (index 1) is taken first: the prefixes may be equal.
        for (int i = 0; i < childCount; ++i) {
            DefaultMutableTreeNode branch = (DefaultMutableTreeNode) root
                    .getChildAt(i);
            Object obj = branch.getUserObject();
            if (obj instanceof NamedStyle) {
                String branchName = obj.toString();
                if (argBranch == null && branchName.startsWith(stringTable[192])) {
                    argBranch = branch;
                } else if (branchName.startsWith(stringTable[197])) {
                    varBranch = branch;
                }
            } else {
                thisBranch = branch;
            }
        }

        TreePath rootPath = new TreePath(root);

        controller.setReadOnly(true);
        if (!argChanged && !varChanged) {
            if (thisBranch == null) {
                thisBranch = new DefaultMutableTreeNode(null, true);
                model.insertNodeInto(thisBranch, root, 0);
            }
            ValueTreeNode v = null;
            try {
                ObjectReference tref;
                boolean root_use_cls = false;
                try {
                    tref = ((frame == null) ? null : (frame.thisObject()));
                } catch (InternalException ie_ex) {
                    root_use_cls = true;
                    tref = null;
                }
                ReferenceType rootType = ((frame == null) ? null : frame
                        .location().declaringType());
                if (tref == null) {
                    v = (frame == null) ? null : (root_use_cls
                            ? new SignatureNamer(this, rootType)
                            : new StaticFieldsNode(this, rootType));
                } else {
                    v = new ObjectValueNode(this, tref, rootType);
                }
            } catch (InvalidStackFrameException isfe) {
                // Nothing we can do
            } catch (VMDisconnectedException exc) {
                // Nothing we can do
            } catch (VMOutOfMemoryException exc) {
                // Nothing we can do
            }

            if (v == null) {
                v = new DefaultFormatter(this, null);
            }
            thisBranch.setUserObject(v);
            TreePath thisPath = rootPath.pathByAddingChild(thisBranch);
            v.addChildren(varTree, model, thisPath, varTree
                    .isExpanded(thisPath), isMaximized, false);
            v.initialize(ExpressionKind.NOT_APPLICABLE, false, false,
                    false, null, null, null, null, null, false, null,
                    null, 0);
        }

        String groupMsg = valMsg;
        if (allVars != null) {
            try {
                values = frame.getValues(allVars);
            } catch (InconsistentDebugInfoException idie) {
                sharedList = new ArrayList();
                varList = new ArrayList();
                groupMsg = valMsg = stringTable[196];
            } catch (VMDisconnectedException e) {
                // Leave the values empty
            } catch (VMOutOfMemoryException vmie) {
                // Leave the values empty
            } catch (IllegalArgumentException iae) {
                // Leave the values empty
            } catch (InvalidStackFrameException isfe) {
                // Leave the values empty
            }
        } else if (cachedMethod != null) {
            List vals = null;
            try {
                vals = (List) cachedMethod.invoke(frame, (Object[]) null);
            } catch (Throwable t) {
                // nothing to do
            }
            if (vals != null) {
                try {
                    if (frame.location().method().isNative()) {
                        groupMsg = stringTable[194];
                    } else {
                        groupMsg = stringTable[193];
                    }
                } catch (InvalidStackFrameException isfe) {
                    groupMsg = stringTable[195];
                }
                values = new HashMap();
                for (int i = 0; i < vals.size(); ++i) {
                    Value val = (Value) vals.get(i);
                    SyntheticLocalVariable lv = new SyntheticLocalVariable(this, i,
                            (val == null) ? null : (val.type()));
                    sharedList.add(lv);
                    values.put(lv, val);
                }
            }
        }

        if (!argChanged) {
            boolean isNew = false;

            if (argBranch == null) {
                argBranch = new DefaultMutableTreeNode(new NamedStyle(
                        stringTable[192] + groupMsg), true);
                model.insertNodeInto(argBranch, root, 1);
                isNew = true;
            } else {
                argBranch.setUserObject(new NamedStyle(stringTable[192]
                        + groupMsg));
            }
            TreePath argPath = rootPath.pathByAddingChild(argBranch);
            if (isNew) {
                varTree.expandPath(argPath);
            }
            syncChildren(varTree, model, argPath, sharedList, null, null,
                    values, varTree.isExpanded(argPath), isMaximized, null,
                    false, null, null, true, false, null, null, 0);
        }

        if (!varChanged) {
            boolean isNew = false;
            if (varBranch == null) {
                varBranch = new DefaultMutableTreeNode(new NamedStyle(
                        stringTable[197] + valMsg), true);
                model.insertNodeInto(varBranch, root, root.getChildCount());
                isNew = true;
            } else {
                varBranch.setUserObject(new NamedStyle(stringTable[197]
                        + valMsg));
            }

            TreePath varPath = rootPath.pathByAddingChild(varBranch);
            if (isNew) {
                varTree.expandPath(varPath);
            }
            syncChildren(varTree, model, varPath, varList, null, null, values,
                    varTree.isExpanded(varPath), isMaximized, null, false,
                    null, null, true, false, null, null, 0);
        }

        if (!argChanged) {
            model.nodeChanged(argBranch);
        }
        if (!varChanged) {
            model.nodeChanged(varBranch);
        }
        if (!(argChanged || varChanged)) {
            model.nodeChanged(thisBranch);
        }

        controller.setReadOnly(false);
    }

    static void appendModifiers(TypeComponent tc, StringBuffer nameBuf) {
        if (tc.isPrivate()) {
            nameBuf.append(stringTable[207]);
        } else if (tc.isProtected()) {
            nameBuf.append(stringTable[209]);
        } else if (tc.isPublic()) {
            nameBuf.append(stringTable[208]);
        }
        if (tc.isFinal()) {
            nameBuf.append(stringTable[210]);
        }
        if (tc.isStatic()) {
            nameBuf.append(stringTable[206]);
        }
    }

    public void selectPath(JTree tree, TreePath path) {
        processEvents(true, false);
        selectNode(tree, path, true);
    }

    void selectNode(JTree tree, TreePath selectedPath,
            boolean forwardFocus) {
        if (!active) {
            return;
        }
        try {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) selectedPath
                    .getLastPathComponent();
            Object userObject = treeNode.getUserObject();
            if (userObject instanceof ValueTreeNode) {
                if (!suspendVm()) {
                    return;
                }
                ((ValueTreeNode) userObject)
                        .addChildren(tree,
                                (DefaultTreeModel) tree.getModel(),
                                selectedPath, tree.isExpanded(selectedPath),
                                forwardFocus,
                                ((ValueTreeNode) userObject).isVisible());
                resumeVm();
            } else if ((userObject instanceof NamedStyle)
                    || (userObject instanceof String)) {
                JList fl = controller.getListView();
                int threadIndex = fl.getSelectedIndex();
                if (threadIndex == -1) {
                    return;
                }
                Object nodeObj = fl.getModel().getElementAt(threadIndex);
                int scope = 2;
                if (userObject.toString().startsWith("A")) {
                    scope = 1;
                }
                refreshVariables((StackFrameInfo) nodeObj, threadIndex, fl
                        .getModel().getSize()
                        - threadIndex - 1, scope, forwardFocus);
            }
        } catch (VMDisconnectedException exc) {
            return;
        }
    }

    // ---- from Globals.5.java ----

    public void setFrame(LocationListener listener, int frameNumber) {
        processEvents(true, false);

        if (!active) {
            return;
        }

        DebugContext activeContext = getContext();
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

        return new DebugContextImpl(frame, currentThread, this);
    }

    public void updateTree(JTree tree, boolean enabled, String sortKey, Condition filterLevel) {
        FieldComparator fieldComparator = FieldComparator.forName(sortKey);

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) (model.getRoot());

        TreePath treePath = new TreePath(root);
        ValueEditor node = (ValueEditor) root.getUserObject();
        if (node != null) {
            node.enabled = enabled;
            node.sortOrder = fieldComparator;
            VariableKey key = (VariableKey) filterLevel;
            node.scopeType = key == null ? null : key.type;
            node.scopeKind = key == null ? 0 : key.slot;
            node.addChildren(tree, model, treePath, tree.isExpanded(treePath), false, false);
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

                if (indent) {
                    fields.remove(0);
                }

                String fullName = typeName(superInterface);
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

                VariableKey varA = new VariableKey(suffixA, (ReferenceType) superInterface, 1, false);
                VariableKey varB = new VariableKey(suffixB, (ReferenceType) superInterface, 3, false);
                VariableKey varC = new VariableKey(stringTable[92], null, 2, false);

                fields.add(varA);
                fields.add(varB);
                fields.add(varC);
            } else {
                Type fallbackType = resolveType(stringTable[78], false);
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
                model.insertNodeInto(foundNode, parentNode, i < parentChildCount ? i : parentChildCount);
            }

            if (visible && allowTypeChange) {
                transientNodes.add(foundNode);
                continue;
            }

            foundItem.initialize(levelType, primaryVisible, visible, typeChanged, selectedFilteredStates, null, referenceType,
                    baseObject == null ? null : referenceTypeOf(baseObject), filterKeys, allowTypeChange, filterComparator, type, accessLevel);

            foundItem.visible = allowSubtypes;
            if (enabled) {
                model.nodeChanged(foundNode);
            }

            TreePath childPath = parentPath.pathByAddingChild(foundNode);
            if (tree.isExpanded(childPath)) {
                foundItem.addChildren(tree, model, childPath, true, hasBreakpointInfo, visible);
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

    void clearChildren(JTree tree, DefaultTreeModel model, TreePath parentPath) {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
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

        int v = node.maxChildren > arrayLength ? arrayLength : node.maxChildren;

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
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getChild(parentNode, v);
            model.removeNodeFromParent(child);
        }

        int number = parentNode.getChildCount();
        if (node.depth + v > arrayLength) {
            node.depth = arrayLength - v;
        }

        for (int i = 0; i < v; i++) {
            Value value = null;
            if (array != null) {
                try {
                    value = array.getValue(node.depth + i);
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
                if (!hasBreakpointInfo && arrayElement.index == node.depth + i) {
                    if ((value == null && arrayElement.value != null) || (value != null && !valuesEqual(value, arrayElement.value))) {
                        arrayNodeValueChanged = true;
                    }
                }
                arrayElement.value = value;
                arrayElement.declaredType2 = refType;
                arrayElement.setIndex(node.depth + i);
            } else {
                arrayElement = new ArrayElementNode(this, node.depth + i, refType, value, array);
                Type type2 = value == null ? null : valueType(value);
                boolean addAsLeaf = type2 == null || type2 instanceof ReferenceType;
                modifiedNode = new DefaultMutableTreeNode(arrayElement, addAsLeaf);
                model.insertNodeInto(modifiedNode, parentNode, parentNode.getChildCount());
            }

            arrayElement.initialize(ExpressionKind.NOT_APPLICABLE, false, matchTree, arrayNodeValueChanged, selectedFilteredStates,
                    filterKey, refType, arrayType, sortedListA, allowWrap, filterComparator, filterType, accessLevel);

            arrayElement.visible = isExpanded;
            if (enabled) {
                model.nodeChanged(modifiedNode);
            }
            TreePath path = parentPath.pathByAddingChild(modifiedNode);
            if (tree.isExpanded(path)) {
                arrayElement.addChildren(tree, model, path, true, hasBreakpointInfo, matchTree);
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

        if (status < 0) {
            status = 10;
        }

        int suspendCount = getSuspendCount(thread);

        int key = (status * 1_000) + (isStepping(thread) ? 100 : 0) + ((suspendCount + (vmSuspended ? 0 : 1)) * 10) + (previousThreadKey == null ? 9 : previousThreadKey.value);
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

        int index = typeName.indexOf('$');
        if (index > 0) {
            typeName = typeName.substring(0, index);
        }

        String key = (String)this.breakpointMap.get(typeName);
        List breaks;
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
                            return requests;
                        }

                        location = (Location) list.get(lIndex);
                    } while (location.lineNumber() < lineNumber);

                    if (location.lineNumber() != lineNumber) {
                        --lIndex;
                        continue;
                    }

                    highLiner = location.lineNumber();
                    BreakpointRequest request = this.requestManager.createBreakpointRequest(location);
                    request.setEnabled(true);
                    requests.add(request);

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

        String group = fg.directory;
        List allEntries = new ArrayList(fg.includes);
        allEntries.addAll(fg.excludes);
        List classNames = new ArrayList();

        int i;
        for(i = 0; i < allEntries.size(); ++i) {
            String fileString = ((FileEntry)allEntries.get(i)).name;
            if (group != null) {
                fileString = group + '.' + fileString;
            }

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
        wrapper.name = groupName(wrapper.group);
    }

    private void updateThreadInfo(ThreadNode threadNode, Integer currentThreadKey, String versionId, boolean vmSuspended) {
        ThreadReference node = threadNode.thread;
        if (currentThreadKey != null) {
            threadNode.pendingCount = currentThreadKey;
        } else {
            threadNode.pendingCount = threadSortKey(node, vmSuspended);
        }

        int threadKey = threadNode.pendingCount;
        int stateRank = threadKey / 1_000;
        threadNode.monitorWait = threadKey % 1_000 >= 100;
        int suspendCountRank = (threadKey % 100) / 10;
        int statusRank = threadKey % 10;
        threadNode.status = getTrackedSuspendCount(node);
        if (statusRank != 9) {
            threadNode.suspended = statusRank > 0;
        } else {
            threadNode.suspended = suspendCountRank > 1;
        }

        threadNode.label = describeThread(node, stateRank, statusRank, suspendCountRank);
        threadNode.stopped = this.isThreadAtBreakpoint(node, false);
        threadNode.daemon = safeEquals(node, this.currentThread2);
        if (versionId == null) {
            threadNode.suffix = describeMonitors(node);
        } else {
            threadNode.suffix = versionId;
        }

    }

    // ---- from Globals.6.java ----
    /**
     * Debugger session controller: thread and stack views, watch expressions and field watchpoints.
     */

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

            if (info instanceof ThreadNode) {
                ThreadNode threadNode = (ThreadNode) info;
                Integer key = threadSortKey(threadNode.thread, skipCompute);
                String suffix = describeMonitors(threadNode.thread);

                if (!key.equals(threadNode.pendingCount) || !suffix.equals(threadNode.suffix)) {
                    updateThreadInfo(threadNode, key, suffix, skipCompute);
                    model.nodeChanged(child);
                }
            } else {
                if (info instanceof ThreadGroupWrapper) {
                    refreshDisplay((ThreadGroupWrapper) info);
                }

                refreshNodes(child, model, skipCompute);
            }
        }
    }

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
                int indexOf = className.indexOf('$');

                if (indexOf > 0) {
                    className = className.substring(0, indexOf);
                }

                String s = (String) fieldCache.get(className);

                if (s != null) {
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
                        && (getTrackedSuspendCount(reference) >= 1)) {
            StackFrameInfo2 frame = getSelectedFrame();

            if (frame == null) {
                return;
            }

            refreshVariables(
                    frameInfo,
                    selectedIndex,
                    (list.getModel().getSize() - selectedIndex) - 1,
                    0,
                    false);
            resumeVm();

            if (controller != null) {
                for (int i = 0; i < controller.countTableRows(); i++) {
                    String s = controller.getLabelAt(i);
                    resolveNode(controller.getTreeAt(i), s, false);
                    controller.refreshRow(i);
                }
            }

            MethodScope scope = new MethodScope(frame);
            int i = (controller == null) ? 0 : controller.getSharedCount();

            if (i > 0) {
                DebugContextImpl session = new DebugContextImpl(frame, reference, this);

                for (int i1 = 0; (i1 < i) && (controller != null); i1++) {
                    if (!controller.checkScope(i1, scope)) {
                        controller.renameAt(i1, stringTable[71]);
                        controller.setContext(i1, session, false, false);
                    } else {
                        String s = controller.getStoredLabel(i1);
                        Object o = resolveNode(controller.getSharedTreeAt(i1), s, true);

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
                controller.setReadOnly(true);
            }

            int i1 = (controller == null) ? 0 : controller.getTotalCount();

            for (int i2 = 0; i2 < i1; i2++) {
                JTree tree = controller.getTreeAtRow(i2);
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
                TreePath path = new TreePath(root);
                ValueEditor userObject = (ValueEditor) root.getUserObject();

                if (userObject != null) {
                    userObject.addChildren(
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
                                new DebugContextImpl(frame, reference, this));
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

    public Object resolveNode(TreeBase watchTree, String string, boolean debuggable) {
        if (string == null) {
            if (debuggable) {
                return ((DefaultMutableTreeNode) ((DefaultTreeModel) watchTree.getModel()).getRoot()).getUserObject() != null
                        ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            return Boolean.FALSE;
        }

        StackFrameInfo2 frame = getSelectedFrame();
        TypedValue result = JdiHelper.evaluate(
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
        if (debuggable && (value instanceof WrappedValue)) {
            return ((WrappedValue) value).getText();
        }

        watchTree.setSecondaryScope(new MethodScope(frame));

        if (debuggable && (value instanceof ObjectReference)) {
            disableCollection((ObjectReference) value);
        }

        DefaultTreeModel model = (DefaultTreeModel) watchTree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        TreePath path = new TreePath(root);
        controller.setReadOnly(true);

        ValueEditor userObject = (ValueEditor) root.getUserObject();
        int changedFlag = 0;
        boolean valueChanged = false;
        ValueEditor rootData;

        if (userObject != null) {
            if (
                    debuggable && (userObject.value != null)
                            && (userObject.value instanceof ObjectReference)) {
                enableCollection((ObjectReference) userObject.value);
            }

            if (
                    ((value == null) && (userObject.value != null))
                            || ((value != null)
                            && !valuesEqual(value, userObject.value))) {
                valueChanged = true;
            }

            if (debuggable) {
                changedFlag = !sameValue(userObject.value, value) ? 1 : 0;
            }

            rootData = userObject;
            rootData.clearValue();
            rootData.value = value;
        } else {
            changedFlag = 1;
            rootData = new ValueEditor(this, value);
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

        rootData.addChildren(watchTree, model, path, watchTree.isExpanded(path), false, false);
        rootData.initialize(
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

    public void attachTree(JTree tree) {
        Object o = getRootObject(tree);

        if ((o != null) && (o instanceof ObjectReference)) {
            disableCollection((ObjectReference) o);
        }
    }

    private Object getRootObject(JTree tree) {
        ValueEditor userObject =
                (ValueEditor) ((DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot()).getUserObject();

        if ((userObject != null) && (userObject.value != null)) {
            return userObject.value;
        }

        return null;
    }

    private void ensureSelection() {
        JList list = controller.getListView();
        int selectedIndex = list.getSelectedIndex();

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

        StepRequest request =
                (StepRequest) stepRequests.remove(reference);

        if (request != null) {
            deleteRequest(request);
        }

        List list = findClassesByName(name);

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

    private int setWatchpoint(
            String string,
            Object fieldItem,
            boolean debuggable) {
        if (requestManager == null) {
            return 0;
        }

        Field field = ((FieldWatchItem) fieldItem).field;
        Value target = ((FieldWatchItem) fieldItem).owner;

        if (string.startsWith(stringTable[81])) {
            target = null;
        }

        try {
            WatchpointEntry entry;

            if (debuggable) {
                if (string.endsWith(stringTable[80])) {
                    entry = (WatchpointEntry) modWatchpoints.get(field);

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
                if (string.endsWith(stringTable[80])) {
                    entry = (WatchpointEntry) modWatchpoints.get(field);
                    entry.cache.remove(target);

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

                if (typeName((Type) type1).equals(stringTable[78])) {
                    return ExpressionKind.SUPER;
                }

                return ExpressionKind.NONE;
            }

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

    protected static int inheritanceDistance(
            ReferenceType type1,
            ReferenceType type2) {
        if ((type1 instanceof ClassType)
                && (type2 instanceof ClassType)) {
            int i = 0;
            ClassType type3 = (ClassType) type2;

            try {
                while (type3 != null) {
                    if (safeEquals((Object) type1, (Object) type3)) {
                        return i;
                    }

                    type3 = getSuperclass(type3);
                    i--;
                }

                int i1 = 0;
                ClassType type4 = (ClassType) type1;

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

    static boolean isAccessible(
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

        if (getPackageName((Type) type2).equals(getPackageName(type1))) {
            return true;
        }

        if (modifiers == 1) {
            return false;
        }

        if (accessible.isPackagePrivate()) {
            return false;
        }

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

    boolean hasAccessWatchpoint(FieldWatchItem item) {
        if (accessWatchpoints == null) {
            return false;
        }

        WatchpointEntry entry =
                (WatchpointEntry) accessWatchpoints.get(item.field);

        if (entry == null) {
            return false;
        } else {
            return entry.cache.containsKey(null) || entry.cache.containsKey(item.owner);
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
            return (debuggable && entry.cache.containsKey(null))
                    || (!debuggable && entry.cache.containsKey(item.owner));
        }
    }

    boolean hasModificationWatchpoint(FieldWatchItem item) {
        if (modWatchpoints == null) {
            return false;
        }

        WatchpointEntry entry = (WatchpointEntry) modWatchpoints.get(item.field);

        if (entry == null) {
            return false;
        } else {
            return entry.cache.containsKey(null) || entry.cache.containsKey(item.owner);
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
            return (debuggable && entry.cache.containsKey(null))
                    || (!debuggable && entry.cache.containsKey(item.owner));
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
            return " ";
        }
    }

    /**
     * Builds the full set of menu items once and caches them.
     */
    private JComponent[] createFullMenuItems() {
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

    private ObjectPopupMenu getFullMenu() {
        if (fullMenu == null) {
            fullMenu = new ObjectPopupMenu(fullMenuItems, this);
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
    private ObjectPopupMenu getShortMenu() {
        if (debugMenu == null) {
            debugMenu = new ObjectPopupMenu(new Object[] {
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

    private ObjectPopupMenu getCompactMenu() {
        if (compactMenu == null) {
            compactMenu = new ObjectPopupMenu(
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

    private ObjectPopupMenu getMinimalMenu() {
        if (listModel == null) {
            listModel = new ObjectPopupMenu(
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

    // ---- from Globals.7.java ----

    private JComponent[] getFrameMenuItems() {
        if (breakMenuItems == null)
            breakMenuItems = new JComponent[] {
            // 0
                    new MaskedMenuItem(stringTable[27]),
                    // 1
                    new MaskedMenuItem(stringTable[34]),
                    // 2
                    new JPopupMenu.Separator(),
                    // 3
                    new MaskedMenuItem(stringTable[37]),
                    // 4
                    new MaskedMenuItem(stringTable[31]),
                    // 5
                    new MaskedMenuItem(stringTable[30]),
                    // 6
                    new MaskedMenuItem(stringTable[28]),
                    // 7
                    new MaskedMenuItem(stringTable[35]),
                    // 8
                    new MaskedMenuItem(stringTable[36]),
                    // 9
                    new MaskedMenuItem(stringTable[29]),
                    // 10
                    null,
                    // 11
                    new MaskedMenuItem(stringTable[33]),
                    // 12
                    new MaskedMenuItem(stringTable[32]), null, // 13
                    // 14
                    new MaskedMenuItem(stringTable[88]),
                    // 15
                    new MaskedMenuItem(stringTable[87]),
            };
        return breakMenuItems;
    }

    private ObjectPopupMenu getFrameMenu() {
        if (breakMenu == null) {
            breakMenu = new ObjectPopupMenu(new Object[] {
                    breakMenuItems[0], breakMenuItems[1], breakMenuItems[4],
                    breakMenuItems[3], breakMenuItems[5],
                    breakMenuItems[2], breakMenuItems[6], breakMenuItems[7],
                    breakMenuItems[8], breakMenuItems[9], null,
                    breakMenuItems[11], null,
                    new MaskedMenuItem(stringTable[5]),
                    new MaskedMenuItem(stringTable[6]),
                    new MaskedMenuItem(stringTable[4]), null, breakMenuItems[14],
                    breakMenuItems[15]}, this);
        }
        return breakMenu;
    }

    private JComponent[] getValueMenuItems() {
        if (checkBoxes == null)
            checkBoxes = new JComponent[] {
            // 0
                    new MaskedMenuItem(stringTable[27]),
                    // 1
                    new MaskedMenuItem(stringTable[34]),
                    // 2
                    new JPopupMenu.Separator(),
                    // 3
                    new MaskedMenuItem(stringTable[37]),
                    // 4
                    new MaskedMenuItem(stringTable[31]),
                    // 5
                    new MaskedMenuItem(stringTable[30]),
                    // 6
                    new MaskedMenuItem(stringTable[28]),
                    // 7
                    new MaskedMenuItem(stringTable[35]),
                    // 8
                    new MaskedMenuItem(stringTable[36]),
                    // 9
                    new MaskedMenuItem(stringTable[29]),
                    // 10
                    null,
                    // 11
                    new MaskedMenuItem(stringTable[33]),
                    // 12
                    new MaskedMenuItem(stringTable[32]), null, // 13
                    // 14
                    new MaskedMenuItem(stringTable[5]),
                    new MaskedMenuItem(stringTable[6]),
                    new MaskedMenuItem(stringTable[4]), null,// 17
                    // 18
                    new MaskedMenuItem(stringTable[88]),
                    // 19
                    new MaskedMenuItem(stringTable[87])
            };
        return checkBoxes;
    }

    private ObjectPopupMenu getValueMenu() {
        if (checkModel == null)
            checkModel = new ObjectPopupMenu(checkBoxes, this);
        return checkModel;
    }

    private ObjectPopupMenu getArrayMenu() {
        if (arrayMenuItems == null)
            arrayMenuItems = new JComponent[] {
                    new MaskedMenuItem(stringTable[5]),
                    new MaskedMenuItem(stringTable[6]),
                    new MaskedMenuItem(stringTable[4]), null,// 3
                    arrayLengthItem = new MaskedMenuItem(stringTable[88]), // 4
                    new MaskedMenuItem(stringTable[87])
            };
        if (arrayMenu == null)
            arrayMenu = new ObjectPopupMenu(arrayMenuItems, this);
        arrayLengthItem.setEnabled(controller.hasPinnedTrees());
        return arrayMenu;
    }

    public void actionPerformed(ActionEvent e) {
        int value = 0;
        // a selected check box item passes 1
        if ((e.getSource() instanceof JCheckBoxMenuItem)
                && ((JCheckBoxMenuItem) e.getSource()).getState())
            value = STATE_RUNNING;
        // walk up nested popup menus to the enclosing context menu
        JPopupMenu source = (JPopupMenu)(((JMenuItem) e.getSource()).getParent());
        // A submenu's popup is invoked by its JMenu, whose parent is the enclosing popup. Climbing
        // stops at the first ObjectPopupMenu, or gives up at null.
        while(source != null && ! (source instanceof ObjectPopupMenu))
            source = (JPopupMenu)(source.getInvoker().getParent());
        if (source == null)
            return;
        Object value2 = ((ObjectPopupMenu) source).tag;
        Component tree = ((ObjectPopupMenu) source).getInvoker();
        int i;
        if (tree == null)
            return;
        // traverse up the containers
        for (i = 0; i < 2; i++)
            if (tree.getParent() != null)
                tree = tree.getParent();
        showValue(e.getActionCommand(), value2,
                tree,
                value,
                delayMillis,
                loadedClassCount);
    }

    public ObjectPopupMenu createNode(Object clicked, boolean frameMode,
            boolean topLevel, boolean rootNode) {
        if (clicked == null)
            return getArrayMenu();
        try {
            if (clicked instanceof FieldWatchItem) {
                FieldWatchItem node = (FieldWatchItem) clicked;
                JComponent[] items = frameMode ? createFullMenuItems()
                        : createShortMenuItems();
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
                return frameMode ? getFullMenu() : getShortMenu();
            } else if (clicked instanceof ValueTreeNode) {
                JComponent[] items;
                if (frameMode) {
                    items = topLevel ? getFrameMenuItems() : createCompactMenuItems();
                } else {
                    items = topLevel ? getValueMenuItems()
                            : createMinimalMenuItems();
                }
                ValueTreeNode node = (ValueTreeNode) clicked;
                boolean isObject = node.value != null
                        && node.value instanceof ObjectReference;
                boolean j8Type = isObject
                        || node.computeType() instanceof ReferenceType;
                boolean editable = isObject;
                if (editable && (clicked instanceof ValueEditor))
                    editable = ((ValueEditor) clicked).isEditableValue();
                items[3].setEnabled(editable);
                items[4].setEnabled(j8Type);
                items[5].setEnabled(j8Type);
                items[7].setEnabled(!(clicked instanceof ValueEditor)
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
                return frameMode ? (topLevel ? getFrameMenu() : getCompactMenu())
                        : (topLevel ? getValueMenu() : getMinimalMenu());
            }
        } catch (VMDisconnectedException ex) {
        }
        return null;
    }

    protected boolean hasPendingResume(ThreadReference threadReference) {
        IntHolder2 ts = (IntHolder2) threadStates.get(threadReference);
        return (ts != null && ts.value > 0)
                || (ts == null && getSuspendCount(threadReference) > 1);
    }

    protected boolean isSuspended(ThreadReference threadReference) {
        IntHolder2 ts = (IntHolder2) threadStates.get(threadReference);
        return ts != null && ts.value > 0;
    }

    protected int getPendingCount(ThreadReference threadReference) {
        IntHolder2 ts = (IntHolder2) threadStates.get(threadReference);
        if (ts == null)
            return 0;
        return ts.value;
    }

    protected boolean isSingleSuspended(ThreadReference threadReference) {
        IntHolder2 ts = (IntHolder2) threadStates.get(threadReference);
        return ts != null && ts.value == 1
                && getSuspendCount(threadReference) == 1;
    }

    protected boolean isRunning(ThreadReference threadReference) {
        IntHolder2 ts = (IntHolder2) threadStates.get(threadReference);
        return ts != null && ts.value == 0;
    }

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
        int status = MainFrame.getInstance().projectTabsAccessor()
                .getMode();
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
        return transport.equals(defaultTransport);
    }

    public void setIgnoreErrors() {
        ignoreErrors = true;
    }

    public void showValue(Type type, Value value, Component anchor,
            String title) {
        ValueEditor ve = new ValueEditor(this, value);
        ve.type = type;
        openValueTree(ve, anchor, title, // title
                false, null, null, null);
    }

    void openValueTree(ValueTreeNode exp, Component anchor, String title,
            boolean persistent, String bookmark, Point loc, Scope scope) {
        boolean hasTitle = (title != null);
        ValueTreeNode node = exp;
        Object value = node.value;
        if (value instanceof ObjectReference || value == null) {
            ObjectReference objectRef = (ObjectReference) value;
            ValueTreeNode valueNode = new ValueEditor(this, node);
            if (title == null) {
                Value realValue = ((ValueEditor) valueNode).value;
                if (realValue == null)
                    title = stringTable[25];
                else
                    title = valueTypeName(realValue);
            }
            if (!persistent)
                ((ValueEditor) valueNode).setShowRoot(false);
            JTree tree = controller.openTree((MessageSink) valueNode, title, hasTitle,
                    persistent, anchor, bookmark, loc, scope);
            if (tree != null) {
                disableCollection(objectRef);
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)
                                              model.getRoot();
                TreePath path = new TreePath(root);
                ValueEditor exp2 = (ValueEditor) valueNode;
                exp2.addChildren(tree, model, path, tree.isExpanded(path),
                        false, false);
                ((ValueEditor) valueNode).initialize(
                        ExpressionKind.NOT_APPLICABLE, false,
                        false, false, null, null, null, null, null,
                        false, null, null, 0);
                model.nodeChanged(root);
            }
        } else {	
            ValueEditor valueNode = new ValueEditor(this, node);
            if (title == null) {
                Value realValue = node.value;
                if (realValue == null)
                    title = stringTable[25];
                else
                    title = valueTypeName(realValue);
            }
            JTree tree = controller.openTree((MessageSink) valueNode, title, hasTitle,
                    persistent, anchor, bookmark, loc, scope);
            if (tree != null) {
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)
                                              model.getRoot();
                valueNode.initialize(ExpressionKind.NOT_APPLICABLE, false,
                        false, false, null, null, null, null, null,
                        false, null, null, 0);
                model.nodeChanged(root);
            }
        }
    }

    public void selectValue(Object node2) {
        ValueTreeNode exp = (ValueTreeNode) node2;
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
        if (client instanceof FieldWatchItem) {
            FieldWatchItem node = (FieldWatchItem) client;
            field = node.field;
            object = (ObjectReference) node.owner;
            if (object == null) {
                claxx = node.classType;
            }
        } else if (client instanceof ArrayElementNode) {
            array = ((ArrayElementNode) client).arrayRef;
        } else if (client instanceof LocalVariableItem) {
        }
        try {
            if (client instanceof FieldWatchItem) {
                fName = field.typeName();
                argType = field.type();
            } else if (client instanceof ArrayElementNode) {
                ArrayType at = ((ArrayElementNode) client).arrayType;
                fName = at.componentTypeName();
                argType = at.componentType();
            } else if (client instanceof LocalVariableItem) {
                fName = ((LocalVariableItem) client).field.typeName();
                argType = ((LocalVariableItem) client).field.type();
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
        FieldValueEditor context = new FieldValueEditor(this, getSelectedFrame(), vm,
                client, field, object, claxx, array, fName);
        String compName = null;
        if (argType != null && argType instanceof ArrayType)
            compName = componentTypeName((ArrayType) argType);
        String fullPath = null;
        if (client instanceof ValueTreeNode) {
            Value val = ((ValueTreeNode) client).value;
            if (val == null)
                fullPath = typeName(((ValueTreeNode) client).computeType());
            else if (path != null)
                fullPath = TreeBase.pathToName(path);
        }   
        resumeVm();
        boolean result = controller.showConfirmation(fName, compName,
                context,
                fullPath,
                parent);
        suspendVm();
        return result ? STATE_FINISHED : NONE;
    }

    private void copyPathText(TreePath path, Component parent, int item) {
        String s = TreeBase.pathToName(path);
        if (s != null) {
            StringSelection ss = new StringSelection(s);
            ClipboardUtil.setClipboardContents(
                    Toolkit.getDefaultToolkit().getSystemClipboard(), ss, ss,
                    true, parent);
        }
    }

    private void openInspector(TreePath path, ValueTreeNode node, Component parent,
            Scope scope, int item) {
        String fullPath = TreeBase.pathToName(path);
        ValueEditor node2 = new ValueEditor(this, node);
        node2.displayName = fullPath;
        node2.initialize(ExpressionKind.NOT_APPLICABLE, false, false, false,
                null, null, null, null, null, false, null, null, 0);
        ValueEditor exp22 = node2;
        resumeVm();
        controller.openTreeFor(fullPath, (MessageSink) exp22, parent, scope);
        suspendVm();
    }

    private void copyValueText(Object node, Component parent, int actionKind) {
        String s = ((ValueTreeNode) node).formatValue(false);
        if (s != null) {
            StringSelection ss = new StringSelection(s);
            ClipboardUtil.setClipboardContents(
                    Toolkit.getDefaultToolkit().getSystemClipboard(), ss, ss,
                    true, parent);
        }
    }

    private int expandArrayNode(Object node, Component parent, int item,
            JTree tree, TreePath path) {
        if (!tree.isExpanded(path))
            tree.expandPath(path);
        ValueTreeNode node2 = (ValueTreeNode) node;
        if (node2.value == null || !(node2.value instanceof ArrayReference))
            return NONE;
        int length = arrayLength((ArrayReference) node2.value);
        int i = IntegerInputDialog.prompt(parent, length - 1);
        if (i < 0)
            return NONE;
        if (i >= length) // clamp to the last index
            i = length - 1;
        node2.depth = i;
        return STATE_FINISHED;
    }

    // strips the package prefix, ignoring dots inside generic parameters
    private static String simpleTypeName(String name) {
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
        if (client instanceof ValueTreeNode) {
            String fullPath = null;
            if (((ValueTreeNode) client).value == null) {
                Type type = ((ValueTreeNode) client).computeType();
                if (type == null)
                    return 0;
                fullPath = typeName(type);
            } else {
                if (path != null)
                    fullPath = TreeBase.pathToName(path);
                if (fullPath == null)
                    fullPath = stringTable[189]
                            + typeName(((ValueTreeNode) client)
                                    .computeType());
            }
            result = evaluateNode((ValueTreeNode) client, parent, item, fullPath);
        } else {
            // Any client that is not a ValueTreeNode must be a String.
            result = evaluateName((String) client, parent, item);
        }
        if (result == NONE && this.controller != null)
            this.controller.resumeIfIdle();
        return result;
    }

    private int evaluateNode(ValueTreeNode node, Component parent, int item,
            String statement) {
        Type j8 = node.computeType();
        if (!(j8 instanceof ReferenceType))
            return NONE;
        ReferenceType j16 = (ReferenceType) j8;
        ObjectReference value = (ObjectReference) node.value;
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
        return chooseMethod(target, referenceType, j16, parent, item,
                statement, node.children);
    }

    // looks up a class by name; with bit 2 of item set, an unqualified
    // name is retried with a prefix
    private int evaluateName(String refname, Component parent, int item) {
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
                MessageDialog
                        .showAlert(parent, stringTable[46]
                                + originalName + stringTable[20]);
                return NONE;
            }
        }
        if (!(type instanceof ReferenceType)) {
            MessageDialog.showAlert(parent,
                    "\"" + refname + stringTable[86]);
            return NONE;
        }
        ReferenceType ref = (ReferenceType) type;
        return chooseMethod(type, ref, ref, parent, item, refname, null);
    }

    private Type resolveType(String refname, boolean fetch) {
        if (refname.length() == 0) {
            return null; // a hidden (empty) type name names no class: loading it would only resume the program
        }
        List classes = findClassesByName(refname);
        String name = refname;
        int count = classes.size();
        if (count > 0) {
            Type type = (Type) classes.get(0);
            if (fetch)
                if (type instanceof ReferenceType
                        && !(type instanceof ArrayType))
                    ensurePrepared((ReferenceType) type, name);
            return type;
        }
        resumeVm();
        ReferenceType type = findClassByName(name, getSelectedThread());
        suspendVm();
        return type;
    }

    private void ensurePrepared(ReferenceType type, String name) {
        try {
            if (type.isPrepared())
                return;
        } catch (Exception e) {
        }
        resumeVm();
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
        if (handler == null || !active)
            return STATE_FINISHED;
        rc = MessageDialog.askQuestion(requestor,
                stringTable[217],
                stringTable[214],
                stringTable[215],
                stringTable[216]).getOption();
        if (rc == 1)
            return STATE_FINISHED;
        if (rc == 2 || rc == MessageDialog.noValue) {
            return STATE_PAUSED;
        }
        PendingTask pendingTask = DocumentWindow.getPendingTask();
        CommandLauncher secondaryInstance = CommandLauncher
                .getSecondaryInstance();
        secondaryInstance.stop();
        if (CommandLauncher.getSecondaryInstance().isActive()) {
            MessageDialog
                    .showAlert(
                            requestor,
                            stringTable[218]);
            return STATE_STEPPING;
        }
        LaunchTask worker = new LaunchTask(execName, args, focus, requestor);
        MainFrame.getInstance().addListener(worker);
        DocumentWindow.resumeTask(requestor, pendingTask);
        return STATE_RUNNING;
    }

    final boolean runMethod(String name, String[] args, boolean useSwap,
            Component context) {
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
        com.sun.jdi.Method primaryMeth = (com.sun.jdi.Method) list.get(0);
        List allMethods = buildCastOptions(null, referenceType, referenceType,
                false);
        List typeplates = buildTypeChain((Type) referenceType, (Type) referenceType);
        return saveWithOptions(new MethodItem(primaryMeth, null, referenceType,
                referenceType, allMethods, typeplates, null), null, args,
                null, false,
                useSwap,
                null,
                context, stringTable[154]);
    }

    // ---- from Globals.8.java ----

	private int chooseMethod(Object argData, ReferenceType owner, ReferenceType type, Component comp, int mode, String text, List argsFilter) {
		boolean isConstructorMode = (mode & 0x01) != 0;
		if (isConstructorMode) {
			argsFilter = null;
		}
		ReferenceType original = owner;
		try {
			boolean isInterfaceOrAbstract = owner instanceof ReferenceType
				&& owner.isAbstract();
			boolean skipMethod = !isConstructorMode && (!(argData instanceof ObjectReference)
				|| owner instanceof InterfaceType || isInterfaceOrAbstract);
			if (isInterfaceOrAbstract && isConstructorMode) {
				if (owner instanceof InterfaceType) {
					MessageDialog.showAlert(comp, stringTable[222]);
				} else {
					MessageDialog.showAlert(comp, stringTable[224]);
				}
				return NONE;
			}
			if (type == null) {
				List list = findClassesByName(stringTable[78]);
				if (list.size() < 1) {
					return NONE;
				}
				type = (ReferenceType) list.get(0);
				argsFilter = null;
			}
			ReferenceType context;
			if (!(owner instanceof ArrayType)) {
				if (isConstructorMode) {
					context = owner;
				} else {
					context = type;
				}
			} else {
				if (isConstructorMode) {
					return showType(type, comp, mode, true);
				} else {
					List list = findClassesByName(stringTable[78]);
					if (list.size() < 1) {
						return NONE;
					}
					context = owner = (ReferenceType) list.get(0);
				}
			}
			if (context == null) {
				MessageDialog.showAlert(comp, stringTable[223]);
				return NONE;
			}
			List caches = buildCastOptions(null, original, type, isConstructorMode);
			List bitmask = new ArrayList(caches.size());
			List infoList = new ArrayList(caches.size());
			boolean[] interfaceFlags = new boolean[caches.size()];
			for (int i=0; i < caches.size(); i++) {
				Type entryType = ((TypeEntry) caches.get(i)).type;
				ReferenceType r = entryType instanceof ReferenceType ?
					(ReferenceType) entryType : null;
				List methods;
				if (r == null) {
					methods = new ArrayList();
				} else {
					methods = r.visibleMethods();
				}
				Set set = new HashSet(methods.size());
				bitmask.add(set);
				Set<String> info = new HashSet<String>(methods.size());
				infoList.add(info);
				for (com.sun.jdi.Method ml : (List<com.sun.jdi.Method>) methods) {
					set.add(ml);
					info.add(ml.name() + ml.signature());
				}
				interfaceFlags[i] = entryType instanceof InterfaceType
					|| entryType instanceof ArrayType;
			}
			List items = isConstructorMode ? owner.methods() : owner.allMethods();
			List uniqueList = new ArrayList();
			Set uniqueSet = new HashSet();
			uniqueSet.addAll(items);
			uniqueList.addAll(uniqueSet);
			items=uniqueList;
			Iterator methodIterator = items.iterator();
			ReferenceType underContext = context;
			ReferenceType frameType = getSelectedReferenceType();
			List alternatives = buildTypeChain((Type) original, (Type) frameType);
			List literals = new ArrayList();
			while (methodIterator.hasNext()) {
				int index = 0;
				com.sun.jdi.Method ml = (com.sun.jdi.Method) methodIterator.next();
				if (ml.isStaticInitializer()) {
					index++;
				} else if (ml.isConstructor() != isConstructorMode) {
					index++;
				} else if (!(!skipMethod || ml.isStatic())) {
					index++;
				}
				if (index > 0) {
					continue;
				}
				List targetItems = null;
				if (componentSignature(ml) != null) {
					targetItems = resolveParameters(argsFilter, underContext, declaringType2(ml));
				}
				boolean[] flags = new boolean[caches.size()];
				for (int i=0; i < caches.size(); i++) {
					boolean skip = false;
					if (interfaceFlags[i] && declaringTypeName(ml).equals(stringTable[78])) {
						Set info = (Set) infoList.get(i);
						if (!info.contains(ml.name() + ml.signature())) {
							skip = true;
						}
					}
					flags[i] = ((Set) bitmask.get(i)).contains(ml) || skip;
				}
				MethodItem item = new MethodItem(ml, flags, owner, underContext, caches,
					alternatives, targetItems);
				literals.add(item);
			}
			items = literals;
			if (items.size() == 0) {
				if (isConstructorMode) {
					MessageDialog.showAlert(comp, stringTable[221]);
				} else {
					MessageDialog.showAlert(comp, stringTable[220]);
				}
				return NONE;
			}
			String contextName = (context == null ? null : typeName(context));
			String title = isConstructorMode ? contextName
				: text;
			ComboItem[] levelChoices = new ComboItem[alternatives.size()];
			int startLevel = 0;
			{
				for (int i=0; i < alternatives.size(); i++) {
					VariableKey key = (VariableKey) alternatives.get(i);
					levelChoices[i] = new ComboItem(i, key.name);
					if (key.check()) {
						startLevel = i;
					}
				}
			}

			ComboItem[] entryChoices = new ComboItem[caches.size()];
			int startLevel2 = 0;
			{
				for (int i=0; i < caches.size(); i++) {
					TypeEntry entry = (TypeEntry) caches.get(i);
					entryChoices[i] = new ComboItem(i, entry.toString());
					if (entry.isPublicFlag()) {
						startLevel2 = i;
					}
				}
			}

			resumeVm();
			// 0: constructors, 1: instance methods, 2: static methods only
			int mode2;
			if (isConstructorMode) {
				mode2 = 0;
			} else if (skipMethod) {
				mode2 = 2;
			} else {
				mode2 = 1;
			}
			controller.showListDialog(items, mode2, this, argData, contextName, comp, title,
				levelChoices, startLevel,
				entryChoices, startLevel2,
				context instanceof InterfaceType);
			suspendVm();
		} catch (ClassNotPreparedException e) {
			MessageDialog.showAlert(comp, stringTable[120] + e.getMessage());
		} catch (ObjectCollectedException e) {
			MessageDialog.showAlert(comp, stringTable[123] + e.getMessage());
		} catch (VMDisconnectedException e) {
			MessageDialog.showAlert(comp, stringTable[119] + e.getMessage());
		} catch (VMOutOfMemoryException e) {
			MessageDialog.showAlert(comp, stringTable[125] + e.getMessage());
		}
		return NONE;
	}

	static MemberInfo buildMemberInfo(com.sun.jdi.Method method, List mask) {
		MemberInfo fo = new MemberInfo(null);
		List argumentNames = method.argumentTypeNames();
		fo.descriptor = method.returnTypeName();
		fo.name = simpleTypeName(method.returnTypeName());
		fo.members = new MemberItem[argumentNames.size()];
		List varg = null;
		try {
			varg = method.argumentTypes();
		} catch (ClassNotLoadedException e) {
		}
		List vvargc = null;
		try {
			vvargc = method.arguments();
		} catch (AbsentInformationException e) {
		} catch (NativeMethodException e) {
		}
		List argumentTypes = null;
		List methodParams = null;
		String sig = componentSignature(method);
		if (sig != null) {
			List reflectArguments = new ArrayList();
			methodParams = parseMethodSignature(sig, mask, true, reflectArguments);
			if (methodParams.size() != argumentNames.size() + 1) {
				methodParams = null;
				reflectArguments = null;
			}
			argumentTypes = reflectArguments;
		}
		List dnames = methodParams == null ? argumentNames : methodParams;
		boolean varArgs = method.isVarArgs();
		int argCount = argumentNames.size() - (vvargc == null ? 0 : vvargc.size());
		int i;
		for (i=0; i < argCount; i++) {
			fo.members[i] = new MemberItem((String) dnames.get(i),
				argumentTypes == null ? simpleTypeName((String) dnames.get(i))
					: (String) argumentTypes.get(
					i),
				(String) argumentNames.get(i), null, varg == null ? null : (Type) varg.get(i), varArgs && vvargc == null && i == argCount - 1);
		}
		for (i=0; vvargc != null && i < vvargc.size(); i++) {
			LocalVariable lv = (LocalVariable) vvargc.get(i);
			Type t_var = null;
			try {
				t_var = lv.type();
			} catch (ClassNotLoadedException e) {
			}
			if (!(argCount <= 0
				|| lv.typeName().equals(
				(String) argumentNames.get(i + argCount)))) {
				fo.members = null;
				return fo;
			}
			fo.members[i + argCount] = new MemberItem((String) dnames.get(i + argCount),
				argumentTypes == null ? simpleTypeName((String) dnames.get(i))
					: (String) argumentTypes.get(
					i),
				(String) argumentNames.get(i + argCount), lv.name(), t_var, varArgs && i == vvargc.size() - 1);
		}
		if (methodParams != null) {
			fo.descriptor = (String) methodParams.get(methodParams.size() - 1);
		}
		if (argumentTypes != null) {
			fo.name = (String) argumentTypes.get(argumentTypes.size() - 1);
		}
		return fo;
	}

	static TypeVariable[] typeVariablesOf(ReferenceType context) {
		TypeSignature sig = findTypeInfo(context);
		if (sig == null) {
			return null;
		}
		if (sig.typeParams != null) {
			TypeVariable[] tv = new TypeVariable[sig.typeParams.size()];
			for (int i=0; i < sig.typeParams.size(); i++) {
				tv[i] = (TypeVariable) sig.typeParams.get(i);
			}
			return tv;
		}
		return null;
	}

	public int getDepthLimit() {
		return depthLimit;
	}

	public boolean isIdle() {
		return depthLimit == 0 && pendingCount == 0;
	}

	static void addToCache(Map cacheMap, LinkedList orderedList, Object key, String value) {
		if (orderedList.size() > 25) {
			cacheMap.remove(orderedList.remove());
		}
		List arr = (List) cacheMap.get(key);
		if (arr == null) {
			arr = new ArrayList();
			arr.add(value);
			cacheMap.put(key, arr);
			orderedList.add(key);
		} else {
			arr.remove(value);
			arr.add(0, value);
			if (arr.size() > 10) {
				arr.remove(arr.size() - 1);
			}
		}
	}

	public List listEntries(ItemRecord item, int paramIndex) {
		return listEntriesWith(item, paramIndex, null);
	}

	public List findMatches(String text, int position) {
		int barIndex = text.indexOf('[');
		if (barIndex >= 0) {
			text = text.substring(0, barIndex);
		}
		ArrayIndexKey keyRequest = new ArrayIndexKey(text, position);
		List categories = new ArrayList();
		List oldKeys = (List) arrayInitMap.get(keyRequest);
		if (oldKeys != null) {
			for (int i=0; i < oldKeys.size() && categories.size() < 10; i++) {
				String path = (String) oldKeys.get(i);
				if (!categories.contains(path)) {
					categories.add(path);
				}
			}
		}
		if (!categories.contains("")) {
			categories.add("");
		}
		return categories;
	}

	public List listEntriesWith(ItemRecord realItem, int paramIndex, String typeName) {
		List result = new ArrayList();
		if (signatureMap == null) {
			signatureMap = new HashMap();
			for (int i=0; i < helpTopics.length; i++) {
				String[] topics = helpTopics[i];
				String name = topics[0];
				List arr = new ArrayList(topics.length - 1);
				for (int j=1; j < topics.length; j++) {
					arr.add(topics[j]);
				}
				signatureMap.put(name, arr);
			}
		}
		boolean deactivate = true;
		if (realItem != null) {
			typeName = ((MethodItem) realItem).parameters[paramIndex].typeName;
		}
		List options = (List) signatureMap.get(typeName);
		if (options != null) {
			if (typeName.indexOf('.') < 0) {
				deactivate = false;
			}
			result.addAll(options);
		}

		if (deactivate && !result.contains(stringTable[25])) {
			result.add(stringTable[25]);
		}

		if (realItem != null) {
			com.sun.jdi.Method m = ((MethodItem) realItem).method;
			String n = m.name();
			MethodKey k = new MethodKey(n, m.signature(), declaringTypeName(m),
				paramIndex);
			List arr = (List) classTable.get(k);
			if (arr != null) {
				for (int i=0; i < arr.size() && result.size() < 10; i++) {
					String path = (String) arr.get(i);
					if (result.contains(path)) {
						continue;
					}
					result.add(path);
				}
			}
		}
		List arr = (List) caches.get(typeName);
		if (arr != null) {
			for (int i=0; i < arr.size() && result.size() < 10; i++) {
				String path = (String) arr.get(i);
				if (result.contains(path)) {
					continue;
				}
				result.add(path);
			}
		}
		if (controller == null) {
			return result;
		}
		for (int i=0; i < controller.getTotalCount() && result.size() < 25; i++) {
			ValueEditor rf2 = (ValueEditor) controller.getRootObject(i);
			if (rf2 != null) {
				Type t = rf2.valueType();
				if (!(t == null || !typeName(t).equals(typeName))) {
					if (!result.contains(rf2.name)) {
						result.add(rf2.name);
					}
				}
			}
		}
		return result;
	}

	public boolean saveWithOptions(ItemRecord selectedItem, String[] exprList, String[] args, Object argData, boolean isConstantMode, boolean isAppLevel, String prefix, Component parentWindow, String typeName) {
		if (depthLimit != 0) {
			MessageDialog.showAlert(parentWindow,
				stringTable[183] + (hostName != null ? stringTable[168] + hostName + "]" : ""));
			return false;
		} else if (MainFrame.isFeatureEnabled()) {
			MessageDialog.showAlert(parentWindow,
				stringTable[177]);
			return false;
		}
		MethodItem mli = (MethodItem) selectedItem;
		com.sun.jdi.Method method = mli.method;
		StringBuffer buffer = new StringBuffer();

		if (method.isConstructor()) {
			buffer.append(stringTable[77]);
			buffer.append(mli.getTypeName());
		}
		if (!method.isConstructor()) {
			buffer.append(typeName);
			buffer.append(".");
			buffer.append(method.name());
		}
		buffer.append(
			"(");
		depthLimit = 1;
		hostName = buffer + stringTable[179];
		MainFrame.getInstance().flushPending();
		try {
			if (isConstantMode && method.isAbstract()) {
				MessageDialog.showAlert(parentWindow,
					stringTable[174]);
				depthLimit = 0;
				hostName = null;
				return false;
			} else if (isConstantMode && declaringType2(method) instanceof InterfaceType) {
				MessageDialog.showAlert(parentWindow,
					stringTable[173]);
				depthLimit = 0;
				hostName = null;
				return false;
			}
			String argCat = method.name();
			String thisKey = method.signature();
			String imKey = declaringTypeName(method);
			if (!(isConstantMode || !(argData instanceof ObjectReference))) {
				try {
					ReferenceType rt2;
					rt2 = ((ObjectReference) argData).referenceType();
					if (!(!(rt2 instanceof ClassType) || rt2.equals(declaringType2(method)))) {
						method = ((ClassType) rt2).concreteMethodByName(argCat, thisKey);
						if (method == null) {
							MessageDialog.showAlert(parentWindow,
								stringTable[181]);
							depthLimit = 0;
							hostName = null;
							return false;
						}
					}
				} catch (ClassNotPreparedException e) {
					MessageDialog.showAlert(parentWindow, stringTable[182]);
					depthLimit = 0;
					hostName = null;
					return false;
				} catch (ObjectCollectedException e2) {
					MessageDialog.showAlert(parentWindow, stringTable[178]);
					depthLimit = 0;
					hostName = null;
					return false;
				}
			}
			StackFrameInfo2 jframe = getSelectedFrame();
			if (jframe == null) {
				String msg;
				if (currentThread != null) {
					msg = stringTable[172];
				} else if (!hasSelection()) {
					msg = stringTable[169];
				} else {
					msg = stringTable[184];
				}
				MessageDialog.showAlert(parentWindow, msg);
				depthLimit = 0;
				hostName = null;
				return false;
			}
			String functionPtr = reportInvalidThread(vm, jframe.getThread());
			if (functionPtr != null) {
				MessageDialog.showAlert(parentWindow,
					stringTable[170] + functionPtr + ".");
				depthLimit = 0;
				hostName = null;
				return false;
			}
			List argumentTypeNames = method.argumentTypeNames();
			List arguments = null;
			try {
				arguments = method.argumentTypes();
			} catch (ClassNotLoadedException e1) {
				for (int i = 0; i < argumentTypeNames.size(); i++) {
					String typeName2 = (String) argumentTypeNames.get(i);
					if (!getPrimitiveSignatures().containsKey(typeName2)) {
						findClassByName(typeName2, jframe.getThread());
					}
				}
				try {
					arguments = method.argumentTypes();
				} catch (ClassNotLoadedException e) {
					MessageDialog.showAlert(parentWindow,
						stringTable[46] + e.className() + stringTable[20]);
					depthLimit = 0;
					hostName = null;
					return false;
				}
			}
			if (args.length != arguments.size()) {
				MessageDialog.showAlert(parentWindow,
					stringTable[176]);
				depthLimit = 0;
				hostName = null;
				return false;
			}
			active2 = true;
			List argumentValues = new ArrayList();
			for (int i = 0; i < args.length; i++) {
				Type type = (Type) arguments.get(i);
				TypedValue tv;
				tv = JdiHelper.evaluate(null, args[i], jframe, vm, this, type, 3, null, null);
				Value value = tv.value;
				if (value instanceof WrappedValue) {
					MessageDialog.showAlert(parentWindow,
						stringTable[167] + (i + 1) + stringTable[175]
							+ value.toString());
					depthLimit = 0;
					hostName = null;
					return false;
				} else {
					argumentValues.add(value);
				}
				String path = (String) argumentTypeNames.get(i);
				if (i > 0) {
					buffer.append(stringTable[26]);
				}
				if ((tv.slot & 1) != 0) {
					buffer.append(stringTable[77]);
					buffer.append(path);
					buffer.append(stringTable[180]);
					buffer.append(args[i]);
					buffer.append("}");
				} else {
					buffer.append(args[i]);
				}
				MethodKey k = new MethodKey(argCat, thisKey, imKey, i);
				addToCache(classTable, pendingEvents, k, args[i]);
				addToCache(caches, eventQueueList, path, args[i]);
			}
			if (args.length > 0) {
				controller.fireListeners();
			}

			buffer.append(")");
			if (isConstantMode) {
				buffer.append(stringTable[171]);
			}
			String errorString;
			if (exprList != null && exprList.length > 0) {
				errorString = validateExpressions(exprList);
				if (errorString != null) {
					MessageDialog.showAlert(parentWindow, errorString);
					depthLimit = 0;
					hostName = null;
					return false;
				}
				for (int i = 0; i < exprList.length; i++) {
					ArrayIndexKey key = new ArrayIndexKey(((MethodItem) selectedItem).getTypeName(),
						i);
					addToCache(arrayInitMap, arrayInitQueue, key, exprList[i]);
				}
			}

			if (!isConstantMode && MainFrame.getInstance().isInvocationDeferred() && pendingCount == 0 && currentThread != null) {
				depthLimit = 0;
				pendingCount = 2;
				inputLine = buffer.toString();
				expression = prefix;
				outputComponent = parentWindow;
				if (startInvocation(argData, method, arguments, argumentValues, isConstantMode, isAppLevel,
					exprList)) {
					return true;
				}
			}

			depthLimit = 2;
			hostName = buffer.toString();

			ThreadReference thread2 = null;
			thread2 = jframe.getThread();

			MethodInvoker rt = new MethodInvoker(this,
				argData,
				thread2,
				method,
				arguments,
				argumentValues,
				isAppLevel,
				parentWindow,
				prefix,
				isConstantMode,
				buffer.toString(), exprList);

			Thread thread = new Thread(rt);
			thread.start();
			try {
				thread.join(100);
				return true;
			} catch (InterruptedException e) {
				return true;
			}
		} catch (VMDisconnectedException e2) {
			MessageDialog.showAlert(parentWindow,
				stringTable[150]);
			depthLimit = 0;
			hostName = null;
			return false;
		} catch (VMOutOfMemoryException e) {
			MessageDialog.showAlert(parentWindow,
				stringTable[145]);
			depthLimit = 0;
			hostName = null;
			return false;
		}
	}

	private String validateExpressions(String[] exprList) {
		if (!suspendVm()) {
			String errorString = stringTable[139];
			return errorString;
		}

		String validationError = resolveExpressions(exprList);
		resumeVm();
		return validationError;
	}

	private String resolveExpressions(String[] exprList) {
		for (int i=0; i < exprList.length; i++) {
			String phrase = exprList[i];
			StringTokenizer tk = new StringTokenizer(phrase);
			int n = tk.countTokens();
			if (n != 1 && n != 3) {
				return stringTable[23] + (i + 1) +
					stringTable[21]
					+ stringTable[22]
					+ stringTable[19];
			} else {
				String nn = "";
				if (n == 3) {
					String token1 = tk.nextToken();
					String token2 = tk.nextToken();
					if (!token1.equals("?") || !token2.equals(stringTable[17]) && !token2.equals(stringTable[18])) {
						return stringTable[23] + (i + 1) +
							stringTable[21]
							+ stringTable[22]
							+ stringTable[19];
					}
					nn = nn + token1 + " " + token2 + " ";
				}
				String s_type = tk.nextToken();
				String replaced = s_type;
				String s_type2 = s_type;
				int dotIndex = s_type2.indexOf('<');
				if (dotIndex < 0) {
					s_type2 = s_type;
				} else {
					s_type2 = s_type.substring(0, dotIndex);
				}
				if (resolveType(s_type2, false) == null) {
					if (resolveType(stringTable[16] + s_type2, false) == null) {
						return stringTable[23] + (i + 1) +
							stringTable[24]
							+ s_type2 + stringTable[20];
					}
					replaced = stringTable[16] + replaced;
				}
				exprList[i] = nn + replaced;
			}
		}
		return null;
	}

	private static String formatTypeArguments(String typeName, String[] parts) {
		String s2 = null;
		int bracketIndex = typeName.indexOf('[');
		if (bracketIndex >= 0) {
			s2 = typeName.substring(bracketIndex);
			typeName = typeName.substring(0, bracketIndex);
		}
		StringBuffer sb = new StringBuffer("|" + typeName + "<");
		for (int j=0; j < parts.length; j++) {
			if (j > 0) {
				sb.append(stringTable[26]);
			}
			sb.append(parts[j]);
		}
		sb.append(">");
		if (s2 != null) {
			sb.append(s2);
		}
		String thisName = sb.toString();
		return thisName;
	}

	private boolean evaluateAndShow(String expr, Component parentWindow) {
		try {
			StackFrameInfo2 jframe = getSelectedFrame();
			if (jframe == null) {
				MessageDialog.showAlert(parentWindow, stringTable[149]);
				return false;
			}
			String error = reportInvalidThread(vm, jframe.getThread());
			if (error != null) {
				MessageDialog.showAlert(parentWindow,
					stringTable[151] + error + ".");
				return false;
			}
			TypedValue tv;
			tv = JdiHelper.evaluate(null, expr, jframe, vm, this, null,
				3, null, null);
			Value value = tv.value;
			if (value instanceof WrappedValue) {
				ObjectReference rf = ((WrappedValue) value).getReference();
				if (rf == null) {
					MessageDialog.showAlert(
						parentWindow,
						stringTable[148] + value);
					return false;
				} else {
					ValueEditor rootValue = new ValueEditor(this, rf);
					openValueTree(rootValue, parentWindow, null,
						true, stringTable[146], null, null);
					return false;
				}
			} else if (value instanceof VoidValue) {
				MessageDialog2.showMessage(parentWindow,
					stringTable[147],
					stringTable[144]);
			} else {
				ValueEditor rootValue = new ValueEditor(this, value);
				if (tv.label != null) {
					rootValue.label = tv.label;
				}
				openValueTree(rootValue, parentWindow, null, true,
					stringTable[147], null, null);
			}
			depth = 6;
			return true;
		} catch (VMDisconnectedException e) {
			MessageDialog.showAlert(parentWindow, stringTable[150]);
			return false;
		} catch (VMOutOfMemoryException e2) {
			MessageDialog.showAlert(parentWindow, stringTable[145]);
			return false;
		}
	}

	private int displayItem(Object selectedItem, Component parentWindow, int level, boolean isNew) {
		if (depthLimit != 0) {
			showError(parentWindow);
			return NONE;
		}
		int oldDepthLimit;
		if (selectedItem instanceof ValueTreeNode) {
			oldDepthLimit = showType(((ValueTreeNode) selectedItem).computeType(), parentWindow, level, isNew);
		} else {
			oldDepthLimit = evaluateAndDisplay(
				(String) selectedItem,
				parentWindow,
				level);
		}
		if (oldDepthLimit == NONE && controller != null) {
			controller.resumeIfIdle();
		}
		return oldDepthLimit;
	}

    // ---- from Globals.9.java ----

    private int evaluateAndDisplay(String str, Component window, int variant) {
        Type foundType = null;
        List list = findClassesByName(str);
        if(list.size() > 0) {
            foundType = (Type) list.get(0);
        }

        if(foundType == null) {
            // Ask the debuggee to load the class.
            resumeVm();
            foundType = findClassByName(str, getSelectedThread());
            suspendVm();
        }

        if(foundType == null) {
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
            if(typeList.size() > 0 && typeList.get(0) instanceof ArrayType) { // a hidden (empty) suffix names no array
                target = (Type) typeList.get(0);
            } else {
                resumeVm();
                // Have to do the expensive look below.
                target = findClassByName(typeName, getSelectedThread());
                suspendVm();
                if(!(target instanceof ArrayType)) {
                    MessageDialog.showAlert(window, stringTable[46] + typeName + stringTable[20]);
                    return 0;
                }
            }
        }

        Describable[] little;

        resumeVm();

        little = resolveReferenceInfo(target);

        controller.showPropertyDialog(this, target, typeName, little, window);
        suspendVm();
        return 0;
    }

    private static Describable[] resolveReferenceInfo(Type target) {
        if(target != null && target instanceof ArrayType) {
            while(target != null && target instanceof ArrayType) {
                target = componentType((ArrayType) target);
            }
        }

        if(!(target instanceof ReferenceType)) {
            return null;
        }

        return typeVariablesOf((ReferenceType) target);
    }

    private static Map getPrimitiveSignatures() {
        if(primitiveSignatures != null) {
            return primitiveSignatures;
        }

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

        com.sun.jdi.Method loadMethod = null;
        for(int i=0; i<list.size(); i++) {
            com.sun.jdi.Method method = (com.sun.jdi.Method) list.get(i);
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
            arguments.add(vm.mirrorOf(jniName));
        } catch(UnsupportedOperationException oops) {
            return null;
        }

        ReferenceType found = null;

        try {
            startWorker();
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
        if(indexInitial != null && indexInitial.length > 0) {
            String msg = validateExpressions(indexInitial);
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
                addToCache(arrayInitMap, arrayInitQueue, key, indexInitial[i]);
            }
        }

        ArrayReference arrayRef = null;

        try {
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
            openValueTree(ed, window, label, false, null, null, null);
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
            openValueTree(ed, window, null, true, stringTable[75] + buf, null, null);
        }

        return true;
    }

    private StackFrameInfo2 getSelectedFrame() {
        // Returns the selected frame, else the top frame of the current thread if usable.

        StackFrameInfo2 frame = (StackFrameInfo2) getSelectedItem(false);
        if(frame != null) {
            return frame;
        }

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

    public boolean hasSelection() {
        return controller.getListView().getSelectedIndex() != -1;
    }

    public void clearFrameSelection() {
        controller.getListView().clearSelection();
    }

    public int getSelectedFrameIndex() {
        return controller.getListView().getSelectedIndex();
    }

    public int askChoice(String message, String[] options, boolean hasCancel, Component dialogTarget) {
        int choice = MessageDialog.askQuestion(dialogTarget, message, "", options[0],
                options.length > 1 ? options[1] : null).getOption();
        return choice == MessageDialog.noValue && hasCancel ? ACTION_CANCEL : choice;
    }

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

    public void startWorker() {
        if(worker == null) {
            worker = new Thread(new PollingRunnable(this));
        }
        dirty = true;
        worker.start();
    }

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

        Type type = src.getType2();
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

        if(index >= controller.getPinnedCount()) {
            return stringTable[204] + name + stringTable[202] + stringTable[203];
        }

        boolean changed = false;

        if(newValue == null && ed.value != null || newValue != null && !valuesEqual(newValue, ed.value)) {
            changed = true;
        }

        if(ed.value instanceof ObjectReference) {
            enableCollection((ObjectReference) ed.value);
        }

        ed.value = newValue;

        if(ed.value instanceof ObjectReference) {
            disableCollection((ObjectReference) ed.value);
        }

        ed.initialize(ExpressionKind.NOT_APPLICABLE, false, false, changed, null, null, null, null, null, false, null, null, 0);

        DefaultTreeModel model = (DefaultTreeModel) controller.getTreeAtRow(index).getModel();
        model.nodeChanged((DefaultMutableTreeNode) model.getRoot());

        return null;
    }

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

    public boolean sameValue(Object left, Object right) {
        ValueTreeNode leftNode = (ValueTreeNode) left;
        ValueTreeNode rightNode = (ValueTreeNode) right;

        if(leftNode == null || rightNode == null) {
            return leftNode != rightNode;
        }

        // Watch out: valuesEqual compares the values of the nodes (ie ValueTreeNode.value).
        return !valuesEqual(leftNode.value, rightNode.value);
    }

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

        w.staticType = n.computeType();
        w.declaredType = n.declaredType;
        w.siblings = n.children;
        w.label = n.getSignature();
        w.expression = signature;

        return w;
    }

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
        if(e != null && e instanceof ObjectReference) {
            ed.declaredType = src.declaredType;
            ed.staticType = src.staticType;
            ed.children = src.siblings;
            ed.signature = src.label;
        }

        if(wrapper != null) {
            ed.setLabel(src.expression);
            ed.hasExpression = (src.expression != null);
        } else {
            ed.hasExpression = false;
        }

        ed.editsFromPreviousTree = edits;
        ed.initialize(ExpressionKind.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, 0);

        return ed;
    }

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

    public void setValueOf(Object node, TypeEntry entry) {
        // The entry's type is the cast chosen for the node.

        if(node == null || entry == null) {
            return;
        }

        ValueTreeNode n = (ValueTreeNode) node;
        n.setType(entry.type);
    }

    public List childrenOf(Object node) {
        // Superclasses come first, then the type itself, then its interfaces.

        ValueTreeNode n = (ValueTreeNode) node;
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

        if(simple) {
            return list;
        }

        Type last = realType;
        String arrayTags = "";
        boolean primitive = (realType instanceof ArrayType);

        while(last instanceof ArrayType) {
            last = componentType((ArrayType) last);
            arrayTags += stringTable[79];
        }

        if(last instanceof ClassType) {
            ClassType current = (ClassType) last;

            while((current = getSuperclass(current)) != null) {
                if(primitive) {
                    // Dealing with an array type.
                    String superName = typeName(current);
                    Type at = resolveType(superName + arrayTags, false);
                    if(at != null) {
                        list.add(0, createCastOption(realType, at, declaredType));
                    }
                } else {
                    list.add(0, createCastOption(realType, current, declaredType));
                }
            }

            List set = new ArrayList(getAllInterfaces((ClassType) last));
            Collections.sort(set);

            for(int i=0; i<set.size(); i++) {
                Type t = (Type) set.get(i);
                if(primitive) {
                    String interName = typeName(t);
                    Type at = resolveType(interName + arrayTags, false);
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
            Type object = resolveType(stringTable[78], false);
            if(object != null) {
                list.add(createCastOption(realType, object, declaredType));
            }
        }

        return list;
    }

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
        return ((WatchViewerData) src).context;
    }

    public void update(Viewer viewer, solsavo.viewer.jgrdi.Value root, DebugContext debugger, ViewerUpdateData data) {
        AnimationUpdate src = (AnimationUpdate) data;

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

                Constructor con = c.getConstructor(argumentTypes);
                WatchViewerData watchData = new WatchViewerData(this, strategy, description, listener, scope);
                SubViewerData subData = new SubViewerData(this, animate, root, debugger);

                Object obj = con.newInstance(subData);
                subData.clearReferences();

                if(obj instanceof Viewer) {
                    watchData.viewer = (Viewer) obj;

                    if(classLoaderMap == null) {
                        classLoaderMap = new HashMap();
                    }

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

        return MainFrame.getInstance().getTypeResolver().loadClasses(new ArrayList(set));
    }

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

    public void stop() {
        if(fullMenu != null) SwingUtilities.updateComponentTreeUI(fullMenu);
        if(debugMenu != null) SwingUtilities.updateComponentTreeUI(debugMenu);
        if(compactMenu != null) SwingUtilities.updateComponentTreeUI(compactMenu);
        if(checkModel != null) SwingUtilities.updateComponentTreeUI(checkModel);
        if(listModel != null) SwingUtilities.updateComponentTreeUI(listModel);
        if(breakMenu != null) SwingUtilities.updateComponentTreeUI(breakMenu);
        if(arrayMenu != null) SwingUtilities.updateComponentTreeUI(arrayMenu);
    }

    public boolean hasBusyThread() {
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
                if(thread.frameCount() > 0 && isLocationInClass(thread.frame(0))) {
                    continue;
                }
            } catch(IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException ignored) {
                // A thread whose state cannot be read counts as busy.
            }
            return true;
        }

        return false;
    }

    // ---- from Globals.10.java ----
    // Debugger support: method invocation in the target VM, thread-state checks,
    // generic signature parsing and the small decoding helpers.

	private long registerInvocation(boolean quiet, String[] names) {
		long id = nextCallId++;
		if (invocationRecords == null) {
			invocationRecords = new HashMap<>();
		}
		invocationRecords.put(id, new InvocationInfo(quiet, names));
		return id;
	}

	private InvocationInfo findInvocation(long id) {
		if (invocationRecords == null) {
			return null;
		}
		return (InvocationInfo) invocationRecords.get(id);
	}

	// Stores the call description in the helper class of the target VM and resumes the invocation thread.
	private boolean startInvocation(Object target, com.sun.jdi.Method method, List argumentTypes, List argumentValues,
			boolean nonVirtual, boolean quiet, String[] names) {
		try {
			ClassType invoker = (ClassType) findClassesByName(stringTable[114]).get(0);
			long id = registerInvocation(quiet, names);
			invoker.setValue(invoker.fieldByName(stringTable[121]), vm.mirrorOf(id));
			invoker.setValue(invoker.fieldByName(stringTable[132]), vm.mirrorOf(declaringTypeName(method)));
			if (!method.isConstructor()) {
				invoker.setValue(invoker.fieldByName(stringTable[134]), vm.mirrorOf(method.name()));
			}
			Field targetField = invoker.fieldByName(stringTable[136]);
			if (target instanceof ObjectReference) {
				invoker.setValue(targetField, (ObjectReference) target);
			} else {
				invoker.setValue(targetField, null);
			}
			int size = method.argumentTypeNames().size();
			ArrayType stringArrayType = (ArrayType) findClassesByName(stringTable[135]).get(0);
			ArrayReference typeNames = stringArrayType.newInstance(size);
			for (int i = 0; i < size; i++) {
				Type argumentType = (Type) argumentTypes.get(i);
				if (argumentType instanceof PrimitiveType) {
					typeNames.setValue(i, vm.mirrorOf("-" + argumentType.signature()));
				} else if (argumentType instanceof ArrayType) {
					typeNames.setValue(i, vm.mirrorOf(argumentType.signature().replace('/', '.')));
				} else {
					typeNames.setValue(i, vm.mirrorOf(typeName(argumentType)));
				}
			}
			invoker.setValue(invoker.fieldByName(stringTable[133]), typeNames);
			ArrayReference values = stringArrayType.newInstance(size);
			for (int i = 0; i < size; i++) {
				Value value = (Value) argumentValues.get(i);
				if (value instanceof ObjectReference) {
					values.setValue(i, value);
				} else {
					values.setValue(i, vm.mirrorOf(value.toString()));
				}
			}
			invoker.setValue(invoker.fieldByName(stringTable[137]), values);
		} catch (Throwable e) {
			return false;
		}
		try {
			currentThread.resume();
		} catch (ObjectCollectedException e) {
			return false;
		} catch (VMDisconnectedException e) {
			return false;
		} catch (VMOutOfMemoryException e) {
			return false;
		}
		IntHolder2 record = (IntHolder2) threadStates.get(currentThread);
		if (record != null) {
			record.value--;
		}
		return true;
	}

	/**
	 * Reads the outcome of the last invocation back from the helper class. A failure text takes
	 * precedence over any result. Quiet invocationRecords show nothing.
	 */
	private void showInvocationResult() {
		if (expression != null && controller != null) {
			controller.setGlobalValue(expression);
		}
		String error = null;
		try {
			ClassType invoker = (ClassType) findClassesByName(stringTable[114]).get(0);
			StringReference failure = (StringReference) invoker.getValue(invoker.fieldByName(stringTable[131]));
			if (failure != null) {
				failure.value();
				MessageDialog.showInfo(outputComponent, stringTable[129] + inputLine + stringTable[118] + failure);
			} else {
				InvocationInfo info = findInvocation(((LongValue) invoker.getValue(invoker.fieldByName(stringTable[121]))).value());
				if (info == null || !info.quiet) {
					Value result = invoker.getValue(invoker.fieldByName(stringTable[122]));
					boolean primary = result != null;
					if (result == null) {
						result = invoker.getValue(invoker.fieldByName(stringTable[115]));
					}
					boolean failed = false;
					if (result == null) {
						failed = ((BooleanValue) invoker.getValue(invoker.fieldByName(stringTable[128]))).value();
					}
					if (result != null) {
						StringReference fieldName = (StringReference) invoker.getValue(invoker.fieldByName(stringTable[130]));
						if (fieldName != null) {
							result = invoker.getValue(invoker.fieldByName(fieldName.value()));
						}
					}
					if (failed) {
						MessageDialog.showError(outputComponent, stringTable[75] + inputLine, stringTable[124]);
					} else {
						ValueEditor editor = new ValueEditor(this, result, info == null ? null : info.names);
						ClassObjectReference resultClass = (ClassObjectReference) invoker.getValue(invoker.fieldByName(stringTable[127]));
						if (resultClass != null) {
							editor.declaredType = getReflectedType(resultClass);
						}
						if (expression != null && expression.length() > 0 && !primary) {
							openValueTree(editor, outputComponent, expression, false, null, null, null);
						} else {
							openValueTree(editor, outputComponent, null, true,
									primary ? stringTable[117] + inputLine : stringTable[75] + inputLine, null, null);
						}
					}
				}
			}
		} catch (ClassNotPreparedException e) {
			error = stringTable[120] + e.getMessage();
		} catch (ObjectCollectedException e) {
			error = stringTable[123] + e.getMessage();
		} catch (VMDisconnectedException e) {
			error = stringTable[119] + e.getMessage();
		} catch (VMOutOfMemoryException e) {
			error = stringTable[125] + e.getMessage();
		}
		if (error != null) {
			MessageDialog.showError(outputComponent, stringTable[116], stringTable[126] + inputLine + "\n" + error);
		}
	}

		private void resetState() {
		this.pendingCount = 0;
		this.inputLine = null;
		this.expression = null;
		this.outputComponent = null;
	}

		public boolean isReady() {
		return this.active;
	}

		public String reportInvalidThread(VirtualMachine context, ThreadReference thread) {
		String error = findThreadProblem(context, thread);
		if (error != null) {
			System.out.println(error);
			Thread.dumpStack();
		}
		return error;
	}

		public String findThreadProblem(VirtualMachine context, ThreadReference thread) {
		if (getTrackedSuspendCount(thread) == 0) {
			return stringTable[141];
		} else {
			try {
				Iterator iter = context.allThreads().iterator();
				while (iter.hasNext()) {
					ThreadReference other = (ThreadReference) iter.next();
					if (other.equals(thread)) {
						continue;
					}
					if (getSuspendCount(other) != 0) {
						return stringTable[140];
					}
				}
				return null;
			}
			catch (VMDisconnectedException e) {
				return null;
			}
			catch (VMOutOfMemoryException e) {
				return null;
			}
		}
	}

		public String getThreadError(ThreadReference thread) {
		String error = reportInvalidThread(thread.virtualMachine(), thread);
		if (error != null) {
			return error;
		} else if (this.getDepthLimit() == 2) {
			return stringTable[12];
		} else {
			return null;
		}
	}

		public boolean handleError(Throwable e) {
		if (e instanceof VMDisconnectedException) {
			return false;
		} else {
			return true;
		}
	}

		private static String typeSignature(ReferenceType reftype) {
		try {
			return reftype.genericSignature();
		}
		catch (ObjectCollectedException e) {
			return null;
		}
		catch (VMDisconnectedException e) {
			return null;
		}
		catch (VMOutOfMemoryException e) {
			return null;
		}
	}

		private static String variableSignature(LocalVariable variable) {
		try {
			return variable.genericSignature();
		}
		catch (ObjectCollectedException e) {
			return null;
		}
		catch (VMDisconnectedException e) {
			return null;
		}
		catch (VMOutOfMemoryException e) {
			return null;
		}
	}

		static String componentSignature(TypeComponent component) {
		try {
			return component.genericSignature();
		}
		catch (ObjectCollectedException e) {
			return null;
		}
		catch (VMDisconnectedException e) {
			return null;
		}
		catch (VMOutOfMemoryException e) {
			return null;
		}
	}

		static boolean isEnumType(ClassType klass) {
		try {
			return klass.isEnum();
		}
		catch (ObjectCollectedException e) {
			return false;
		}
		catch (VMDisconnectedException e) {
			return false;
		}
		catch (VMOutOfMemoryException e) {
			return false;
		}
	}

		private static List parseTypeArguments(String signature, List scope) {
		if (signature == null) {
			return null;
		}
		int len = signature.length();
		int start = 0;
		while (true) {
			int idx = signature.indexOf('<', start);
			if (idx < 0) {
				return null;
			}
			start = idx + 1;
			List result = new ArrayList();
			while (start < len) {
				if (signature.charAt(start) == '>') {
					break;
				}
				StringBuffer b = new StringBuffer();
				start = SignatureFormatter.parseType(signature, start, len, null, b, null, false, scope, 0);
				result.add(b.toString());
			}
			if (start >= len || signature.charAt(start) != '>') {
				return null;
			}
			if (++start >= len) {
				return null;
			}
			if (signature.charAt(start) == ';') {
				return result;
			}
			if (signature.charAt(start) != '.') {
				return null;
			}
		}
	}

		private static List parseMethodSignature(String signature, List typeParams, boolean varArgs, List paramTypeSignatures) {
		List result = new ArrayList();
		int i = 0;
		int len = signature.length();
		if (signature.charAt(i) == '<') {
			IndexedItems targs = SignatureFormatter.parseTypeArgs(signature, i);
			if (targs == null)
			{ return result; }
			i = targs.getIndex();
			if (typeParams == null) {
				typeParams = targs.getItems();
			} else {
				List saveTypeParams = typeParams;
				typeParams = new ArrayList(targs.getItems());
				typeParams.addAll(saveTypeParams);
			}
		}
		if (signature.charAt(i) == '(') {
			i++;
			while (i < len) {
				if (signature.charAt(i) == ')')
				{ break; }
				StringBuffer b = new StringBuffer();
				StringBuffer basicType = new StringBuffer();
				i = SignatureFormatter.parseType(signature, i, len, null, b, basicType, false, typeParams,
						varArgs ? 1 : 0);
				result.add(b.toString());
				paramTypeSignatures.add(basicType.toString());
			}
			i++;
			if (i >= len)
			{ return result; }
			StringBuffer b = new StringBuffer();
			StringBuffer basicType = new StringBuffer();
			SignatureFormatter.parseType(signature, i, len, null, b, basicType, false, typeParams,
					varArgs ? 1 : 0);
			result.add(b.toString());
			paramTypeSignatures.add(basicType.toString());
		}
		return result;
	}

		private static TypeSignature findTypeInfo(ReferenceType type) {
		if (type == null) {
			return null;
		}
		if (hookMap != null) {
			TypeSignature cached = (TypeSignature) hookMap.get(type);
			if (cached != null) {
				return cached;
			}
		}
		String signature = typeSignature(type);
		if (signature == null) {
			return null;
		}
		TypeSignature result = TypeSignature.parse(signature);
		if (result != null) {
			if (hookMap == null) {
				hookMap = new HashMap();
			}
			hookMap.put(type, result);
		}
		return result;
	}

		public List resolveParameters(List typeArguments, ReferenceType klass, ReferenceType declaringType) {
		ReferenceKey key = new ReferenceKey(typeArguments, klass, declaringType);
		if (listenerMap == null) {
			listenerMap = new HashMap();
		}
		List result = (List) listenerMap.get(key);
		if (result != null || listenerMap.containsKey(key)) {
			return result;
		}
		result = resolveParametersUncached(typeArguments, klass, declaringType);
		listenerMap.put(key, result);
		return result;
	}

		public static List resolveParametersUncached(List typeArguments, ReferenceType klass, ReferenceType declaringType) {
		TypeSignature myTypeInfo = findTypeInfo(declaringType == null ? klass : declaringType);
		if (myTypeInfo == null) {
			return null;
		}
		ReferenceType[] path = findInheritancePath(klass, declaringType);
		if (path == null) {
			return myTypeInfo.typeParams;
		}
		for (int i = 0; i < path.length; i++) {
			String typeName = typeName((Type) path[i]);
			if (typeName == null) {
				return myTypeInfo.typeParams;
			}
			TypeSignature pathTypeInfo = findTypeInfo(klass);
			List pathTypeArguments = pathTypeInfo == null ? null : pathTypeInfo.findTypeArguments(typeName);
			List newArguments = null;
			if (pathTypeArguments != null) {
				newArguments = new ArrayList(pathTypeArguments.size());
				for (int j = 0; j < pathTypeArguments.size(); j++) {
					String sig = substituteTypeVars((String) pathTypeArguments.get(j), typeArguments);
					if (sig == null) {
						return myTypeInfo.typeParams;
					}
					newArguments.add(sig);
				}
			}
			typeArguments = newArguments;
			klass = path[i];
		}
		if (typeArguments == null || typeArguments.size() != myTypeInfo.typeParams.size()) {
			return myTypeInfo.typeParams;
		}
		List result = new ArrayList(typeArguments.size());
		for (int i = 0; i < typeArguments.size(); i++) {
			String name = ((TypeVariable) myTypeInfo.typeParams.get(i)).getName();
			result.add(new TypeVariable(name, (String) typeArguments.get(i), ""));
		}
		return result;
	}

		private static ReferenceType[] findInheritancePath(ReferenceType curType, ReferenceType descendantsType) {
		if (descendantsType == null || safeEquals((Object) descendantsType, (Object) curType)) {
			return new ReferenceType[0];
		}
		if ((curType instanceof InterfaceType) && (descendantsType instanceof ClassType)) {
			return null;
		}
		return searchInheritancePath(curType, descendantsType, 0);
	}

		private static ReferenceType[] searchInheritancePath(ReferenceType supertype, ReferenceType subtype, int level) {
		List superclassList = null;
		if (supertype instanceof ClassType) {
			superclassList = new ArrayList();
			if (subtype instanceof InterfaceType) {
				superclassList.addAll(getInterfaces((ClassType) supertype));
			}
			ClassType superclass = getSuperclass((ClassType) supertype);
			if (superclass != null) {
				superclassList.add(superclass);
			}
		} else if (supertype instanceof InterfaceType) {
			superclassList = getSuperinterfaces((InterfaceType) supertype);
			if (superclassList == null) {
				return null;
			}
		} else {
			return null;
		}
		for (int i = 0; i < superclassList.size(); i++) {
			ReferenceType type = (ReferenceType) superclassList.get(i);
			ReferenceType[] path = null;
			if (safeEquals((Object) type, (Object) subtype)) {
				path = new ReferenceType[level + 1];
			} else {
				path = searchInheritancePath(type, subtype, level + 1);
			}
			if (path != null) {
				path[level] = type;
				return path;
			}
		}
		return null;
	}

		private static String substituteTypeVars(String sig, List typeArgs) {
		StringBuffer bb = new StringBuffer(sig.length());
		int last = 0;
		int varStart;
		while ((varStart = sig.indexOf(0, last)) >= 0) {
			bb.append(sig.substring(last, varStart));
			if (varStart + 1 >= sig.length())
			{ return null; }
			int varIndex = sig.charAt(varStart + 1) - 'a';
			if (typeArgs == null || varIndex < 0 || varIndex >= typeArgs.size())
			{ return null; }
			bb.append((String) typeArgs.get(varIndex));
			last = varStart + 2; // skip the \000 n marker during replacement
		}
		if (last < sig.length()) {
			bb.append(sig.substring(last, sig.length()));
		}
		return bb.toString();
	}

		public static boolean hasAccessPrefix(String value) {
		return value.startsWith(Globals.stringTable[10]) || value.startsWith(Globals.stringTable[11]) || value.startsWith(Globals.stringTable[9]) || value.startsWith(Globals.stringTable[8]) || value.startsWith(Globals.stringTable[7]);
	}

		public boolean isBusy() {
		return MainFrame.getInstance().isSessionActive();
	}

		public void showError(String target, Component comp) {
		HelpLauncher.openLocation(target, true, comp);
	}

		private static File getCacheDirectory() {
		File base = MainFrame.getBaseDirectory();
		String rel = MainFrame.getSubdirectory();
		if ((rel == null) || (rel.length() == 0)) {
			return base;
		} else {
			return new File(base, rel);
		}
	}

		static String stripPrefix(String value) {
		if (value == null) {
			return null;
		}
		if (value.startsWith("[")) {
			return value.substring(1);
		}
		if (value.startsWith("|") && value.endsWith(Globals.stringTable[79])) {
			return value.substring(0, value.length() - 2);
		}
		return null;
	}

		public void attachViewer(Viewer viewer) {
		}

		public void detachViewer(Viewer viewer) {
	}

		public void initViewer(Viewer viewer) {
		removeViewerRequests(viewer);
		if (classLoaderMap != null) {
			classLoaderMap.remove(viewer);
		}
	}

		private void removeViewerRequests(Viewer viewer) {
		if (this.pendingCommands == null) {
			return;
		}
		for (int i = this.pendingCommands.size() - 1; i >= 0; i--) {
			ViewerSlot item = (ViewerSlot) this.pendingCommands.get(i);
			if (item.viewer == viewer) {
				this.pendingCommands.remove(item);
			}
		}
	}

		private void resetViewerRequests(Viewer viewer) {
		if (this.pendingCommands == null) {
			return;
		}
		for (int i = this.pendingCommands.size() - 1; i >= 0; i--) {
			ViewerSlot item = (ViewerSlot) this.pendingCommands.get(i);
			if (item.viewer == viewer) {
				item.left = 0;
			}
		}
	}

		public static String formatValue(Value value) {
		if (value == null) {
			return null;
		}
		if (value instanceof PrimitiveValue) {
			if (value instanceof CharValue) {
				return "'" + TextUtil.escape(valueToString(value), true) + "'";
			} else {
				return valueToString(value);
			}
		}
		if (value instanceof StringReference) {
			return "\"" + TextUtil.escape(stringValue((StringReference) value), false) + "\"";
		}
		return null;
	}

		public static int compareTypes(ReferenceType a, ReferenceType b) {
		if (safeEquals((Object) a, (Object) b)) {
			return 0;
		}
		if ((a instanceof ClassType) && (b instanceof ClassType)) {
			ClassType ca = (ClassType) a;
			while (ca != null) {
				if (safeEquals((Object) ca, (Object) b)) {
					return 1;
				}
				ca = getSuperclass(ca);
			}
			return -1;
		}
		if ((a instanceof InterfaceType) && (b instanceof InterfaceType)) {
			return typeName((Type) a).compareToIgnoreCase(typeName((Type) b));
		}
		if (a instanceof ClassType) {
			return -1;
		} else {
			return 1;
		}
	}

		static String formatMemberMatch(String memberSignature, String typeName, boolean nlsOK) {
		// The type matches when it equals the signature, ignoring anything up to ':'
		// and any generic arguments; otherwise a note is returned.
		if (memberSignature.equals(typeName) || memberSignature.endsWith(":" + typeName)) {
			return "";
		}
		int n = memberSignature.indexOf(":");
		if (n >= 0) {
			memberSignature = memberSignature.substring(n + 1);
		}
		StringBuffer nameBuffer = new StringBuffer();
		int index = 0;
		while (true) {
			n = memberSignature.indexOf('<', index);
			if (n < 0) {
				nameBuffer.append(memberSignature.substring(index, memberSignature.length()));
				break;
			}
			nameBuffer.append(memberSignature.substring(index, n));
			int depth = 1;
			for (index = n + 1; index < memberSignature.length() && depth > 0; index++) {
				if (memberSignature.charAt(index) == '>') {
					depth--;
				} else if (memberSignature.charAt(index) == '<') {
					depth++;
				}
			}
		}
		if (nameBuffer.toString().equals(typeName)) {
			return "";
		}
		if (nlsOK) {
			return stringTable[226];
		} else {
			return stringTable[225] + typeName + ")";
		}
	}

	private static char[] decodeToChars(String encoded) {
		char[] result = encoded.toCharArray();
		if (result.length == 1) {
			result[0] ^= 43;
		}
		return result;
	}

	private static String decodeToString(char[] data) {
		int i = 0;
		char[] copy = data;
		int len = copy.length;
		while (i < len) {
			int offset = 43;

			switch (i % 5) {
				case 0:
					offset = 102;
					break;
				case 1:
					offset = 99;
					break;
				case 2:
					offset = 28;
					break;
				case 3:
					offset = 78;
					break;
			}
			copy[i] = (char)(copy[i] ^ offset);
			i++;
		}
		return new String(copy).intern();
	}

    // ---- from DebugViewer.2.java ----
    // Debugger session: handles debug events, stepping, breakpoints, thread state and the
    // actions of the viewer's menus.

    private void cleanUp() {
        if (!active) {
            return;
        }
        synchronized (this) {
            this.notifyAll();
        }
        active = false;
        threadEvents = false;
        controller.setController((ViewerHandler) null);
        controller = null;
        activeThread = null;
        vm = null;
        requestManager = null;
        lastThread = null;
        currentThread = null;
        threadStates.clear();
        threadStates = null;
        classFilters.clear();
        classFilters = null;
        stepRequests.clear();
        stepRequests = null;
        accessWatchpoints.clear();
        accessWatchpoints = null;
        modWatchpoints.clear();
        modWatchpoints = null;
        currentThread2 = null;
        breakpointList = null;
        pendingClassThread = null;
        lastCommand = null;
        expandedNodes.clear();
        expandedNodes = null;
        threadNodes.clear();
        threadNodes = null;
        activeThread = null;
        lastThread2 = null;
        breakpointMap = null;
        fieldCache = null;
        entriesByKey = null;
        namesByKey = null;
        fullMenuItems = null;
        SwingUtils.removeMenuActionListeners((MenuElement) fullMenu, this);
        fullMenu = null;
        debugMenuItems = null;
        if (debugMenu != null) {
            SwingUtils.removeMenuActionListeners((MenuElement) debugMenu, this);
        }
        debugMenu = null;
        compactMenuItems = null;
        if (compactMenu != null) {
            SwingUtils.removeMenuActionListeners((MenuElement) compactMenu, this);
        }
        compactMenu = null;
        listButtons = null;
        if (listModel != null) {
            SwingUtils.removeMenuActionListeners((MenuElement) listModel, this);
        }
        listModel = null;
        breakMenuItems = null;
        if (breakMenu != null) {
            SwingUtils.removeMenuActionListeners((MenuElement) breakMenu, this);
        }
        breakMenu = null;
        checkBoxes = null;
        if (checkModel != null) {
            SwingUtils.removeMenuActionListeners((MenuElement) checkModel, this);
        }
        checkModel = null;
        if (arrayMenu != null) {
            SwingUtils.removeMenuActionListeners((MenuElement) arrayMenu, this);
        }
        arrayMenu = null;
        InvocationHelper.clearCache();
        resetState();
        if (hookMap != null) {
            hookMap.clear();
        }
        hookMap = null;
        if (listenerMap != null) {
            listenerMap.clear();
        }
        listenerMap = null;
        if (classLoaderMap != null) {
            classLoaderMap.clear();
        }
        classLoaderMap = null;
        lastThread3 = null;
        pendingCommands.clear();
    }

    private int handleVmEvent(Event event, boolean silent) {
        if (event instanceof VMDeathEvent) {
            threadEvents = false;
            return 0;
        } else if (event instanceof VMDisconnectEvent) {
            reset();
            return 0;
        } else if (silent) {
            return 0;
        }
        MainFrame.printLine(stringTable[187] + event + "\n", 0, true);
        return 0;
    }

    private int handleEvent(Event event, boolean silent) {
        if (event instanceof ExceptionEvent) {
            return 0;
        } else if (event instanceof BreakpointEvent) {
            if (silent) {
                return 0;
            }
            ThreadReference reference = ((BreakpointEvent) event).thread();
            IntHolder2 status = (IntHolder2) threadStates.get(reference);
            if (status != null && status.value > 0) {
                return 2;
            }
            if (currentThread2 != null) {
                BreakpointRequest request = (BreakpointRequest) event.request();
                if (!breakpointList.contains(request)) {
                    return 0;
                }
                if (!safeEquals(reference, currentThread2)) {
                    return 0;
                }
                deleteRequests(breakpointList);
                breakpointList = null;
                currentThread2 = null;
            }
            boolean internal = isLocationInClass((BreakpointEvent) event);
            if (!hasPendingResume(reference) && !ignoreErrors) {
                suspendThread(reference);
                setSuspendCount(reference, 1);
                if (!internal && (!paused || pendingEventCount == 0)) {
                    MainFrame.getInstance().markChanged();
                }
            }
            if (!internal) {
                lastThread = reference;
            }
            if (internal) {
                currentThread = reference;
                if (pendingCount == 2) {
                    showInvocationResult();
                    resetState();
                    if (controller != null) {
                        controller.resumeIfIdle();
                    }
                    return 22;
                }
                return 18;
            } else if (listening && mode == 1) {
                if (eventIndex != 0 && lastThread2 != null && safeEquals(lastThread2, reference)) {
                    StepRequest request = (StepRequest) stepRequests.remove(reference);
                    if (request != null) {
                        deleteRequest(request);
                    }
                }
                eventIndex = 2;
                lastThread2 = reference;
                startTime = System.currentTimeMillis();
                return 2;
            } else {
                eventIndex = 0;
                if (paused && pendingEventCount == 1 && lastThread2 != null && safeEquals(lastThread2, reference)) {
                    pendingEventCount = 2;
                    startTime = System.currentTimeMillis();
                }
                return 2;
            }
        } else if (event instanceof WatchpointEvent) {
            if (silent) {
                return 0;
            }
            Field field = ((WatchpointEvent) event).field();
            ObjectReference object = ((WatchpointEvent) event).object();
            boolean access = event.request() instanceof AccessWatchpointRequest;
            if (access && !isFieldAccessWatched(field, object) || !access && !isFieldModificationWatched(field, object)) {
                return 0;
            }
            ThreadReference thread = ((WatchpointEvent) event).thread();
            IntHolder2 status = (IntHolder2) threadStates.get(thread);
            if (status != null && status.value > 0) {
                return 2;
            }
            boolean internal = isLocationInClass((WatchpointEvent) event);
            if (!hasPendingResume(thread) && !ignoreErrors) {
                suspendThread(thread);
                setSuspendCount(thread, 3);
                if (!internal && (!paused || pendingEventCount == 0)) {
                    MainFrame.getInstance().markChanged();
                }
            }
            if (!internal) {
                lastThread = thread;
            }
            if (!internal) {
                if (listening && mode == 1) {
                    if (eventIndex != 0 && lastThread2 != null && safeEquals(lastThread2, thread)) {
                        StepRequest request = (StepRequest) stepRequests.remove(thread);
                        if (request != null) {
                            deleteRequest(request);
                        }
                    }
                    eventIndex = 2;
                    lastThread2 = thread;
                    startTime = System.currentTimeMillis();
                    return 2;
                } else {
                    eventIndex = 0;
                    if (paused && pendingEventCount == 1 && lastThread2 != null && safeEquals(lastThread2, thread)) {
                        pendingEventCount = 2;
                        startTime = System.currentTimeMillis();
                    }
                }
            }
            return 2;
        } else if (event instanceof StepEvent) {
            if (silent) {
                return 0;
            }
            ThreadReference reference = ((StepEvent) event).thread();
            boolean internal = isLocationInClass((StepEvent) event);
            if (!hasPendingResume(reference) && !ignoreErrors) {
                suspendThread(reference);
                setSuspendCount(reference, 2);
            }
            if (!listening || eventIndex == 0 || lastThread2 == null || mode != 1 || safeEquals(lastThread2, reference)) {
                lastThread = reference;
                if (internal) {
                    resumeThread(reference);
                } else if (listening && eventIndex == 1 && lastThread2 != null && mode == 1 && safeEquals(lastThread2, reference)) {
                    eventIndex = 2;
                    startTime = System.currentTimeMillis();
                }
                return 2;
            } else {
                return 2;
            }
        } else if (event instanceof MethodEntryEvent) {
            return 0;
        } else if (event instanceof MethodExitEvent) {
            return 0;
        } else if (event instanceof ClassPrepareEvent) {
            loadBreakpointsFor(((ClassPrepareEvent) event).referenceType());
            retryPendingBreakpoint();
            return 0;
        } else if (event instanceof ClassUnloadEvent) {
            return 0;
        } else if (event instanceof ThreadStartEvent) {
            enableClassPrepareRequests();
            ThreadReference reference = ((ThreadStartEvent) event).thread();
            if (threadStates.get(reference) == null) {
                threadStates.put(reference, new IntHolder2());
            }
            if (attached && !ignoreErrors && (!threadName(reference).equals(stringTable[138]) || !MainFrame.getInstance().isDebugSession())) {
                suspendThread(reference);
                setSuspendCount(reference, 4);
            }
            return 1;
        } else if (event instanceof ThreadDeathEvent) {
            ThreadReference reference = ((ThreadDeathEvent) event).thread();
            threadStates.remove(reference);
            classFilters.remove(reference);
            if (safeEquals(reference, currentThread2)) {
                if (breakpointList != null) {
                    deleteRequests(breakpointList);
                }
                breakpointList = null;
                pendingClassThread = null;
                lastCommand = null;
                currentThread2 = null;
            }
            StepRequest request = (StepRequest) stepRequests.remove(reference);
            if (request != null) {
                deleteRequest(request);
            }
            if (lastThread2 != null && safeEquals(reference, lastThread2)) {
                lastThread2 = null;
                eventIndex = 0;
                pendingEventCount = 0;
            }
            return 1;
        } else if (event instanceof VMStartEvent) {
            enableEventRequests();
            ((VMStartEvent) event).thread();
            Iterator iterator = getAllThreads().iterator();
            while (iterator.hasNext()) {
                ThreadReference current = (ThreadReference) iterator.next();
                threadStates.put(current, new IntHolder2());
            }
            threadEvents = true;
            return 1;
        } else if (silent) {
            return 0;
        }
        return handleVmEvent(event, false);
    }

    public void configure(boolean listen, boolean pauseOn, int delay) {
        listening = listen;
        paused = pauseOn;
        delayMillis = delay;
        if (!listening && mode == 1) {
            mode = 2;
            eventIndex = 0;
            lastThread2 = null;
        }
        if (!paused && mode == 0) {
            mode = 2;
            pendingEventCount = 0;
            lastThread2 = null;
        }
    }

    public void setLevel(int delay) {
        delayMillis = delay;
    }

    public boolean isExpanded() {
        return eventIndex != 0 || pendingEventCount != 0;
    }

    private int requestStep(ThreadReference thread, int depth, int size, boolean record) {
        if (listening && record) {
            pendingDepth = depth;
            maxIndex = size;
            mode = 1;
            lastThread2 = thread;
        } else if (listening && eventIndex != 0 && lastThread2 != null && safeEquals(lastThread2, thread)) {
            return 0;
        }
        if (!isSuspended(thread)) {
            MessageDialog.showAlert(controller, stringTable[142]);
            return 0;
        }
        try {
            if (thread.frameCount() > 0 && isLocationInClass(thread.frame(0))) {
                return 0;
            }
        } catch (IncompatibleThreadStateException e) {
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        if (requestManager == null) {
            return 0;
        }
        StepRequest request = (StepRequest) stepRequests.remove(thread);
        if (request != null) {
            deleteRequest(request);
        }
        StepRequest stepRequest = null;
        try {
            stepRequest = requestManager.createStepRequest(thread, size, depth);
            if (listening && lastThread2 != null && safeEquals(lastThread2, thread)) {
                eventIndex = 1;
            }
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        if (stepRequest == null) {
            return 0;
        }
        stepRequests.put(thread, stepRequest);
        Iterator iterator = controller.getPrimaryTokens().iterator();
        while (iterator.hasNext()) {
            try {
                stepRequest.addClassExclusionFilter((String) iterator.next());
            } catch (VMDisconnectedException e) {
            } catch (VMOutOfMemoryException e) {
            }
        }
        try {
            stepRequest.addCountFilter(1);
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        try {
            stepRequest.setEnabled(true);
        } catch (IllegalThreadStateException e) {
            MessageDialog.showAlert(controller, stringTable[143]);
            stepRequests.remove(thread);
            deleteRequest(stepRequest);
            return 0;
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        resumeThread(thread);
        return 2;
    }

    private int applyToObject(ObjectReference reference, boolean suspend, boolean clearSteps) {
        applyToThreads(reference, suspend, clearSteps);
        if (currentThread2 != null && isInGroup(reference, currentThread2)) {
            if (breakpointList != null) {
                deleteRequests(breakpointList);
            }
            currentThread2 = null;
            pendingClassThread = null;
            lastCommand = null;
            breakpointList = null;
        }
        if (clearSteps) {
            List list = new ArrayList(stepRequests.keySet());
            for (int i = 0; i < list.size(); i++) {
                ThreadReference thread = (ThreadReference) list.get(i);
                if (isInGroup(reference, thread)) {
                    deleteRequest((StepRequest) stepRequests.remove(thread));
                }
            }
        }
        if (suspend && lastThread == null && reference instanceof ThreadReference) {
            lastThread = (ThreadReference) reference;
        }
        return 2;
    }

    private void retryPendingBreakpoint() {
        if (pendingClassThread == null) {
            return;
        }
        if (isRunning(currentThread2)) {
            pendingClassThread = null;
            lastCommand = null;
            currentThread2 = null;
            return;
        }
        List classes = findClassesByName(lastCommand);
        if (classes.size() == 0) {
            return;
        }
        List lines = new ArrayList();
        lines.add(Integer.valueOf(lastLine));
        List breakpoints = createBreakpointsForTypes(classes.iterator(), lines);
        // Only a successful creation clears the pending fields. currentThread2 stays set until
        // a matching hit or the thread's death.
        if (breakpoints.size() > 0) {
            breakpointList = breakpoints;
            pendingClassThread = null;
            lastCommand = null;
        }
    }

    private boolean isInGroup(ObjectReference reference, ThreadReference thread) {
        if (reference == null) {
            return true;
        }
        try {
            if (reference.equals(thread)) {
                return true;
            } else if (!(reference instanceof ThreadGroupReference)) {
                return false;
            }
            ThreadGroupReference group = getThreadGroup(thread);
            while (group != null) {
                if (safeEquals(reference, group)) {
                    return true;
                }
                group = group.parent();
            }
            return false;
        } catch (ObjectCollectedException e) {
            return false;
        } catch (VMDisconnectedException e) {
            return false;
        } catch (VMOutOfMemoryException e) {
            return false;
        }
    }

    private void applyToThreads(ObjectReference reference, boolean suspend, boolean clearSteps) {
        if (reference == null) {
            List list = getTopLevelThreadGroups();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                applyToThreads((ObjectReference) list.get(i), suspend, clearSteps);
            }
        } else if (reference instanceof ThreadGroupReference) {
            ThreadGroupReference group = (ThreadGroupReference) reference;
            Iterator iterator = getChildThreadGroups(group).iterator();
            while (iterator.hasNext()) {
                applyToThreads((ObjectReference) iterator.next(), suspend, clearSteps);
            }
            iterator = getGroupThreads(group).iterator();
            while (iterator.hasNext()) {
                applyToThreads((ObjectReference) iterator.next(), suspend, clearSteps);
            }
        } else if (reference instanceof ThreadReference) {
            ThreadReference thread = (ThreadReference) reference;
            if (clearSteps) {
                StepRequest request = (StepRequest) stepRequests.remove(thread);
                if (request != null) {
                    deleteRequest(request);
                }
            }
            if (suspend) {
                if (!hasPendingResume(thread)) {
                    suspendThread(thread);
                }
            } else if (hasPendingResume(thread)) {
                resumeThread(thread);
            }
        }
    }

    private void refreshView(int flags) {
        if ((flags & 1) != 0) {
            refreshThreads(getTopLevelThreadGroups(), getAllThreads());
        } else if ((flags & 2) != 0) {
            refreshTree(true);
            refreshFrames();
        }
        if (lastThread != null) {
            Object selected = controller.getSelectedObject();
            if (selected == null || !(selected instanceof ThreadReference) || !safeEquals(selected, lastThread)) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) threadNodes.get(lastThread);
                ignoreTreeEvents = true;
                controller.selectNode(node);
                ignoreTreeEvents = false;
                refreshFrames();
            }
            lastThread = null;
            ensureSelection();
        } else if ((flags & 4) != 0) {
            updateSelectedItem(true);
        } else if ((flags & 8) != 0) {
            controller.repaintAll();
        }
    }

    public boolean isAttached() {
        return true;
    }

    public void setDepth(int depth) {
        frameDepth = depth == 1 ? -1 : -2;
        maxIndex = frameDepth;
    }

    public void showValue(String command, Object target, Component component, int option, int delay, int extra) {
        int busy = lastThread3 == null && pendingCommands.size() <= 0 ? 0 : 1;
        if (command.equals(stringTable[111]) && ignoreTreeEvents) {
            return;
        } else if (command.equals(stringTable[105])) {
            attached = option != 0;
            return;
        } else if (command.equals(stringTable[87])) {
            if (controller != null) {
                controller.confirmClose(component);
            }
            return;
        } else if (command.equals(stringTable[88])) {
            if (controller != null) {
                controller.refreshPinned();
            }
            return;
        } else if (command.equals(stringTable[5])) {
            controller.showInfoDialog(stringTable[101], stringTable[30], component);
            return;
        } else if (command.equals(stringTable[4])) {
            controller.showInfoDialog(stringTable[113], stringTable[31], component);
            return;
        } else if (command.equals(stringTable[6])) {
            controller.showInfoDialog(stringTable[107], stringTable[28], component);
            return;
        }
        int result = processEvents(false, false);
        if (!active) {
            return;
        }
        if (!suspendVm()) {
            return;
        }
        JTree tree = null;
        Scope scope = null;
        if (target instanceof Object[]) {
            Object[] parts = (Object[]) target;
            target = parts[0];
            tree = (JTree) parts[1];
            scope = (Scope) parts[2];
        }
        TreePath path = null;
        if (target instanceof TreePath) {
            path = (TreePath) target;
            target = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        }
        if (command.equals(stringTable[104])) {
            if (busy == 0) {
                delayMillis = delay;
                if (target instanceof ThreadReference) {
                    result |= requestStep((ThreadReference) target, 2, frameDepth, true);
                }
            }
        } else if (command.equals(stringTable[108])) {
            if (busy == 0) {
                delayMillis = delay;
                if (target instanceof ThreadReference) {
                    result |= requestStep((ThreadReference) target, 1, frameDepth, true);
                }
            }
        } else if (command.equals(stringTable[102])) {
            if (busy == 0) {
                delayMillis = delay;
                if (target instanceof ThreadReference) {
                    result |= requestStep((ThreadReference) target, 3, frameDepth, true);
                }
            }
        } else if (command.equals(stringTable[106])) {
            if (busy == 0) {
                mode = 2;
                eventIndex = 0;
                pendingEventCount = 0;
                lastThread2 = null;
                result |= applyToObject((ObjectReference) target, true, true);
            }
        } else if (command.equals(stringTable[103])) {
            if (busy == 0) {
                delayMillis = delay;
                result |= requestSuspend((ObjectReference) target, true);
            }
        } else if (command.equals(stringTable[111])) {
            result |= 1;
        } else if (command.equals(stringTable[110])) {
            result |= handleStep(target);
        } else if (command.equals(stringTable[100])) {
            result |= 4;
        } else if (command.equals(stringTable[37])) {
            openValueTree((ValueTreeNode) target, component, null, false, null, null, null);
        } else if (command.startsWith(stringTable[70])) {
            result |= setWatchpoint(command, target, option != 0);
        } else if (command.equals(stringTable[35])) {
            result |= handleValueAction(path, target, component, option);
        } else if (command.equals(stringTable[31])) {
            result |= invokeValueAction(path, target, component, option);
        } else if (command.equals(stringTable[30])) {
            result |= invokeValueAction(path, target, component, option | 1);
        } else if (command.equals(stringTable[28])) {
            result |= displayItem(target, component, option, false);
        } else if (command.equals(stringTable[36])) {
            openInspector(path, (ValueTreeNode) target, component, scope, option);
            result |= 4;
        } else if (command.equals(stringTable[109])) {
            ScopeEntry entry = (ScopeEntry) target;
            Object content = entry.value;
            ValueEditor root;
            if (content instanceof ValueTreeNode) {
                ValueTreeNode valueNode = (ValueTreeNode) content;
                root = new ValueEditor(this, valueNode);
            } else {
                root = new ValueEditor(this, (Value) content);
            }
            root.initialize(ExpressionKind.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, 0);
            root.name = entry.name;
            resumeVm();
            controller.openTreeAtPoint(entry.name, root, component, entry.location, entry.scope);
            suspendVm();
            result |= 4;
        } else if (command.equals(stringTable[29])) {
            if (target instanceof ObjectReference) {
                target = new ValueEditor(this, (ObjectReference) target);
            }
            resumeVm();
            openValueTree((ValueTreeNode) target, component, null, true, null, null, null);
            suspendVm();
        } else if (command.equals(stringTable[112])) {
            LocatedValue located = (LocatedValue) target;
            Object candidate = located.value;
            if (candidate instanceof Value || candidate == null) {
                candidate = new ValueEditor(this, (Value) candidate);
            }
            resumeVm();
            openValueTree((ValueTreeNode) candidate, component, null, true, null, located.location, null);
            suspendVm();
        } else if (command.equals(stringTable[33])) {
            copyPathText(path, component, option);
        } else if (command.equals(stringTable[32])) {
            copyValueText(target, component, option);
        } else if (command.equals(stringTable[34])) {
            result |= expandArrayNode(target, component, option, tree, path);
        } else if (command.equals(stringTable[27])) {
            tree.expandPath(path);
            tree.startEditingAtPath(path);
        }
        refreshView(result);
        resumeVm();
    }

    public void showComponent(String command, Component component) {
        int result = processEvents(false, false);
        if (!active) {
            return;
        }
        MainFrame.getInstance().beginAction();
        evaluateAndShow(command, component);
        suspendVm();
        refreshView(result);
        resumeVm();
    }

    public NamedIndex lookupEditor(String command) {
        int result = processEvents(false, false);
        if (!active) {
            return new NamedIndex(stringTable[186], 1);
        }
        NamedIndex found = evaluate(command);
        suspendVm();
        refreshView(result);
        resumeVm();
        return found;
    }

    /**
     * The order of fields in a value tree when no other order was chosen: the first sort name.
     */
    static final Comparator defaultOrder = FieldComparator.forName(FieldComparator.getSortName(0));

    /**
     * Whether one of the patterns occurs in the signature.
     */
    static boolean isFiltered(String signature, List patterns) {
        if (signature == null || patterns == null) {
            return false;
        }
        for (int i = 0; i < patterns.size(); i++) {
            Object p = patterns.get(i);
            if (p instanceof String && signature.indexOf((String) p) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A frame of a native method has no locals and no line.
     */
    static boolean isNativeFrame(StackFrame frame) {
        try {
            return frame.location().method().isNative();
        } catch (InvalidStackFrameException e) {
            return false;
        }
    }

    /**
     * A free local port for the debuggee's JDWP agent to listen on.
     */
    public static String getDefaultAddress() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        try {
            return String.valueOf(socket.getLocalPort());
        } finally {
            socket.close();
        }
    }

    /**
     * Whether something on this machine already listens on the port of a JDWP address
     * ("port" or "host:port").
     */
    public static boolean isAddressInUse(String address) {
        int port;
        try {
            port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1).trim());
        } catch (NumberFormatException e) {
            return false;
        }
        try {
            ServerSocket socket = new ServerSocket(port);
            socket.close();
            return false;
        } catch (IOException e) {
            return true;
        }
    }
}
