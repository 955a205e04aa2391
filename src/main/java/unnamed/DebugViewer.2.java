package unnamed;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.ClassUnloadEvent;
import com.sun.jdi.event.Event;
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
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import solsavo.viewer.jgrdi.Scope;

// Debugger session: handles debug events, stepping, breakpoints, thread state and the
// actions of the viewer's menus.
public class DebugViewer implements TaskRunner, ActionListener, CompletionSource, ActionSource {
    private static boolean debugEnabled;

    private static final boolean DEBUG_LOG = false;

    VirtualMachine vm;

    EventRequestManager requestManager;

    VariablePanel controller;

    private boolean autoResume = true;

    Map threadStates = new HashMap();

    private Map classFilters = new HashMap();

    private boolean active;

    private boolean threadEvents;

    private ThreadReference currentThread;

    private ThreadReference lastThread;

    private boolean attached;

    private static final int DEFAULT_CAPACITY = 16;

    private static Method cachedMethod;

    private boolean listening;

    private boolean paused;

    private int eventIndex = 0;

    private int pendingEventCount = 0;

    private long startTime;

    private int mode = 2;

    private int delayMillis = 500;

    private ThreadReference stepThread;

    private int pendingDepth;

    private int maxIndex;

    Map stepRequests;

    private ThreadReference runToCursorThread;

    private List breakpointList;

    private ThreadReference pendingClassThread;

    private String lastCommand;

    private int lastLine;

    private int frameDepth = -2;

    private boolean ignoreTreeEvents;

    private ThreadReference busyThread;

    private List pendingCommands = new ArrayList();

    private Map expandedNodes = new HashMap();

    private Map threadNodes = new HashMap();

    private ThreadReference activeThread;

    private Map breakpointMap = new HashMap();

    private Map fieldCache = new HashMap();

    private Map entriesByKey = new HashMap();

    private Map namesByKey = new HashMap();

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

    private JComponent[] breakMenuItems;

    private ActionResult breakMenu;

    private JComponent[] checkBoxes;

    private ActionResult checkModel;

    private ActionResult arrayMenu;

    private boolean ignoreErrors;

    private int pendingCount = 0;

    private static Map classLoaderMap;

    private static Map hookMap;

    private Map listenerMap;

    private void cleanUp() {
        // Safe to call repeatedly, because only the first call after activation tears anything
        // down.
        if (!active) {
            return;
        }
        // Threads waiting on this object are woken before the state they use is cleared.
        synchronized (this) {
            this.notifyAll();
        }
        active = false;
        threadEvents = false;
        // The controller drops its reference to this runner before the field is cleared.
        controller.setController((TaskRunner) null);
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
        runToCursorThread = null;
        breakpointList = null;
        pendingClassThread = null;
        lastCommand = null;
        expandedNodes.clear();
        expandedNodes = null;
        threadNodes.clear();
        threadNodes = null;
        activeThread = null;
        stepThread = null;
        breakpointMap = null;
        fieldCache = null;
        entriesByKey = null;
        namesByKey = null;
        fullMenuItems = null;
        // Listeners are removed from every menu so the menus no longer hold this object.
        CacheUtil.removeMenuActionListeners((MenuElement) fullMenu, this);
        fullMenu = null;
        debugMenuItems = null;
        if (debugMenu != null) {
            CacheUtil.removeMenuActionListeners((MenuElement) debugMenu, this);
        }
        debugMenu = null;
        compactMenuItems = null;
        if (compactMenu != null) {
            CacheUtil.removeMenuActionListeners((MenuElement) compactMenu, this);
        }
        compactMenu = null;
        listButtons = null;
        if (listModel != null) {
            CacheUtil.removeMenuActionListeners((MenuElement) listModel, this);
        }
        listModel = null;
        breakMenuItems = null;
        if (breakMenu != null) {
            CacheUtil.removeMenuActionListeners((MenuElement) breakMenu, this);
        }
        breakMenu = null;
        checkBoxes = null;
        if (checkModel != null) {
            CacheUtil.removeMenuActionListeners((MenuElement) checkModel, this);
        }
        checkModel = null;
        if (arrayMenu != null) {
            CacheUtil.removeMenuActionListeners((MenuElement) arrayMenu, this);
        }
        arrayMenu = null;
        TypeResolver.clearCache();
        resetState();
        // hookMap and classLoaderMap are static, so clearing them affects every instance.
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
        busyThread = null;
        pendingCommands.clear();
    }

