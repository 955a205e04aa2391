/*
 * Adapts a JDI Field to the viewer's Field interface. It forwards the name and static checks and
 * converts the field's type and declaring type with InvocationHelper.wrapType. Errors from a
 * disconnected or out-of-memory target VM come back as null instead of exceptions, so callers must
 * handle a null Type.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

/**
 * 功能：JDI 字段包装
 */

class FieldWrapper implements Field {
	private com.sun.jdi.Field nativeField;

	public FieldWrapper(com.sun.jdi.Field field){
		nativeField = field;
	}

	public Object getNativeField(){
		return nativeField;
	}

	public String getName(){
		return nativeField.name();
	}

	public boolean isStatic(){
		return nativeField.isStatic();
	}

	public Type getType(DebugContext debugContext) {
		try {
			return InvocationHelper.wrapType(nativeField.type());
		} catch (ClassNotLoadedException classNotLoadedException) {
			String s = nativeField.typeName();
			try {
				return debugContext.getType(s);
			} catch (NoSuchTypeException ex) {
				return null;
			}
		} 
		catch (VMDisconnectedException vMDisconnectedException) {
			return null;
		} 
		catch (VMOutOfMemoryException ex) {
			return null;
		}
	}

	public Type getDeclaringType(DebugContext debugContext) {
		try {
			return InvocationHelper.wrapType(nativeField.declaringType());
		} catch (VMDisconnectedException vMDisconnectedException) {
			return null;
		} catch (VMOutOfMemoryException ex) {
			return null;
		}
	}
}
