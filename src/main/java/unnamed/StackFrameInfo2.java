/*
 * Snapshot of one stack frame of a JDI thread, picked by its index from the top. The constructor
 * reads the frame's declaring type, method, this object and depth from the bottom. If the frame
 * can't be read or the thread isn't suspended, those fields stay null or zero. getFrame fetches
 * the live frame again on each call and returns null instead of throwing for the listed JDI
 * failures.
 */
package unnamed;

import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import solsavo.viewer.jgrdi.Scope;

public class StackFrameInfo2
{
	private ThreadReference thread;
	private int depth;
	private int index;

	private ReferenceType declaringType;
	private Method method;
	private ObjectReference thisObject;

	public StackFrameInfo2(ThreadReference threadRef, int index)
	{
		this.thread = threadRef;
		this.index = index;

		StackFrame current;
		current = getFrame();
		if (current == null) {
			return;
		}
		try {
			Location localLocation = current.location();
			declaringType = localLocation.declaringType();
			this.method = localLocation.method();
			// thisObject stays null if JDI raises InternalException, and the other fields are
			// still filled.
			this.thisObject = null;
			try {
				thisObject = current.thisObject();
			} catch (InternalException e) {
				;
			}
			// Depth counts from the bottom of the stack: with 5 frames, index 0 (the top) gives
			// depth 4.
			this.depth = thread.frameCount() - this.index - 1;
		}
		catch (IncompatibleThreadStateException e) {
			;
		}
		catch (InvalidStackFrameException e) {
			;
		}
		catch (VMDisconnectedException e) {
			;
		}
		catch (VMOutOfMemoryException e) {
			;
		}
	}

	public StackFrame getFrame() {
		try {
			return (thread.frame(index));
		}
		catch (IncompatibleThreadStateException e) {
			return (null);
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return (null);
		}
		catch (IndexOutOfBoundsException e) {
			return (null);
		}
		catch (ObjectCollectedException e) {
			return (null);
		}
		catch (VMDisconnectedException e) {
			return (null);
		}
	}

	public ThreadReference getThread() {
		return thread;
	}
	public ReferenceType getDeclaringType() {
		return declaringType;
	}
	public Method getMethod() {
		return method;
	}
	public int getDepth() {
		return depth;
	}
	public ObjectReference getThisObject() {
		return thisObject;
	}

	public Scope getScope() {
		return(new MethodScope(this));
	}
}
