/*
 * Runs one method or constructor call in a suspended debuggee thread, then shows the outcome. The
 * constructor checks that the thread is suspended on its own, saves the thread's tracked suspend
 * count, lowers its frame counter and removes step requests; a problem there sets failed. The
 * first run performs the call and queues this same object on the event dispatch thread. That
 * second run, through finish, shows the result or error and restores the saved thread state.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Runs a method or constructor invocation in the debuggee, then reports the
 * outcome on the event dispatch thread.
 */
class MethodInvoker implements Runnable {
    private Object target;
    private ThreadReference thread;
    private Method method;
    private List argumentList;
    private List arguments;
    private boolean suppressResult;
    private Component parent;
    private String resultName;
    private boolean singleThread;
    private String label;
    /**
     * Per-thread counter taken from globals.threadStates; it is decremented in the constructor and
     * incremented back in finish, and it is null when the thread has no entry.
     */
    private IntHolder2 frame;
    /**
     * Tracked suspend count captured before the call and written back in finish.
     */
    private int threadState;
    private Type returnType;
    private boolean isConstructor;
    private ClassType classType;
    private Value result;
    private boolean threwException;
    /**
     * True once the call returned or the debuggee threw; it stays false after any error message
     * case.
     */
    private boolean completed;
    private String errorMessage;
    private String[] typeNames;
    /**
     * Set when the constructor rejects the thread or hits an error, or when the VM disconnects;
     * finish then shows no result and only restores the frame counter.
     */
    private boolean failed;
    /**
     * False before the first run and true after it, so it chooses between the invoke pass and the
     * finish pass.
     */
    private boolean started;

    final Globals globals;

    private static String[] strings = {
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
    };

    public MethodInvoker(Globals globals, Object obj, ThreadReference thd,
            Method meth, List acts, List args, boolean suppress, Component parent,
            String resultName, boolean singleThread, String label, String[] typeNames) {
        // Assigned before the check because finish still uses globals when construction fails.
        this.globals = globals;
        // On rejection every later field stays unset, frame included, so the failed branch in
        // finish leaves the counter alone.
        if (!globals.isSingleSuspended(thd)) {
            MessageDialog.showAlert(parent, strings[2]);
            failed = true;
            return;
        }
        this.target = obj;
        this.thread = thd;
        this.method = meth;
        this.argumentList = acts;
        this.arguments = args;
        this.suppressResult = suppress;
        this.parent = parent;
        this.resultName = resultName;
        this.singleThread = singleThread;
        this.label = label;
        this.typeNames = typeNames;
        this.frame = (IntHolder2) globals.threadStates.get(this.thread);
        // The decrement is undone exactly once in finish, on both the failed and the normal path.
        if (this.frame != null)
            this.frame.value--;
        this.threadState = globals.getTrackedSuspendCount(this.thread);
        try {
            // All step requests are removed, both in the VM's request manager and in the local
            // list, before the call is made.
            if (globals.requestManager != null)
                globals.requestManager.deleteEventRequests(
                    new ArrayList<>(globals.requestManager.stepRequests()));
            globals.stepRequests.clear();
            this.isConstructor = this.method.isConstructor();
            // A constructor yields its declaring type; returnType() can throw
            // ClassNotLoadedException when that type is not yet loaded, which is reported below.
            this.returnType = this.isConstructor ? this.method.declaringType() :
                                                    this.method.returnType();
            // For an object target, a constructor runs on the object's own class.
            if (this.isConstructor && this.target instanceof ObjectReference)
                this.classType = (ClassType)
                        ((ObjectReference)this.target).referenceType();
        } catch (VMOutOfMemoryException ex) {
            MessageDialog.showAlert(this.parent, strings[1]);
            failed = true;
            return;
        } catch (ObjectCollectedException ex) {
            MessageDialog.showAlert(this.parent, strings[3]);
            failed = true;
            return;
        } catch (ClassNotLoadedException ex) {
            MessageDialog.showAlert(this.parent,
                strings[0]);
            failed = true;
            return;
        } catch (VMDisconnectedException ex) {
            // A disconnected VM fails without any alert.
            failed = true;
            return;
        }
    }

    public void run() {
        if (!started) {
            if (!failed)
                invoke();
            started = true;
            // Queues this same Runnable so the second pass, finish, runs on the event dispatch
            // thread.
            SwingUtilities.invokeLater(this);
        } else {
            finish();
        }
    }

