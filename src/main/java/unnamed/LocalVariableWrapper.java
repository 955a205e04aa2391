/*
 * Adapts a JDI local variable to the viewer's LocalVariable interface, passing the name, the
 * argument flag and the raw object straight through. getType wraps the JDI type, and falls back to
 * a lookup by type name in the given debug context when that class is not loaded yet. It returns
 * null when neither works or when the VM is disconnected or out of memory.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

class LocalVariableWrapper implements LocalVariable
{
    private com.sun.jdi.LocalVariable nativeVariable;

	public LocalVariableWrapper(com.sun.jdi.LocalVariable v)
    {
        nativeVariable = v;
    }

	/***********************************************************************************************
	 ************************************ LocalVariable ********************************************
	 **********************************************************************************************/

	public Object getNativeLocalVariable()
    {
        return nativeVariable;
    }

	public String getName()
    {
        return nativeVariable.name();
    }

	public Type getType(DebugContext context)
    {
        try
            /* If the type's class is not loaded yet, the type is looked up by name through
             * the context instead. */
        {
            return InvocationHelper.wrapType(nativeVariable.type());
        }
        catch (com.sun.jdi.ClassNotLoadedException e)
        {
            // typeName() gives the declared name without needing the class to be loaded.
            String typeName = nativeVariable.typeName();
            try
            {
                return context.getType(typeName);
            }
            catch (NoSuchTypeException e1)
            {
                // The type is unknown to the context too, so the caller receives null.
                return null;
            }
        }
        catch (com.sun.jdi.VMDisconnectedException|com.sun.jdi.VMOutOfMemoryException e)
        {
        // the VM is no longer usable; no type is available
        }
        // Reached only after a VM disconnect or out-of-memory error.
        return null;
    }

	public boolean isArgument()
    {
        return nativeVariable.isArgument();
    }
}
