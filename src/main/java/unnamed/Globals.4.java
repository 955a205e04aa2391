package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InconsistentDebugInfoException;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class Globals implements ViewerHandler, ActionListener,
        ItemResolver, Dispatcher {
    private static boolean debugEnabled;
    private static boolean hideSystemThreads;
    VirtualMachine vm;
    EditorCallback controller;
    Map threadStates = new HashMap<>();
    private boolean active;
    private boolean threadEvents;
    private int pendingFlag;
    private int errorState;
    private ThreadReference lastThread;
    int depth;
    private static Method cachedMethod;
    private boolean listening;
    private boolean paused;
    private int eventIndex = 0;
    private int pendingEventCount = 0;
    private long startTime;
    private int mode = 2;
    private int delayMillis = 500;
    private ThreadReference lastThread2;
    private int pendingDepth;
    private int maxIndex;
    private boolean ignoreTreeEvents;
    private ThreadReference lastThread3;
    /**
     * ViewerSlot timers, served by nextTimerDeadline.
     */
    private List pendingCommands = new ArrayList<>();
    private static int threadSerial;
    private static int classSerial;
    /**
     * These map groups and threads to their tree nodes, so existing nodes are found instead of
     * added twice.
     */
    private Map expandedNodes = new HashMap<>();
    private Map threadNodes = new HashMap<>();
    private ThreadReference activeThread;

    /**
     * Returns the text with a code: 1 for an error message, 2 for a void result, 0 for a value.
     */
    private NamedIndex evaluate(String s) {
        int result = 0;
        String errMsg;

        try {
            FrameContext frame = getSelectedFrame();
            if (frame == null) {
                return new NamedIndex(strings[149],
                        1);
            }
            errMsg = reportInvalidThread(vm, frame.getThread());
            if (errMsg != null) {
                return new NamedIndex(strings[151] + errMsg
                        + ".", 1);
            }
            TypedValue typedVal = JdiHelper.evaluate(null, s,
                    frame, vm, this, null,
                    7, null, null);

            // A WrappedValue result carries message text and is reported with code 1.
            if (typedVal.value instanceof WrappedValue) {
                return new NamedIndex(typedVal.text, 1);
            }

            s = typedVal.text;
            depth = 6;
            if ((typedVal.value instanceof VoidValue)
                    || (typedVal.value instanceof VoidResult)) {
                result = 2;
            } else {
                result = 0;
            }
            return new NamedIndex(s, result);
        } catch (VMDisconnectedException exc) {
            return new NamedIndex(strings[150],
                    1);
        } catch (VMOutOfMemoryException exc) {
            return new NamedIndex(strings[145],
                    1);
        }
    }

    // Returns the number of milliseconds until this should be called again
    public int getCount() {
        long nextTime;
        int typeSerial;
        // While timers are pending, their deadline sets the delay and events are not processed on
        // this call.
        if ((nextTime = nextTimerDeadline()) >= 0) {
            return (int) (nextTime - System.currentTimeMillis());
        }

        typeSerial = processEvents(true, false);
        if (!active) {
            return Integer.MAX_VALUE;
        }

        // The tree refresh is throttled. When the processed events have neither bit 1 nor bit 2
        // set, it runs only on every classSerial-th call. classSerial = 1 + duration/100, capped
        // at 20: a 350 ms refresh gives 4, and anything from 1900 ms gives 20.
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

        // Empty watchpoints are removed on every 15th call.
        if ((threadSerial % 15) == 0) {
            removeEmptyWatchpoints();
        }

        int result = nextActionDelay();
        // Pending timers need servicing, so the next call comes after 1 ms.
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

        // The starting value stands for "nothing due"; it is kept only when no timer lowers it.
        long min = System.currentTimeMillis() + Integer.MAX_VALUE;
        long curTime;
        int i;
        boolean complete = true;

        // Walks backwards so that remove(i) never shifts an entry that has not been visited yet.
        for (i = pendingCommands.size() - 1; i >= 0; --i) {
            timer = (ViewerSlot) pendingCommands.get(i);
            curTime = System.currentTimeMillis();
            if (curTime >= timer.nextTime) {
                if (timer.remaining > 0) {
                    AnimationUpdate progressMsg = new AnimationUpdate(
                            timer.animationKey);

                    // A failing target is ignored so the remaining timers are still served, and
                    // its count still drops.
                    try {
                        timer.target.update(null, progressMsg, null);
                    } catch (Exception exc) {
                        // Ignored
                    }
                    --timer.remaining;
                    // The wait before the final update uses lastInterval when one is set; every
                    // other wait uses interval.
                    if ((timer.remaining == 1) && (timer.lastInterval > 0)) {
                        timer.nextTime = curTime + timer.lastInterval;
                    } else {
                        timer.nextTime = curTime + timer.interval;
                    }
                    if (timer.nextTime < min) {
                        min = timer.nextTime;
                    }
                    // The key returned by this update is passed to the next update of the same
                    // timer.
                    timer.animationKey = progressMsg.getAnimationKey();
                    complete = false;
                } else {
                    // A due timer with no updates left is dropped. The controller is set idle when
                    // the last one goes.
                    pendingCommands.remove(i);
                    if (pendingCommands.size() == 0) {
                        if (controller != null) {
                            controller.setBusy(false);
                        }
                    }
                }
            } else {
                complete = false;
                curTime = timer.nextTime - curTime;
                if (curTime < min) {
                    min = curTime;
                }
            }
        }

        // complete holds only when every timer was due and spent. lastThread3 is then passed to
        // requestSuspend once and cleared, and -1 tells getCount that no timer is pending.
        if (complete) {
            if (lastThread3 != null) {
                requestSuspend((ObjectReference) lastThread3, false);
            }
            lastThread3 = null;
            return -1;
        }

        return min;
    }

    /**
     * Returns the milliseconds until a delayed request fires. Mode 1 (with listening) delays a
     * step request and mode 0 (with paused) a suspend. The wait starts once the counter,
     * eventIndex or pendingEventCount, reaches 2.
     */
    private int nextActionDelay() {
        if (((listening) && (mode == 1))
                || ((paused) && (mode == 0))) {
            if (((eventIndex == 2) && (mode == 1))
                    || ((pendingEventCount == 2)
                            && (mode == 0))) {
                int delta;
                delta = delayMillis
                        - (int) (System.currentTimeMillis() - startTime);
                // Once delayMillis have passed since startTime, the counter goes back to 0 and the
                // request is issued for lastThread2. If the VM cannot be suspended for the view
                // refresh, depth gets bit 2 instead.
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

                // Recomputed from the same startTime and clamped to at least 1, so right after
                // firing the result is 1. Example: delayMillis 500 with 200 ms elapsed gives 300.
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

    /**
     * While paused, a high-priority request for a thread switches to mode 0 and restarts the
     * counter for that thread. Otherwise, a request for a thread related to lastThread2 is dropped
     * (returns 0) while the counter is nonzero; if the counter is zero it is set to 1 and the
     * request is applied.
     */
    private int requestSuspend(ObjectReference thread, boolean highPriority) {
        if ((paused) && (highPriority) && (thread instanceof ThreadReference)) {
            mode = 0;
            lastThread2 = (ThreadReference) thread;
            pendingEventCount = 1;
        } else if ((paused) && (lastThread2 != null)
                && (isRelatedThread(lastThread2, thread))) {
            if (pendingEventCount != 0) {
                return 0;
            }
            pendingEventCount = 1;
        }
        return applyToObject(thread, false, true);
    }

    /**
     * A uiStatus of 9 shows as "-", and the count shown is suspendCount - 1. Statuses 0 to 5 each
     * have their own label; anything else shares one.
     */
    private String describeThread(Object o, int status,
            int uiStatus, int suspendCount) {
        ThreadReference thread = (ThreadReference) o;
        StringBuffer buffer = new StringBuffer(threadName(thread) + "<");
        if (uiStatus == 9) {
            buffer.append("-");
        } else {
            buffer.append(uiStatus);
        }
        buffer.append(strings[26] + (suspendCount - 1) + ">");
        if (status == 0) {
            buffer.append(strings[228]);
        } else if (status == 1) {
            buffer.append(strings[232]);
        } else if (status == 2) {
            buffer.append(strings[231]);
        } else if (status == 3) {
            buffer.append(strings[227]);
        } else if (status == 4) {
            buffer.append(strings[233]);
        } else if (status == 5) {
            buffer.append(strings[230]);
        } else {
            buffer.append(strings[229]);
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

        // Children are copied first because removeNodeFromParent shifts the indices of the live
        // child list.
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
                // A null stillThreads removes every thread node under this parent.
                if ((stillThreads == null)
                        || (!stillThreads.contains(thread))) {
                    model.removeNodeFromParent(node);
                    threadNodes.remove(obj);
                }
            } else {
                group = ((ThreadGroupWrapper) obj).group;
                // Groups still present are updated in place. For a group that is gone, its subtree
                // is unregistered from both maps before its node is removed.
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

        // Only groups without a node in expandedNodes are added; each new one is appended,
        // expanded and filled recursively.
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
                // Threads are added only when they are in stillThreads, so a non-null threads list
                // needs a non-null stillThreads.
                if (!stillThreads.contains(thread)) {
                    continue;
                }
                ThreadNode vn = new ThreadNode(thread);
                updateThreadInfo(vn, null, null, true);
                // Thread nodes are leaves.
                node = new DefaultMutableTreeNode(vn, false);
                threadNodes.put(thread, node);
                model.insertNodeInto(node, parent, parent.getChildCount());
            }
        }
    }

    /**
     * Only unregisters the subtree from threadNodes and expandedNodes; the caller removes the tree
     * node itself.
     */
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

    /**
     * Returns a suffix listing the unique IDs of owned monitors and of the contended monitor, if
     * any. It is empty when debugEnabled is set, for the hidden system thread, or when nothing is
     * found. A thread that is not suspended yields empty text; other failures keep what was
     * already collected.
     */
    protected String describeMonitors(ThreadReference thread) {
        if ((debugEnabled)
                || ((hideSystemThreads) && (threadName(thread)
                        .equals(strings[0])))) {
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
                        .append(strings[166] + cont.uniqueID()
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
            return strings[165] + buffer;
        } else {
            return "";
        }
    }

    private void refreshThreads(List groups, List stillThreads) {
        JTree tree = controller.getStackTree();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // Copied to a set so the contains checks during the walk are constant time.
        Set stillSet = new HashSet(stillThreads.size());
        for (int i = 0; i < stillThreads.size(); ++i) {
            stillSet.add(stillThreads.get(i));
        }
        // Set while the model is edited so that selection events caused by the edits are ignored.
        // The root gets no thread list, so threads appear only under their groups.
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
        // Returns early while lastThread is set to a thread unrelated to the selected one.
        if ((lastThread != null) && (!isRelatedThread(lastThread, thread))) {
            return;
        }

        try {
            if ((hideSystemThreads) && (threadName(thread).equals(strings[0]))) {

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

        // For a different thread the list is emptied, so the reuse loop below keeps nothing of the
        // old stack.
        if (!isRelatedThread(thread, activeThread)) {
            // Another thread was selected: reset the display
            model.removeAllElements();
        }
        activeThread = thread;

        // Frames are read only when hasPendingResume holds for the thread; otherwise the views are
        // disabled and the list is left as it is.
        if (!hasPendingResume(thread)) {
            frameList.setEnabled(false);
            ViewManager.refreshAllViews();
            controller.getVariableTree().setEnabled(false);
            controller.setAllEnabled(false);
            return;
        }
        frameList.setEnabled(true);
        controller.setModified(true);
        try {
            // Bit 2 of pendingFlag asks for the top frame to be selected and is consumed here. The
            // mask 0xfffd clears that bit, along with any bit above the low 16.
            boolean reset = ((pendingFlag & 2) != 0) ? true
                    : false;
            pendingFlag &= 0xfffd;

            int frameCount;
            // The hidden system thread counts as zero frames, so the whole list is cleared below.
            if ((hideSystemThreads) && (threadName(thread).equals(strings[0]))) {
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
                // Drops list entries 0 to modelIndex. In the example only entry 0 goes, and frames
                // 1 and 0 are then added in front, giving 6 entries. With modelIndex -1 every
                // entry matched and nothing is removed.
                model.removeRange(0, modelIndex);
            }

            int diff = 0;
            // diff counts the frames that are left out. The deepest new frame is left out when it
            // lies in the class, and so is each following frame upward whose class name starts
            // with one of the two prefixes. The run ends at the first kept frame, because i then
            // no longer equals frameIndex - diff.
            for (int i = frameIndex; i >= 0; --i) {
                StackFrame frame = thread.frame(i);
                if ((i == frameIndex) && (isLocationInClass(frame))) {
                    ++diff;
                    continue;
                }
                if ((diff > 0) && (i == (frameIndex - diff))) {
                    if (locationClassName(frame).startsWith(strings[2])
                            || locationClassName(frame).startsWith(strings[3])) {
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
                // Entries above modelIndex were removed, so a selection among them falls back to
                // the top frame.
                if (selectedIndex < modelIndex) {
                    index = 0;
                } else if (selectedIndex == 0) {
                    index = 0;
                } else {
                    // frameIndex - modelIndex - diff is the number of entries added minus the
                    // number removed, so the same frame stays selected. Example: selected 3,
                    // frameIndex 1, modelIndex 0, diff 0 gives index 4.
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
            // Sets bit 2 so the next refresh selects the top frame, and bit 4, the flag
            // refreshVariables sets when it cannot read a frame. The list ends with exactly one
            // failed placeholder: an existing one is kept and anything else is replaced.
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
                model.add(0, new StackFrameInfo(strings[1]));
            }
        } catch (ObjectCollectedException oce) {
        } catch (VMDisconnectedException exc) {
            // Nothing to add
        } catch (VMOutOfMemoryException exc) {
            // Nothing to add
        }
        controller.setModified(false);
    }

    /**
     * Rebuilds the variable tree for frame offset of the thread of sf. The "this" branch is
     * rebuilt only when neither group is left out.
     */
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
                // Bit 4 of pendingFlag marks a frame that could not be read. It is cleared before
                // each try, and set followed by a return on failure.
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
                valMsg = strings[190];
            }
        } catch (AbsentInformationException aie) {
            valMsg = strings[191];
        } catch (NativeMethodException nme) {
            valMsg = strings[198];
        } catch (InvalidStackFrameException isfe) {
            MessageDialog.showAlert(controller, strings[200]
                    + isfe + strings[199]);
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
        // as the "this" branch.
        for (int i = 0; i < childCount; ++i) {
            DefaultMutableTreeNode branch = (DefaultMutableTreeNode) root
                    .getChildAt(i);
            Object obj = branch.getUserObject();
            if (obj instanceof NamedStyle) {
                String branchName = obj.toString();
                if (branchName.startsWith(strings[192])) {
                    argBranch = branch;
                } else if (branchName.startsWith(strings[197])) {
                    varBranch = branch;
                }
            } else {
                thisBranch = branch;
            }
        }

        TreePath rootPath = new TreePath(root);

        // Edits stay read-only while the tree is rebuilt and are allowed again at the end.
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
                // An InternalException from thisObject falls back to a SignatureNamer over the
                // declaring type. A null this, as in static methods, shows the static fields.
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
                groupMsg = valMsg = strings[196];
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
                        groupMsg = strings[194];
                    } else {
                        groupMsg = strings[193];
                    }
                } catch (InvalidStackFrameException isfe) {
                    groupMsg = strings[195];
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

            // The argument branch goes at index 1, after the "this" branch. New branches are
            // expanded once; after that the user's expansion state is kept.
            if (argBranch == null) {
                argBranch = new DefaultMutableTreeNode(new NamedStyle(
                        strings[192] + groupMsg), true);
                model.insertNodeInto(argBranch, root, 1);
                isNew = true;
            } else {
                argBranch.setUserObject(new NamedStyle(strings[192]
                        + groupMsg));
            }
            TreePath argPath = rootPath.pathByAddingChild(argBranch);
            if (isNew) {
                varTree.expandPath(argPath);
            }
            addChildren(varTree, model, argPath, sharedList, null, null,
                    values, varTree.isExpanded(argPath), isMaximized, null,
                    false, null, null, true, false, null, null, 0);
        }

        if (!varChanged) {
            boolean isNew = false;
            if (varBranch == null) {
                varBranch = new DefaultMutableTreeNode(new NamedStyle(
                        strings[197] + valMsg), true);
                model.insertNodeInto(varBranch, root, root.getChildCount());
                isNew = true;
            } else {
                varBranch.setUserObject(new NamedStyle(strings[197]
                        + valMsg));
            }

            TreePath varPath = rootPath.pathByAddingChild(varBranch);
            if (isNew) {
                varTree.expandPath(varPath);
            }
            addChildren(varTree, model, varPath, varList, null, null, values,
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

    /**
     * Appends at most one access modifier, then final, then static, in that order.
     */
    private static void appendModifiers(TypeComponent tc, StringBuffer nameBuf) {
        if (tc.isPrivate()) {
            nameBuf.append(strings[207]);
        } else if (tc.isProtected()) {
            nameBuf.append(strings[209]);
        } else if (tc.isPublic()) {
            nameBuf.append(strings[208]);
        }
        if (tc.isFinal()) {
            nameBuf.append(strings[210]);
        }
        if (tc.isStatic()) {
            nameBuf.append(strings[206]);
        }
    }

    public void selectPath(JTree tree, TreePath path) {
        // Pending VM events are processed before the selection is acted on.
        processEvents(true, false);
        selectNode(tree, path, true);
    }

    private void selectNode(JTree tree, TreePath selectedPath,
            boolean forwardFocus) {
        if (!active) {
            return;
        }
        try {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) selectedPath
                    .getLastPathComponent();
            Object userObject = treeNode.getUserObject();
            // Value nodes are expanded only while the VM is suspended; if suspending fails, the
            // selection does nothing.
            if (userObject instanceof ValueTreeNode) {
                if (!suspendVm()) {
                    return;
                }
                ((ValueTreeNode) userObject)
                        .addChildren(tree,
                                (DefaultTreeModel) tree.getModel(),
                                selectedPath, tree.isExpanded(selectedPath),
                                forwardFocus,
                                ((ValueTreeNode) userObject).getData());
                resumeVm();
            } else if ((userObject instanceof NamedStyle)
                    || (userObject instanceof String)) {
                JList fl = controller.getListView();
                int threadIndex = fl.getSelectedIndex();
                if (threadIndex == -1) {
                    return;
                }
                Object nodeObj = fl.getModel().getElementAt(threadIndex);
                // A group label starting with "A" refreshes only the argument group; any other
                // label refreshes only the locals. The list index is used as the frame offset.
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
}
