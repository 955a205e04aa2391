/*
 * Wraps one element of an array in the debugged VM, reached through JDI, as a variable that can be
 * read, assigned and typed. Reads go through JdiHelper.getElement, and writes go through
 * ArrayReference.setValue. Both the type and the name come from the array's ArrayType. A
 * disconnected VM, an out-of-memory VM or an out-of-range index on write is passed to
 * JdiHelper.reportFailure with a message from the static table. The caller then gets null or a
 * fallback name instead of an exception.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

class ArrayElementVariable extends DebugVariable {
	private int index;
	private ArrayReference array;
	
	public ArrayElementVariable(ArrayReference array, int index) {
		super(null);
		this.array = array;
		this.index = index;
	}
	
	@Override
	public void assignValue(Value value, IntTriple thread) throws InvalidTypeException, ClassNotLoadedException {
		try {
			// An out-of-range index is reported against the given thread instead of propagating,
			// while type and class-loading exceptions still reach the caller.
			array.setValue(index, value);
		} catch(IndexOutOfBoundsException ioobe) {
			JdiHelper.reportFailure(strings[0], thread, false);
		}
	}

	@Override
	public Type getType() {
		try {
			ArrayType arrayType = (ArrayType) array.referenceType();
			try {
				// componentType throws ClassNotLoadedException while the component class is not
				// loaded in the target VM. With autoLoadClasses set, the class is loaded by name
				// and the lookup retried. A second failure falls to the outer catch and yields
				// null.
				return arrayType.componentType();
			} catch(ClassNotLoadedException cnle1) {
				if(JdiHelper.autoLoadClasses) {
					// Load the component class, then ask again.
					JdiHelper.loadClass(arrayType.componentTypeName(), null);
					return arrayType.componentType();
				}
				return null;
			}
		} catch (ClassNotLoadedException cnle) {
			return null;
		} catch (VMDisconnectedException vmde) {
			JdiHelper.reportFailure(strings[2], null, false);
			return null;
		} catch (VMOutOfMemoryException vmoome) {
			JdiHelper.reportFailure(strings[1], null, false);
			return null;
		}
	}

	@Override
	public String getName() {
		try {
			ArrayType arrayType = (ArrayType) array.referenceType();
			// The element is named by its component type name, not by its index.
			return arrayType.componentTypeName();
		} catch(VMDisconnectedException vmde) {
			JdiHelper.reportFailure(strings[2], null, false);
		} catch (VMOutOfMemoryException vmoome) {
			JdiHelper.reportFailure(strings[1], null, false);
		}
		// Reached only after one of the VM failures above has been reported.
		return strings[3];
	}
	
	@Override
	public Value fetchValue(IntTriple thread) {
		return JdiHelper.getElement(array, index, thread);
	}

	/**
	 * Message table indexed by the catch blocks above, filled once when the class loads.
	 */
	private static String[] strings;
	
	static {
		strings = new String[] {
				xorDecode(toXorArray("")),
				xorDecode(toXorArray("")),
				xorDecode(toXorArray("")),
				xorDecode(toXorArray("")),
		};
	}

	/**
	 * Works on a fresh char copy, and a one-character input gets an extra XOR with 27 before the
	 * general pass.
	 */
	private static char[] toXorArray(String line) {
		char[] chars = line.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 27;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key that repeats every five positions (10, 3, 81, 122, 27),
	 * so position 6 uses 3, then interns the result.
	 */
	private static String xorDecode(char[] data) {
		int size = data.length;
		char[] array = data;
		
		for(int i = 0; i < size; i++) {
			char[] buffer = array;
			int k = i;
			
			buffer[k] ^= i % 5 == 0 ? 10 : i % 5 == 1 ? 3 : i % 5 == 2 ? 81 : i % 5 == 3 ? 122 : 27;
		}
		
		return new String(array).intern();
	}
}
