package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.WrongStateException;

/**
 * Static helpers for wrapping JDI objects and invoking methods in the debuggee.
 */
public class InvocationHelper {
    /** A map of primitive type names to signature codes */
    private static Map knownTypes;
    /** Cached method looked up in the target VM */
    private static Method cachedInvokeMethod;

    private static String[] strings = {
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
    };

    /** Wrap a JDI value */
    public static Value wrapValue(com.sun.jdi.Value v) {
        return new ValueWrapper(v);
    }

    /** Wrap a JDI type */
    public static Type wrapType(com.sun.jdi.Type t) {
        return new JdiType(t);
    }

    /** Wrap a JDI method */
    public static solsavo.viewer.jgrdi.Method wrapMethod(com.sun.jdi.Method m) {
        return new MethodWrapper(m);
    }

    /**
     * Construct a method signature from given parameter types and return type
     *
     * @param returnType the return type name
     * @param paramTypes the parameter type names
     * @return the method signature
     */
    static String buildSignature(String returnType, String[] paramTypes) {
        StringBuffer sigBuf = new StringBuffer("");
        if (paramTypes != null)
            for (int i = 0; i < paramTypes.length; ++i)
                appendTypeName(sigBuf, paramTypes[i]);
        sigBuf.append(')');
        if (returnType != null)
            appendTypeName(sigBuf, returnType);
        return sigBuf.toString();
    }

    /**
     * Append a type name to a signature string
     *
     * @param sigBuf a signature string buffer
     * @param typeName the type name
     */
    public static void appendTypeName(StringBuffer sigBuf, String typeName) {
        int idx = typeName.indexOf('[');
        String base = idx >= 0 ? typeName.substring(0, idx) : typeName;
        int dim = 0;
        if (idx >= 0)
            dim = (typeName.length() - idx) / 2;
        for (int j = 0; j < dim; ++j)
            sigBuf.append('[');

        if (base.indexOf('.') >= 0) { // class name in type
            sigBuf.append('L');
            sigBuf.append(base.replace('.', '/'));
            sigBuf.append(';');
        } else {
            String prim = (String)getKnownTypes().get(base);
            if (prim != null)
                sigBuf.append(prim);
            else {
                sigBuf.append('L');
                sigBuf.append(typeName);
                sigBuf.append(';');
            }
        }
    }

    /**
     * Unwrap a list of JDI values
     *
     * @param wrappedValues an array of values
     * @return a list of unwrapped JDI values
     */
    static List unwrapValues(Value[] wrappedValues) {
        List pooledList = new ArrayList();
        if (wrappedValues != null)
            for (int i = 0; i < wrappedValues.length; ++i)
                pooledList.add((com.sun.jdi.Value)wrappedValues[i].
                                                getNativeValue());
        return pooledList;
    }

    /**
     * Get a map of default types
     *
     * @return a map of the default types
     */
    private static Map getKnownTypes() {
        if (knownTypes != null)
            return knownTypes;

        knownTypes = new HashMap(8);
        knownTypes.put(strings[12], "");   //$NON-NLS-1$
        knownTypes.put(strings[8], "");       //$NON-NLS-1$
        knownTypes.put(strings[7], "");      //$NON-NLS-1$
        knownTypes.put(strings[5], "");      //$NON-NLS-1$
        knownTypes.put(strings[4], "");    //$NON-NLS-1$
        knownTypes.put(strings[11], "");     //$NON-NLS-1$
        knownTypes.put(strings[6], "");      //$NON-NLS-1$
        knownTypes.put(strings[10], "");      //$NON-NLS-1$
        knownTypes.put(strings[9], "");      //$NON-NLS-1$

        return knownTypes;
    }

    /**
     * Look up and cache a method of a class in the target VM
     *
     * @param dc a debugger context
     * @return the cached method
     */
    static Method getInvokeMethod(DebugContext dc) {
        if (cachedInvokeMethod == null) {
            ReferenceType vmType = ((DebugContextImpl)dc).getThread().
                virtualMachine().classesByName(
                        strings[13]).get(0);
            cachedInvokeMethod = vmType.methodsByName(strings[14],
                    strings[15]).get(0);
        }
        return cachedInvokeMethod;
    }

    /**
     * Clear the internal cache.
     */
    public static void clearCache() {
        cachedInvokeMethod = null;
    }

    /**
     * Invoke a method or constructor in the debuggee on the context's thread
     *
     * @param targetClass a target class
     * @param targetInstance a target object instance
     * @param targetMethod the method to invoke in the target
     * @param wrappedArguments arguments for the method invoked
     * @param dc a debugger context
     * @return the value returned by the target method
     */
    static com.sun.jdi.Value invokeMethod(ClassType targetClass,
            ObjectReference targetInstance,
            Method targetMethod,
            List wrappedArguments,
            DebugContext dc) throws solsavo.viewer.ViewerException {
        ThreadReference libeThread = ((DebugContextImpl)dc).getThread();
        Globals globals = ((DebugContextImpl)dc).getTypeResolver();
        String invalid = globals.reportInvalidThread(
            libeThread.virtualMachine(), libeThread);
        if (invalid != null)
            throw new WrongStateException(strings[3] + invalid);

        if (globals.getDepthLimit() == 2)
            throw new WrongStateException(
                strings[0]);

        globals.startWorker();
        try {
            if (targetClass != null) {
                if (targetMethod.isConstructor())
                    return targetClass.newInstance(libeThread, targetMethod,
                            wrappedArguments, 0);
                else
                    return targetClass.invokeMethod(libeThread, targetMethod,
                            wrappedArguments, 0);

            } else
                return targetInstance.invokeMethod(libeThread, targetMethod,
                        wrappedArguments, 0);
        } catch (InvalidTypeException ex) {
            throw new BadArgumentException(strings[2] + ex.getMessage());
        } catch (IncompatibleThreadStateException ex) {
            throw new WrongStateException(strings[3] + ex);
        } catch (Exception ex) {
            throw new solsavo.viewer.ViewerException(strings[1] + ex, ex);
        } finally {
            // Suspend the invoking thread again and resume the rest of the VM.
            try {
                libeThread.suspend();
                libeThread.virtualMachine().resume();
            } catch (Throwable ex) {
            }
            globals.stopWorker();
        }
    }

    /** Wrap a LocalVariable */
    public static LocalVariable wrapLocalVariable(com.sun.jdi.LocalVariable lv) {
        return new LocalVariableWrapper(lv);
    }

    private static char[] decodeToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 49;       // single-char strings
        }
        return chars;
    }

    private static String decodeToString(char[] enc) {
        for (int limit = enc.length, i = 0; i < limit; ++i) {
            enc[i] ^= (i % 5) == 0 ? 104 :
                      (i % 5) == 1 ? 82 :
                      (i % 5) == 2 ? 59 :
                      (i % 5) == 3 ? 35 : 49;
        }

        return new String(enc).intern();
    }
}
