/*
 * Identifies a scope by a JDI Method and an int index, taken from a stack frame's method and depth
 * or given directly. Two scopes are equal only when their indexes match and their methods are
 * equal or both null.
 */
package unnamed;

import com.sun.jdi.Method;

import solsavo.viewer.jgrdi.Scope;

/**
 * 功能：方法作用域
 */

class MethodScope implements Scope {
	private Method method;
	private int index;


	public MethodScope(StackFrameInfo2 stack){
		method = stack.getMethod();
		index = stack.getDepth();
	}

	public MethodScope(Method method, int index){
		this.method = method;
		this.index = index;
	}

	public boolean equals(Object obj){
		if (!(obj instanceof MethodScope)) {
			return false;
		}
		MethodScope other = (MethodScope) obj;
		if (index != other.index) {
			return false;
		}
		if (method == null) {
			return other.method == null;
		}
		return method.equals(other.method);
	}

	public int hashCode(){
		// Matches equals: a null method hashes to the index alone, so index 2 gives 2.
		return method == null ? index : method.hashCode() + index;
	}
}
