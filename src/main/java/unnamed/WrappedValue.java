/*
 * Presents a JDI ObjectReference as a Value whose text is the type name in parentheses, for
 * example "(Foo)" for Foo. type and virtualMachine both return null.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class WrappedValue implements Value {
	private String text;
	private ObjectReference reference;

	public WrappedValue(String typeName, ObjectReference reference) {
		this.text = "(" + typeName + ")";
		this.reference = reference;
	}

	public Type type() {
		return null;
	}

	public VirtualMachine virtualMachine() {
		return null;
	}

	public String toString() {
		return this.text;
	}

	public String getText() {
		return this.text;
	}

	public ObjectReference getReference() {
		return this.reference;
	}
}
