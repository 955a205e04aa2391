/*
 * Adapts a JDI method to the viewer's Method interface. Type queries wrap JDI types directly. When
 * JDI reports a class as not loaded, they resolve the type names through the given DebugContext
 * instead. A disconnected or out-of-memory target VM makes these queries return null rather than
 * throw.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

class MethodWrapper implements Method {
	private com.sun.jdi.Method method;

	public MethodWrapper(com.sun.jdi.Method method) {
		this.method = method;
	}

	public Object getNativeMethod() {
		return this.method;
	}

	public String getName() {
		return this.method.name();
	}

	public boolean isStatic() {
		return this.method.isStatic();
	}

	public Type getDeclaringType(DebugContext context) {
		try {
			Type type = InvocationHelper.wrapType(this.method.declaringType());
			return type;
		} catch (VMDisconnectedException vde) {
			return null;
		} catch (VMOutOfMemoryException oome) {
			return null;
		}
	}

	public Type getReturnType(DebugContext context) {
		try {
			Type type = InvocationHelper.wrapType(this.method.returnType());
			return type;
		} catch (ClassNotLoadedException cnle) {
			// returnType throws when the return class is not loaded in the target VM, so the name
			// is looked up in the context; an unknown name gives null.
			String name = this.method.returnTypeName();
			try {
				Type type = context.getType(name);
				return type;
			} catch (NoSuchTypeException nste) {
				return null;
			}
		} catch (VMDisconnectedException vde) {
			return null;
		} catch (VMOutOfMemoryException oome) {
			return null;
		}
	}

	/**
	 * Loaded argument types are each wrapped in JdiType, whereas getReturnType uses
	 * InvocationHelper.wrapType.
	 */
	public List getArgumentTypes(DebugContext context) {
		try {
			List arguments = this.method.argumentTypes();
			List result = new ArrayList(arguments.size());
			for (int k = 0; k < arguments.size(); ++k)
				result.add(new JdiType((com.sun.jdi.Type) arguments.get(k)));
			return result;
		} catch (ClassNotLoadedException cnle) {
			// If any argument class is unloaded, every name is resolved through the context. One
			// unresolvable name makes the whole result null, not a partial list.
			List args = this.method.argumentTypeNames();
			List result = new ArrayList(args.size());
			for (int k = 0; k < args.size(); ++k) {
				try {
					String name = (String) args.get(k);
					Type type = context.getType(name);
					result.add(type);
				} catch (NoSuchTypeException nste) {
					return null;
				}
			}
			return result;
		} catch (VMDisconnectedException vde) {
			return null;
		} catch (VMOutOfMemoryException oome) {
			return null;
		}
	}

	/**
	 * Two wrappers around null methods are equal; otherwise the comparison goes through
	 * Globals.safeEquals.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof MethodWrapper))
			return false;
		MethodWrapper mw = (MethodWrapper) o;
		if (mw.method == null)
			return this.method == null;
		else
			return Globals.safeEquals(mw.method, this.method);
	}

	/**
	 * Uses the JDI method's own hash, or 0 for null, matching the null case in equals.
	 */
	public int hashCode() {
		return this.method == null ? 0 : this.method.hashCode();
	}
}
