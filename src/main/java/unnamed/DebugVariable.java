/*
 * Base for a debugger variable that can be read and written through JDI. Subclasses supply the
 * declared type, name, raw read and raw write. convertAndAssign checks and converts an incoming
 * value against the declared type before the raw write. JDI exceptions become failure reports
 * through JdiHelper with the given IntTriple. createDescriptor pairs the current value with the
 * type and name for display. Every message text comes from a static string table.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

abstract class DebugVariable {
    DebugVariable(JdiHelper evaluator) {
    }


    public abstract Type getType();

    public abstract String getName();

    /**
     * Raw write with no type checking. The JDI exceptions it declares are caught and reported by
     * convertAndAssign.
     */
    public abstract void assignValue(
                           Value v, IntTriple st
                       )
        throws  InvalidTypeException
              , ClassNotLoadedException
        ;

    /**
     * A missing declared type or an unresolvable value type stops the call before any write.
     * Assignable values pass through unchanged and convertible ones go through JdiHelper.convert;
     * anything else is reported as a type mismatch. A primitive whose type differs from the
     * declared primitive type is then converted again to that exact type.
     */
    public void convertAndAssign(Value val, IntTriple st) {
        Type type = getType();

        if (type == null) {
            JdiHelper.reportFailure(strings[9] + getName(), st, false);
            return;
        }

        Type actualType = JdiHelper.resolveType(val, st);
        if (actualType == null) return;

        // This branch is empty on purpose, so the value is written as received.
        if (JdiHelper.isAssignable(type, actualType, false, st)) {
            // types are already compatible
        } else if (JdiHelper.isConvertible(type, actualType, false, st)) {
            val = JdiHelper.convert(val, st);
        } else {
            JdiHelper.reportFailure(
                  strings[0]
                + JdiHelper.typeNameOf(actualType, null)
                         + strings[3]
                + JdiHelper.typeNameOf(type, null)
                         + "",
                st, true
            );
            return;
        }

        // Example: an int value sent to a long variable passes the checks above, then
        // convertPrimitive turns it into a long value before the write.
        if (    (type instanceof PrimitiveType)
             && (val instanceof PrimitiveValue)
             && (! actualType.equals(type))
           )
        {
            val = JdiHelper.convertPrimitive(
                           (PrimitiveValue)val, (PrimitiveType)type
                  );
            // A null result means the primitive conversion failed, and it gets the same mismatch
            // report as an incompatible type.
            if (val == null) {
                JdiHelper.reportFailure(
                      strings[0]
                    + JdiHelper.typeNameOf(actualType, null)
                             + strings[3]
                    + JdiHelper.typeNameOf(type, null)
                             + "",
                    st, true 
                );
                return;
            }
        }

        // Each JDI failure maps to its own message. Disconnect and out-of-memory reports pass a
        // null IntTriple because they do not concern this write; other exceptions propagate to the
        // caller.
        try {
            assignValue(val, st);
        } catch (IllegalArgumentException ie) {
            JdiHelper.reportFailure(
                  strings[4]
                  + ie.getMessage(),
                st, true
            );
        } catch (InvalidTypeException ite) {
            JdiHelper.reportFailure(
                  strings[0]
                + JdiHelper.typeNameOf(actualType, null)
                         + strings[3]
                + JdiHelper.typeNameOf(type, null)
                         + "",
                st, true
            );
        } catch (ObjectCollectedException oce) {
            JdiHelper.reportFailure(strings[8], st, true);
        } catch (ClassNotLoadedException ce) {
            JdiHelper.reportFailure(
                  strings[7]
                + ce.className()
                + strings[6],
                st, false);
        } catch (VMDisconnectedException vme) {
            JdiHelper.reportFailure(strings[5], null, false);
        } catch (VMOutOfMemoryException vmoee) {
            JdiHelper.reportFailure(strings[2], null, false);
        }

    }

    public abstract Value fetchValue(IntTriple st);

    /**
     * The value is fetched before the type check, so fetchValue runs even when the method then
     * reports a failure and returns null.
     */
    public ValueTypeHolder createDescriptor(IntTriple st) {
        Value v = fetchValue(st);
        Type t = getType();
        if (t == null) {
            JdiHelper.reportFailure(
                  strings[0]
                + getName()
                + strings[1], st, false
            );
            return null;
        }
        return new ValueTypeHolder(v, t, getName());
    }
    
    /**
     * Message fragments joined with type and variable names in the failure reports; filled once in
     * the static block.
     */
    private static String[] strings;

    static {
        strings = new String[] {
            xorDecode(toXorArray("")),
            xorDecode(toXorArray("")),
            xorDecode(toXorArray("")),
            xorDecode(toXorArray("")),
            xorDecode(toXorArray("")),
            xorDecode(toXorArray("")),
            xorDecode(toXorArray("")),
            xorDecode(toXorArray("")),
            xorDecode(toXorArray("")),
            xorDecode(toXorArray("")),
        };
    }
    
    /**
     * Only a one-character input is XORed with 0x0F before xorDecode runs.
     */
    private static char[] toXorArray(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= 0x0F;
        }
        return array;
    }
    
    /**
     * XORs each char in place with one of five keys by index mod 5 and returns the interned
     * string.
     */
    private static String xorDecode(final char[] encodedChars) {
        char[] decoded = encodedChars;
        for (int i = 0, n = decoded.length; i < n; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = 'w';
                break;
            case 1:
                key = '+';
                break;
            case 2:
                key = ' ';
                break;
            case 3:
                key = 'm';
                break;
            default:
                key = 0x0F;
                break;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }
}
