package unnamed;

import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;

public class Globals implements TaskRunner, ActionListener, CompletionSource, ActionSource {
    /**
     * These static flags are shared by every instance.
     */
    private static boolean debugEnabled;
    private static boolean hideSystemThreads;

    /**
     * Since this is a constant false, code guarded by it never runs.
     */
    private static final boolean DEBUG_LOG = false;
    
    VirtualMachine vm;
    EventRequestManager requestManager;
    VariablePanel controller;

    private boolean autoResume = true;

    /**
     * This is a raw Map, so values read back need a cast.
     */
    Map threadStates = new HashMap();

    /**
     * NONE is 0, the default of an unassigned int field, so a fresh state reads as NONE.
     */
    public static final int NONE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STEPPING = 3;
    public static final int STATE_FINISHED = 4;

    private Map classFilters = new HashMap();

    static int connectCount;
    private boolean active2;

    private boolean classPrepareEnabled;
    private boolean active;
    private boolean threadEvents;

    private ThreadReference currentThread;
    private int pendingFlag;
    private int errorState;

    private ThreadReference lastThread;

    int depth;



    private boolean attached;

    /**
     * Each mask is a separate bit, so masks can be OR-ed together and tested with AND without
     * clashing.
     */
    private static final int EVENT_MASK_BREAKPOINT = 0x01;
    private static final int EVENT_MASK_EXCEPTION = 0x02;
    private static final int EVENT_MASK_CLASS_PREPARE = 0x04;
    private static final int EVENT_MASK_CLASS_UNLOAD = 0x08;
    /**
     * 0x10 is the next bit above the four event masks, so it overlaps none of them.
     */
    private static final int DEFAULT_LEVEL = 0x10;
    private static Method cachedMethod;
    private boolean listening;
    private boolean paused;
    private static final int MODE_NONE = 0;
    private static final int MODE_STEP_INTO = 1;
    private static final int MODE_STEP_OVER = 2;
    private int eventIndex;
    private int pendingEventCount;
    private long startTime;
    private static final int LEVEL_NONE = 0;
    private static final int LEVEL_BRIEF = 1;
    private static final int LEVEL_VERBOSE = 2;

    /**
     * It starts at 2, the value MODE_STEP_OVER and MODE_VERBOSE share.
     */
    private int mode = 2;
    private int delayMillis = 500;

    private int loadedClassCount;
    private ThreadReference lastThread2;
    private int pendingDepth;
    private int maxIndex;
    Map stepRequests;
    private ThreadReference currentThread2;
    private List breakpointList;
    private ThreadReference pendingClassThread;
    private String lastCommand;
    private int lastLine;
    /**
     * The start value of -2 stays apart from any depth of 0 or more.
     */
    private int frameDepth = -2;
    private boolean ignoreTreeEvents;
    private ThreadReference lastThread3;
    private List pendingCommands = new ArrayList();
    private static int threadSerial;
    private static int classSerial;
    private static final int DEFAULT_PAGE_SIZE = 9;
    private Map expandedNodes = new HashMap();
    
    private Map threadNodes = new HashMap();
    private ThreadReference activeThread;

    /**
     * As a blank static final, this must be assigned exactly once during class initialization.
     */
    static final Color background;

    /**
     * The two highlight flags are distinct bits and can be combined.
     */
    private static final int HIGHLIGHT_PLAIN = 0x01;
    private static final int HIGHLIGHT_CURRENT = 0x02;

    static TypeNameRegistry nullSentinel;

    private static Comparator comparator;

    private Map breakpointMap = new HashMap();

    private Map fieldCache = new HashMap();

    private Map entriesByKey = new HashMap();
    private Map namesByKey = new HashMap();
    private Map accessWatchpoints = new HashMap();
    private Map modWatchpoints = new HashMap();

    public static final int MAX_EVENTS = 10000;
    
    /**
     * The view indices run from 0 to 4 without gaps, so they can index a five-element array.
     */
    public static final int VIEW_SOURCE = 0;
    public static final int VIEW_LOCALS = 1;
    public static final int VIEW_THREADS = 2;
    public static final int VIEW_CLASSES = 3;
    public static final int VIEW_BREAKPOINTS = 4;

    private JComponent[] fullMenuItems;
    private ActionResult fullMenu;
    private JComponent[] debugMenuItems;
    private ActionResult debugMenu;
    private JComponent[] compactMenuItems;
    private ActionResult compactMenu;
    private JComponent[] listButtons;
    private ActionResult listModel;
    private JComponent[] breakMenuItems;
    private ActionResult breakMenu;
    private JComponent[] checkBoxes;
    private ActionResult checkModel;
    private ActionResult arrayMenu;
    private ActionButton arrayLengthItem;
    private JComponent[] arrayMenuItems;

    private static String transportName;
    private static String connectorName;
    private static String classPath;
    private static int lastStatus;
    private static String defaultTransport;

    private boolean ignoreErrors;

    /**
     * These values overlap MODE_STEP_INTO and MODE_STEP_OVER, so a mode int alone cannot tell
     * which group it belongs to.
     */
    private static final int MODE_QUIET = 1;
    public static final int MODE_VERBOSE = 2;

    int depthLimit = 0;

    private int pendingCount = 0;
    String hostName;
    private String inputLine;
    private String expression;
    private Component outputComponent;
    private static Map classTable;
    static Map caches;

    private static LinkedList pendingEvents;

    static LinkedList eventQueueList;
    private static Map arrayInitMap;

    private static LinkedList arrayInitQueue;
    private static Map signatureMap;
    private static String[][] helpTopics;
    private static Map primitiveSignatures;

    boolean dirty;

    private Thread worker;
    
    private static Map classLoaderMap;
    private static Class[] argumentTypes;

    private static long nextCallId;
    private Map invocationRecords;

    private static Map hookMap;
    private Map listenerMap;
}