    private int handleVmEvent(Event event, boolean silent) {
        // VM death only stops thread-event handling. A disconnect resets the session. Other events
        // are printed unless silent.
        if (event instanceof VMDeathEvent) {
            threadEvents = false;
            return 0;
        } else if (event instanceof VMDisconnectEvent) {
            reset();
            return 0;
        } else if (silent) {
            return 0;
        }
        AppContext.printLine(stringTable[187] + event + "\n", 0, true);
        return 0;
    }

    /**
     * Returns refreshView flags: 0 means nothing to redraw, 1 the thread list, 2 the tree and
     * frames. 18 is 2|16 and 22 is 2|4|16.
     */
    private int handleEvent(Event event, boolean silent) {
        if (event instanceof ExceptionEvent) {
            return 0;
        } else if (event instanceof BreakpointEvent) {
            if (silent) {
                return 0;
            }
            ThreadReference reference = ((BreakpointEvent) event).thread();
            ThreadStatusInfo status = (ThreadStatusInfo) threadStates.get(reference);
            // A thread whose status value is above zero is reported for a redraw but never
            // suspended or selected.
            if (status != null && status.value > 0) {
                return 2;
            }
            // While run-to-cursor is pending, only its own temporary breakpoints on its own thread
            // stop anything; every other breakpoint hit is ignored. On a match the temporary
            // breakpoints are deleted and run-to-cursor ends.
            if (runToCursorThread != null) {
                BreakpointRequest request = (BreakpointRequest) event.request();
                if (!breakpointList.contains(request)) {
                    return 0;
                }
                if (!safeEquals(reference, runToCursorThread)) {
                    return 0;
                }
                deleteRequests(breakpointList);
                breakpointList = null;
                runToCursorThread = null;
            }
            boolean internal = isInternalLocation((BreakpointEvent) event);
            // Suspend codes show the cause: 1 breakpoint, 3 watchpoint, 2 step, 4 thread start.
            // hasPendingResume is the same test applyToThreads uses to choose between suspending
            // and resuming.
            if (!hasPendingResume(reference) && !ignoreErrors) {
                suspendThread(reference);
                setSuspendCount(reference, 1);
                // Hits at internal locations never mark the context changed, and neither does a
                // hit during a paused auto-step that already has a pending event.
                if (!internal && (!paused || pendingEventCount == 0)) {
                    AppContext.getInstance().markChanged();
                }
            }
            if (!internal) {
                lastThread = reference;
            }
            if (internal) {
                currentThread = reference;
                // pendingCount 2 means an evaluation is waiting at this internal stop. Its result
                // is shown and state reset before the controller may resume.
                if (pendingCount == 2) {
                    showEvaluationResult();
                    resetState();
                    if (controller != null) {
                        controller.resumeIfIdle();
                    }
                    return 22;
                }
                return 18;
            } else if (listening && mode == 1) {
                // A breakpoint hit during auto-step makes the outstanding step request on that
                // thread redundant, so it is deleted before auto-step restarts from this thread
                // with a new start time.
                if (eventIndex != 0 && stepThread != null && safeEquals(stepThread, reference)) {
                    StepRequest request = (StepRequest) stepRequests.remove(reference);
                    if (request != null) {
                        deleteRequest(request);
                    }
                }
                eventIndex = 2;
                stepThread = reference;
                startTime = System.currentTimeMillis();
                return 2;
            } else {
                eventIndex = 0;
                // In paused mode, the first pending event on the stepping thread moves the count
                // from 1 to 2 and restarts the timer.
                if (paused && pendingEventCount == 1 && stepThread != null && safeEquals(stepThread, reference)) {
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
            // Events from watchpoint requests that are no longer tracked for this field and object
            // are dropped. && binds tighter than ||, so each side tests its own kind.
            if (access && !hasAccessWatchpoint(field, object) || !access && !hasModificationWatchpoint(field, object)) {
                return 0;
            }
            ThreadReference thread = ((WatchpointEvent) event).thread();
            ThreadStatusInfo status = (ThreadStatusInfo) threadStates.get(thread);
            if (status != null && status.value > 0) {
                return 2;
            }
            boolean internal = isInternalLocation((WatchpointEvent) event);
            if (!hasPendingResume(thread) && !ignoreErrors) {
                suspendThread(thread);
                setSuspendCount(thread, 3);
                if (!internal && (!paused || pendingEventCount == 0)) {
                    AppContext.getInstance().markChanged();
                }
            }
            if (!internal) {
                lastThread = thread;
            }
            if (!internal) {
                if (listening && mode == 1) {
                    if (eventIndex != 0 && stepThread != null && safeEquals(stepThread, thread)) {
                        StepRequest request = (StepRequest) stepRequests.remove(thread);
                        if (request != null) {
                            deleteRequest(request);
                        }
                    }
                    eventIndex = 2;
                    stepThread = thread;
                    startTime = System.currentTimeMillis();
                    return 2;
                } else {
                    eventIndex = 0;
                    if (paused && pendingEventCount == 1 && stepThread != null && safeEquals(stepThread, thread)) {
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
            boolean internal = isInternalLocation((StepEvent) event);
            if (!hasPendingResume(reference) && !ignoreErrors) {
                suspendThread(reference);
                setSuspendCount(reference, 2);
            }
            // Step events from threads other than the auto-stepped one return 2 without becoming
            // lastThread. Steps that land at internal locations resume at once, so stepping passes
            // through them.
            if (!listening || eventIndex == 0 || stepThread == null || mode != 1 || safeEquals(stepThread, reference)) {
                lastThread = reference;
                if (internal) {
                    resumeThread(reference);
                } else if (listening && eventIndex == 1 && stepThread != null && mode == 1 && safeEquals(stepThread, reference)) {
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
            // A newly loaded class may receive deferred breakpoints and may let a pending
            // run-to-cursor place its breakpoint.
            loadBreakpointsFor(((ClassPrepareEvent) event).referenceType());
            retryPendingBreakpoint();
            return 0;
        } else if (event instanceof ClassUnloadEvent) {
            return 0;
        } else if (event instanceof ThreadStartEvent) {
            enableClassPrepareRequests();
            ThreadReference reference = ((ThreadStartEvent) event).thread();
            if (threadStates.get(reference) == null) {
                threadStates.put(reference, new ThreadStatusInfo());
            }
            // In attached mode each new thread is suspended as it starts. The one exception is a
            // thread with the name in stringTable[138] during a debug session.
            if (attached && !ignoreErrors && (!threadName(reference).equals(stringTable[138]) || !AppContext.getInstance().isDebugSession())) {
                suspendThread(reference);
                setSuspendCount(reference, 4);
            }
            return 1;
        } else if (event instanceof ThreadDeathEvent) {
            ThreadReference reference = ((ThreadDeathEvent) event).thread();
            threadStates.remove(reference);
            classFilters.remove(reference);
            // A dying thread takes its run-to-cursor, step request and auto-step state with it, so
            // none of them can refer to a dead thread.
            if (safeEquals(reference, runToCursorThread)) {
                if (breakpointList != null) {
                    deleteRequests(breakpointList);
                }
                breakpointList = null;
                pendingClassThread = null;
                lastCommand = null;
                runToCursorThread = null;
            }
            StepRequest request = (StepRequest) stepRequests.remove(reference);
            if (request != null) {
                deleteRequest(request);
            }
            if (stepThread != null && safeEquals(reference, stepThread)) {
                stepThread = null;
                eventIndex = 0;
                pendingEventCount = 0;
            }
            return 1;
        } else if (event instanceof VMStartEvent) {
            enableEventRequests();
            ((VMStartEvent) event).thread();
            // Threads that exist before VMStart never produce a ThreadStartEvent, so their status
            // entries are seeded here.
            Iterator iterator = getAllThreads().iterator();
            while (iterator.hasNext()) {
                ThreadReference current = (ThreadReference) iterator.next();
                threadStates.put(current, new ThreadStatusInfo());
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
        // Turning listening off leaves auto-step mode 1, and turning pausing off leaves mode 0.
        // Both fall back to mode 2 with their state cleared.
        if (!listening && mode == 1) {
            mode = 2;
            eventIndex = 0;
            stepThread = null;
        }
        if (!paused && mode == 0) {
            mode = 2;
            pendingEventCount = 0;
            stepThread = null;
        }
    }

    public void setLevel(int delay) {
        delayMillis = delay;
    }

    public boolean isExpanded() {
        // True while any auto-step state is outstanding.
        return eventIndex != 0 || pendingEventCount != 0;
    }

    private int requestStep(ThreadReference thread, int depth, int size, boolean record) {
        if (listening && record) {
            pendingDepth = depth;
            maxIndex = size;
            // Recording switches to mode 1 and ties auto-stepping to this thread. Without
            // recording, a thread already being auto-stepped is left alone.
            mode = 1;
            stepThread = thread;
        } else if (listening && eventIndex != 0 && stepThread != null && safeEquals(stepThread, thread)) {
            return 0;
        }
        if (!isSuspended(thread)) {
            DialogUtil.showAlert(controller, stringTable[142]);
            return 0;
        }
        try {
            // No step is started while the top frame is at an internal location. Failures reading
            // the frame are ignored and the step is attempted anyway.
            if (thread.frameCount() > 0 && isInternalLocation(thread.frame(0))) {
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
        // JDI allows only one pending step request per thread, so any earlier request for this
        // thread is removed and deleted before a new one is created.
        StepRequest request = (StepRequest) stepRequests.remove(thread);
        if (request != null) {
            deleteRequest(request);
        }
        StepRequest stepRequest = null;
        try {
            // The JDI call takes size before depth, so size (frameDepth, STEP_MIN -1 or STEP_LINE
            // -2) goes first and depth (1 into, 2 over, 3 out) second. Swapping the two arguments
            // gives an invalid request.
            stepRequest = requestManager.createStepRequest(thread, size, depth);
            if (listening && stepThread != null && safeEquals(stepThread, thread)) {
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
            // A count filter of 1 makes the request fire once. Every later step needs a fresh
            // request.
            stepRequest.addCountFilter(1);
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        try {
            stepRequest.setEnabled(true);
        } catch (IllegalThreadStateException e) {
            // If enabling fails, the request is unregistered and deleted so stepRequests keeps no
            // dead entry.
            DialogUtil.showAlert(controller, stringTable[143]);
            stepRequests.remove(thread);
            deleteRequest(stepRequest);
            return 0;
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        // Stepping only begins once the thread runs again. The return value 2 asks refreshView to
        // redraw the tree and frames.
        resumeThread(thread);
        return 2;
    }

    private int applyToObject(ObjectReference reference, boolean suspend, boolean clearSteps) {
        applyToThreads(reference, suspend, clearSteps);
        if (runToCursorThread != null && isInGroup(reference, runToCursorThread)) {
            if (breakpointList != null) {
                deleteRequests(breakpointList);
            }
            runToCursorThread = null;
            pendingClassThread = null;
            lastCommand = null;
            breakpointList = null;
        }
        if (clearSteps) {
            // The keys are copied first because entries are removed from stepRequests during the
            // loop.
            List list = new ArrayList(stepRequests.keySet());
            for (int i = 0; i < list.size(); i++) {
                ThreadReference thread = (ThreadReference) list.get(i);
                if (isInGroup(reference, thread)) {
                    deleteRequest((StepRequest) stepRequests.remove(thread));
                }
            }
        }
        // Suspending a single thread makes it the thread to select when nothing else is pending.
        if (suspend && lastThread == null && reference instanceof ThreadReference) {
            lastThread = (ThreadReference) reference;
        }
        return 2;
    }

    private void retryPendingBreakpoint() {
        if (pendingClassThread == null) {
            return;
        }
        // If the run-to-cursor thread is already running, the request is abandoned. If the class
        // is not loaded yet, nothing changes and the next ClassPrepareEvent retries.
        if (isRunning(runToCursorThread)) {
            pendingClassThread = null;
            lastCommand = null;
            runToCursorThread = null;
            return;
        }
        List classes = findClassesByName(lastCommand);
        if (classes.size() == 0) {
            return;
        }
        List lines = new ArrayList();
        lines.add(Integer.valueOf(lastLine));
        List breakpoints = createBreakpoints(classes.iterator(), lines);
        // Only a successful creation clears the pending fields. runToCursorThread stays set until
        // a matching hit or the thread's death.
        if (breakpoints.size() > 0) {
            breakpointList = breakpoints;
            pendingClassThread = null;
            lastCommand = null;
        }
    }

    private boolean isInGroup(ObjectReference reference, ThreadReference thread) {
        // A null reference means the whole VM, so every thread is in it.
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
            // Walks the parent chain, so a thread belongs to every ancestor of its group. A
            // collected or disconnected target counts as not a member.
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
        // null expands to all top-level groups. Groups recurse into child groups first and then
        // into their own threads.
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
        // Flag 1 takes precedence over 2, because a full thread refresh covers the tree. Flags 4
        // and 8 apply only when no lastThread is waiting to be selected.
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
                // ignoreTreeEvents is raised while selecting, so the resulting stringTable[111]
                // command reaching showValue is dropped instead of handled as a user action.
                ignoreTreeEvents = true;
                controller.selectNode(node);
                ignoreTreeEvents = false;
                refreshFrames();
            }
            // lastThread is consumed here, so it is only selected once.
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
        // Busy is sampled before events are processed. Step and suspend commands are ignored while
        // busy.
        int busy = busyThread == null && pendingCommands.size() <= 0 ? 0 : 1;
        // These commands do not touch the VM, so they return before events are processed and
        // before the VM is suspended.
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
        // Event flags gathered here are merged with the command's own flags and passed to
        // refreshView. Processing may end the session, hence the active check.
        int result = processEvents(false, false);
        if (!active) {
            return;
        }
        if (!suspendVm()) {
            return;
        }
        JTree tree = null;
        Scope scope = null;
        // A target array holds the target, its tree and its scope, in that order.
        if (target instanceof Object[]) {
            Object[] parts = (Object[]) target;
            target = parts[0];
            tree = (JTree) parts[1];
            scope = (Scope) parts[2];
        }
        TreePath path = null;
        // A tree path stands for the user object of its last node.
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
                // Clearing auto-step state first keeps it from restarting the threads this command
                // suspends.
                mode = 2;
                eventIndex = 0;
                pendingEventCount = 0;
                stepThread = null;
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
            openNodeEditor((ValueNode) target, component, null, false, null, null, null);
        } else if (command.startsWith(stringTable[70])) {
            result |= setWatchpoint(command, target, option != 0);
        } else if (command.equals(stringTable[35])) {
            result |= openPathValue(path, target, component, option);
        } else if (command.equals(stringTable[31])) {
            result |= editPathValue(path, target, component, option);
        } else if (command.equals(stringTable[30])) {
            result |= editPathValue(path, target, component, option | 1);
        } else if (command.equals(stringTable[28])) {
            result |= inspectValue(target, component, option, false);
        } else if (command.equals(stringTable[36])) {
            showNodeAt(path, (ValueNode) target, component, scope, option);
            result |= 4;
        } else if (command.equals(stringTable[109])) {
            ScopeEntry entry = (ScopeEntry) target;
            Object content = entry.value;
            RootNodeData root;
            if (content instanceof ValueNode) {
                ValueNode valueNode = (ValueNode) content;
                root = new RootNodeData(this, valueNode);
            } else {
                root = new RootNodeData(this, (Value) content);
            }
            root.initialize(InheritanceKind.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, 0);
            root.name = entry.name;
            // The VM is resumed while the view opens and suspended again, so it stays balanced
            // with the final resumeVm.
            resumeVm();
            controller.openTreeAtPoint(entry.name, root, component, entry.location, entry.scope);
            suspendVm();
            result |= 4;
        } else if (command.equals(stringTable[29])) {
            if (target instanceof ObjectReference) {
                target = new RootNodeData(this, (ObjectReference) target);
            }
            resumeVm();
            openNodeEditor((ValueNode) target, component, null, true, null, null, null);
            suspendVm();
        } else if (command.equals(stringTable[112])) {
            LocatedValue located = (LocatedValue) target;
            Object candidate = located.value;
            if (candidate instanceof Value || candidate == null) {
                candidate = new RootNodeData(this, (Value) candidate);
            }
            resumeVm();
            openNodeEditor((ValueNode) candidate, component, null, true, null, located.location, null);
            suspendVm();
        } else if (command.equals(stringTable[33])) {
            showPathNode(path, component, option);
        } else if (command.equals(stringTable[32])) {
            showObjectNode(target, component, option);
        } else if (command.equals(stringTable[34])) {
            result |= showTreeEditor(target, component, option, tree, path);
        } else if (command.equals(stringTable[27])) {
            tree.expandPath(path);
            tree.startEditingAtPath(path);
        }
        // Pairs with suspendVm above. Every path that passed that call ends here.
        refreshView(result);
        resumeVm();
    }

    public void showComponent(String command, Component component) {
        int result = processEvents(false, false);
        if (!active) {
            return;
        }
        // beginAction comes before the action runs, and the VM is suspended only for the refresh
        // afterwards.
        AppContext.getInstance().beginAction();
        runNamedAction(command, component);
        suspendVm();
        refreshView(result);
        resumeVm();
    }

    public ArgumentList lookupEditor(String command) {
        int result = processEvents(false, false);
        if (!active) {
            // Without an active session, an argument list holding the stringTable[186] message is
            // returned in place of an evaluation.
            return new ArgumentList(stringTable[186], 1);
        }
        // Evaluation runs before the VM is suspended for the refresh.
        ArgumentList found = evaluate(command);
        suspendVm();
        refreshView(result);
        resumeVm();
        return found;
    }
}
