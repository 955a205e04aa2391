/*
 * JDI LocalVariable known only by position. It reports itself as a visible argument, takes its
 * virtual machine from the shared Globals, and sorts by position, placing itself before any
 * LocalVariable of another class.
 */
package unnamed;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VirtualMachine;

public class SyntheticLocalVariable implements LocalVariable {

    private int index;
    private Type type;

	final Globals globals;

    private static String[] strings = {
	decodeString(toChars("")),
	decodeString(toChars(""))
    };

    /**
     * The stored index is 1-based: index 0 becomes 1.
     */
    public SyntheticLocalVariable(Globals globals, int localVariableIndex, Type variableType) {
	this.globals = globals;

	// Positions are numbered from 1: if position is 0th, this will be 1.

	index = localVariableIndex + 1;
	type = variableType;
    }

    public boolean isArgument() {
	return true;
    }

    public boolean isVisible(StackFrame frame) {
	return true;
    }

    /**
     * The name is the fixed prefix followed by the 1-based index.
     */
    public String name() {
    	return strings[0] + index + "";
    }

    public String signature() {
	// The signature is empty and genericSignature returns null, so callers get no type descriptor
	// from this object.
	return "";
    }

    public String genericSignature() {
	return null;
    }

    public Type type() {
	return type;
    }

    /**
     * The type name is a fixed string, whatever the stored type is.
     */
    public String typeName() {
	return strings[1];
    }

    public VirtualMachine virtualMachine() {
	return globals.vm;
    }

    /**
     * Returns -1, 0 or 1 by index against another instance; against any other LocalVariable it
     * always returns -1.
     */
    public int compareIndex(LocalVariable var) {

	if (var instanceof SyntheticLocalVariable) {
	    SyntheticLocalVariable sv = (SyntheticLocalVariable)var;

	    if (index < sv.index) return -1;
	    if (index > sv.index) return 1;
	    return 0;
	}
	return -1;
    }

    public int compareTo(LocalVariable obj) {
        return compareIndex(obj);
    }

    /**
     * A one-char string has that char XORed with 4 before decoding.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 4;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by index mod 5, then interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
