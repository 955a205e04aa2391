/*
 * Wraps a JDI field as a debug variable. The type is resolved through JDI, with an optional class
 * load and one retry when it isn't loaded yet. VM disconnection or out-of-memory is reported and
 * turned into a null or fallback result.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

abstract class FieldInfo extends DebugVariable {
	protected Field field;

	public FieldInfo(Field field) {
		super(null);
		this.field = field;
	}

	@Override
	public Type getType() {
		try {
			// The inner catch handles the first ClassNotLoadedException by loading the class and
			// retrying; the outer catch covers a retry that still fails.
			try {
				return field.type();
			} catch (ClassNotLoadedException e) {
				// Automatic loading is optional; when off, an unloaded type yields null.
				if (JdiHelper.autoLoadClasses) {
					JdiHelper.loadClass(field.typeName(), null);
					return field.type();
				} else {
					return null;
				}
			}
		} catch (ClassNotLoadedException e) {
			return null;
		} catch (VMDisconnectedException e) {
			// Each VM failure reports its own message without rethrowing, so callers only see the
			// null result.
			JdiHelper.reportFailure(texts[1], null, false);
			return null;
		} catch (VMOutOfMemoryException e) {
			JdiHelper.reportFailure(texts[0], null, false);
			return null;
		}
	}

	@Override
	public String getName() {
		try {
			return field.typeName();
		} catch (VMDisconnectedException e) {
			JdiHelper.reportFailure(texts[1], null, false);
		} catch (VMOutOfMemoryException e) {
			JdiHelper.reportFailure(texts[0], null, false);
		}
		return texts[2];
	}

	private static String[] texts;

	private static char[] toXorArray(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] = (char) (result[0] ^ (byte)0x49);
		return result;
	}

	/**
	 * Decodes the message strings by XOR with a repeating five-character key, in place, and
	 * interns the result.
	 */
	private static String xorDecode(char[] chars) {
		int limit = chars.length;
		for (int i = 0; i < limit; i++)
			chars[i] = (char) (chars[i] ^ (byte)(".Z=\u0012I".charAt(i % 5)));
		return new String(chars).intern();
	}

	static {
		texts = new String[] {
			xorDecode(toXorArray("")), 
			xorDecode(toXorArray("")), 
			xorDecode(toXorArray(""))
		};
	}
}