    private void invoke() {
        try {
            // A target that is neither an ObjectReference nor a ClassType invokes nothing, yet it
            // is still marked completed with a null result.
            if (this.target instanceof ObjectReference) {
                if (this.isConstructor)
                    this.result = this.classType.newInstance(this.thread, this.method,
                        this.arguments, 0);
                else
                    this.result = ((ObjectReference)this.target).invokeMethod(
                            this.thread, this.method, this.arguments,
                            this.singleThread ? ObjectReference.INVOKE_NONVIRTUAL : 0);
            } else if (this.target instanceof ClassType) {
                if (this.isConstructor)
                    this.result = ((ClassType)this.target).newInstance(this.thread,
                        this.method, this.arguments, 0);
                else
                    this.result = ((ClassType)this.target).invokeMethod(
                            this.thread, this.method, this.arguments,
                            0);
            }
            this.completed = true;
        } catch (InvalidTypeException ex) {
            this.errorMessage = ex.getMessage();
            return;
        } catch (ClassNotLoadedException ex) {
            this.errorMessage = strings[9] +
                ex.className() + strings[5];
            return;
        } catch (IncompatibleThreadStateException ex) {
            this.errorMessage = strings[7];
            return;
        } catch (InvocationException ex) {
            // The debuggee's method threw, which still counts as completion: the thrown object
            // becomes the result that is shown.
            this.threwException = true;
            this.result = ex.exception();
            this.completed = true;
        } catch (VMOutOfMemoryException ex) {
            this.errorMessage = strings[1];
            return;
        } catch (VMDisconnectedException ex) {
            this.failed = true;
            return;
        } catch (UnsupportedOperationException ex) {
            this.errorMessage = strings[4] +
                (this.isConstructor ? strings[6] :
                strings[8]);
            return;
        }
    }

    /**
     * An error message case leaves failed and completed false, so it still restores the counters
     * and pauses the thread before the alert appears.
     */
    private void finish() {
        if (this.resultName != null && this.globals.controller != null)
            this.globals.controller.setGlobalValue(this.resultName);
        if (!this.failed) {
            if (this.completed) {
                if (!this.suppressResult) {
                    if (this.result instanceof VoidValue) {
                        MessageDialog2.showMessage(this.parent,
                            strings[12] +
                            this.label, strings[11]);
                    } else {
                        ValueEditor ve = new ValueEditor(this.globals,
                                    this.result, this.typeNames);
                        // The declared type is skipped after an exception, because the result is
                        // then the thrown object rather than a value of returnType.
                        if (this.returnType != null && !this.threwException)
                            ve.declaredType = this.returnType;
                        // A non-empty resultName opens the tree under that name; otherwise, or
                        // after an exception, the tree opens with a title made of one of two texts
                        // followed by the label.
                        if (this.resultName != null && this.resultName.length() > 0
                                && !this.threwException) {
                            globals.openValueTree(ve, this.parent,
                                    this.resultName, false, null, null, null);
                        } else {
                            globals.openValueTree(ve, this.parent,
                                    null, true, this.threwException ?
                                        strings[10] + this.label :
                                        strings[12] + this.label, null, null);
                        }
                    }
                }
                this.globals.depth = 6;
            }
            // Undoes the constructor's decrement.
            if (this.frame != null)
                this.frame.value++;
            // Puts back the suspend count saved before the call.
            this.globals.setSuspendCount(this.thread,
                    this.threadState);

            this.globals.pauseThreadAndVm(this.thread);
        } else if (this.frame != null)
            this.frame.value++;
        if (this.errorMessage != null)
            MessageDialog.showAlert(this.parent, this.errorMessage);
        // These globals are reset on every path, failed or not.
        this.globals.depthLimit = 0;
        this.globals.hostName = null;
        if (this.globals.controller != null) {
            this.globals.refresh();
        }
    }

    /**
     * A one-character string is XORed with 41 first; longer strings pass unchanged to
     * decodeToString.
     */
    private static char[] decodeToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 41;       // single-char strings
        }
        return chars;
    }

    /**
     * XORs each char with one of five fixed keys, chosen by its position modulo 5, then interns
     * the resulting string.
     */
    private static String decodeToString(char[] enc) {
        for (int limit = enc.length, i = 0; i < limit; ++i) {
            enc[i] ^= (i % 5) == 0 ? 39 :
                      (i % 5) == 1 ? 28 :
                      (i % 5) == 2 ? 44 :
                      (i % 5) == 3 ? 82 : 41;
        }

        return new String(enc).intern();
    }
}
