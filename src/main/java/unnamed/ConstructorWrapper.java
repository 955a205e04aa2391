package unnamed;

import com.sun.jdi.Method;

import solsavo.viewer.jgrdi.Constructor;

/**
 * This class wraps jdi constructors (Methods)
 * for use in jgrdi constructors.
 */
class ConstructorWrapper implements Constructor {
	private Method method;
	
    /**
     * Constructor. 
     */
    public ConstructorWrapper(Method method) {
    	this.method = method;
    }
    
    /**
     * This just gets the native jdi method.
     */
    public Object getNativeConstructor() {
    	return method;
    }
    
	public boolean equals(Object obj) {
		if (! (obj instanceof ConstructorWrapper)) {
			return false;
		}
		
		ConstructorWrapper other = (ConstructorWrapper) obj;
		
		// A null method only equals another null one
		if (other.method == null) {
			return method == null;
		}
		
		return Globals.safeEquals(other.method, method);
	}

	public int hashCode() {
		if (method == null) {
			return 0;
		}
		
		return method.hashCode();
	}
}
