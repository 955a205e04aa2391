package unnamed;

import java.util.List;

/** The implementation of the debug context. */
public class DebugContextImpl implements solsavo.viewer.jgrdi.DebugContext  {

    /** Current frame. */
    private StackFrameInfo2 frameContext;

    /** Current thread. */
    private com.sun.jdi.ThreadReference thread;

    /** Type resolver. */
    private Globals typeResolver;

    /** Creates the debug context implementation. */
    public DebugContextImpl(StackFrameInfo2 frameContext,
	com.sun.jdi.ThreadReference thread, Globals typeResolver)  {

        this.frameContext = frameContext;
        this.thread = thread;
        this.typeResolver = typeResolver;

    }

    /** Returns the type resolver for this context.
	@return the type resolver used by this context.
    */
    public Globals getTypeResolver()  {
        return this.typeResolver;
    }

    /** Returns the thread for this context.
	@return the thread for this context.
    */
    public com.sun.jdi.ThreadReference getThread()  {
        return this.thread;
    }

    /** Creates a primitive value for the given type name.
        @param typeName The primitive type to create the value for.
        @param valueString The value of the primitive type.
        @return the new Value, wrapped from JDI.
        @throws BadFormatException If the value could not be parsed.
        @throws UnknownTypeException If the type could not be recognized.
    */
    public solsavo.viewer.jgrdi.Value createPrimitiveValue(String typeName,
        String valueString) throws solsavo.viewer.jgrdi.BadFormatException,
	solsavo.viewer.jgrdi.UnknownTypeException {

	com.sun.jdi.VirtualMachine vm = getThread().virtualMachine();
    	try  {
	    com.sun.jdi.Value value = null;
            if (typeName.equals(encodeList[14])) {
                    value = vm.mirrorOf(java.lang.Boolean.parseBoolean(valueString));
            } else if (typeName.equals(encodeList[9])) {
                    value = vm.mirrorOf(java.lang.Long.parseLong(valueString));
            } else if (typeName.equals(encodeList[17])) {
                    value = vm.mirrorOf(java.lang.Integer.parseInt(valueString));
            } else if (typeName.equals(encodeList[16])) {
                    value = vm.mirrorOf(java.lang.Short.parseShort(valueString));
            } else if (typeName.equals(encodeList[12])) {
                    if (valueString.length() != 1) {
                            throw new solsavo.viewer.jgrdi.BadFormatException(
                                    encodeList[13]);
                    }
                    value = vm.mirrorOf(valueString.charAt(0));
            } else if (typeName.equals(encodeList[18])) {
                    value = vm.mirrorOf(java.lang.Byte.parseByte(valueString));
            } else if (typeName.equals(encodeList[11])) {
                    value = vm.mirrorOf(java.lang.Double.parseDouble(valueString));
            } else if (typeName.equals(encodeList[10])) {
                    value = vm.mirrorOf(java.lang.Float.parseFloat(valueString));
            } else if (typeName.equals(encodeList[22]) || typeName.equals(encodeList[15])) {
                    value = vm.mirrorOf(valueString);
            } else {
                throw new solsavo.viewer.jgrdi.UnknownTypeException(encodeList[21] + typeName + encodeList[19]);
            }
	    return InvocationHelper.wrapValue(value);
        } catch(NumberFormatException e) {
            throw new solsavo.viewer.jgrdi.BadFormatException(encodeList[20] + e.getMessage());
        }
    }

    /** Returns the Type of "this", or null for a static context.
        @return the type representing "this", or null if in a static context.
        @see solsavo.viewer.jgrdi.Type
    */
    public solsavo.viewer.jgrdi.Type getContextClass()  {
        com.sun.jdi.ReferenceType type = this.frameContext.getDeclaringType();
        if (type == null) {
            return null;
        } else if (type.name().equals(encodeList[8])) {
            return null;
        } else {
            return InvocationHelper.wrapType(type);
        }
    }


    /** Returns the Scope of this context.
        @return the scope of this context.
        @see solsavo.viewer.jgrdi.Scope
    */
    public solsavo.viewer.jgrdi.Scope getContextScope()  {
        return this.frameContext.getScope();
    }


    /** Creates a null value.
        @return the null value.
        @see solsavo.viewer.jgrdi.Value
    */
    public solsavo.viewer.jgrdi.Value createNullValue()  {
        return InvocationHelper.wrapValue(
            (com.sun.jdi.Value)null);
    }


    /** Returns the Type for the given type name.
        @param name String The fully-qualified name of the Type, in the form
        'java.lang.Object'.
        @return Type The Type for the given type name.
        @throws solsavo.viewer.jgrdi.NoSuchTypeException If no type with the given name is found.
        @see solsavo.viewer.jgrdi.Type
    */
    public solsavo.viewer.jgrdi.Type getType(String name) throws solsavo.viewer.jgrdi.NoSuchTypeException  {

        List list = getThread().virtualMachine().classesByName(name);

        if (list.size() > 0) {
            return InvocationHelper.wrapType((com.sun.jdi.Type)list.get(0));
        } else {
            com.sun.jdi.ReferenceType type = this.typeResolver.findClassByName(name, getThread());
            if (type != null) {
                return InvocationHelper.wrapType(type);
            }
        }
        throw new  solsavo.viewer.jgrdi.NoSuchTypeException(encodeList[28] + name + encodeList[19]);
    }


    /** Looks up the class of the given type by name if it is a reference
        type that is not yet prepared.
        @param type the type being accessed.
     */
    public void validateType(solsavo.viewer.jgrdi.Type type)
    {
        com.sun.jdi.Type t = (com.sun.jdi.Type)type.getNativeType();
        if (!(t instanceof com.sun.jdi.ReferenceType) )
            return;
        com.sun.jdi.ReferenceType rt = (com.sun.jdi.ReferenceType)t;
        if (!rt.isPrepared())
        {
            // Get typeName
            String typeName = rt.name();
            typeResolver.findClassByName(typeName, getThread());
        }
    }


    /** Evaluates an expression on the provided class object and returns
        the resulting value. Name-to-value mappings, if provided, are made
        available for the expression to reference.
        @param expression String
        @param instance solsavo.viewer.jgrdi.Value The receiving class object or null to indicate
            that there is no instance.
        @param guardInfo solsavo.viewer.jgrdi.DebugContext.NameToValue[]  An optional array of
            name-to-value mappings.
        @return Value The result of the evaluation.
        @throws solsavo.viewer.ViewerException
        @see solsavo.viewer.jgrdi.Value
    */
    public solsavo.viewer.jgrdi.Value evaluate(
        String expression,
        solsavo.viewer.jgrdi.Value instance,
        solsavo.viewer.jgrdi.DebugContext.NameToValue[] guardInfo) throws solsavo.viewer.ViewerException {
        try{
            com.sun.jdi.ClassObjectReference object = null;
            if(instance != null){
                com.sun.jdi.Value val = (com.sun.jdi.Value)instance.getNativeValue();
                if(!(val instanceof com.sun.jdi.ClassObjectReference)){
                    throw new solsavo.viewer.jgrdi.ValueIsNotAClassObjectException(encodeList[23] + Globals.valueTypeName(val) + encodeList[27]);
                }
                object = (com.sun.jdi.ClassObjectReference)val;
            }

            NamedValuePair[] args = null;
            if(guardInfo != null){
                args = new NamedValuePair[guardInfo.length];
                for(int i = 0; i < guardInfo.length; i++){
                    args[i] = new NamedValuePair(
                        guardInfo[i].name,
                        (com.sun.jdi.Value)guardInfo[i].value.getNativeValue()
                    );
                }
            }

	    com.sun.jdi.VirtualMachine vm = getThread().virtualMachine();
	    TypedValue result =
                JdiHelper.evaluate(null, expression, this.frameContext, vm, this.typeResolver,
                    null, 2, object, args);
            com.sun.jdi.Value value = result.value;

            // Check for exception.
	    if(value instanceof WrappedValue) {
                throw new solsavo.viewer.ViewerException(
                    encodeList[26] + expression +
                    encodeList[25] + ((WrappedValue)(value)).getText(), null);
	    }
            return InvocationHelper.wrapValue(value);

        } catch(Throwable e) {
            throw new solsavo.viewer.ViewerException(encodeList[24]+e, e);
        }
    }

    /** Returns an array of local variables for the current line of execution.
        If debug information is not available, an exception is thrown.
        @return LocalVariable[] An array of LocalVariables for the current line of
          execution.
        @throws solsavo.viewer.jgrdi.LocalsNotAvailableException If the local variables
          cannot be obtained.
    */
    public solsavo.viewer.jgrdi.LocalVariable[] getLocalVariables() throws solsavo.viewer.jgrdi.LocalsNotAvailableException  {
        if (this.frameContext == null) {
            throw new solsavo.viewer.jgrdi.LocalsNotAvailableException(encodeList[5]);
        }

        /* make sure we have a frame */
        com.sun.jdi.StackFrame sf = this.frameContext.getFrame();
        if (sf == null) {
            throw new solsavo.viewer.jgrdi.LocalsNotAvailableException(encodeList[5]);
        } else if (Globals.isNativeFrame(sf)) {
            throw new solsavo.viewer.jgrdi.LocalsNotAvailableException(encodeList[4]);
        }

        List ret = null;
        try {
            ret = sf.visibleVariables();
        } catch (com.sun.jdi.AbsentInformationException e) {
            throw new solsavo.viewer.jgrdi.LocalsNotAvailableException(encodeList[3]);
        } catch (com.sun.jdi.NativeMethodException e) {
            throw new solsavo.viewer.jgrdi.LocalsNotAvailableException(encodeList[0]);
        } catch (com.sun.jdi.InvalidStackFrameException e) {
            throw new solsavo.viewer.jgrdi.LocalsNotAvailableException(encodeList[7]);
        } catch (com.sun.jdi.VMDisconnectedException e) {
            throw new solsavo.viewer.jgrdi.LocalsNotAvailableException(encodeList[2]);
        } catch (com.sun.jdi.VMOutOfMemoryException e) {
            throw new solsavo.viewer.jgrdi.LocalsNotAvailableException(encodeList[6]);
        }

        if (ret == null) {
            throw new solsavo.viewer.jgrdi.LocalsNotAvailableException(encodeList[1]);
        }

        solsavo.viewer.jgrdi.LocalVariable[] arr = new solsavo.viewer.jgrdi.LocalVariable[ret.size()];
        for (int i = 0; i < ret.size(); ++i) {
            arr[i] = InvocationHelper.wrapLocalVariable((com.sun.jdi.LocalVariable)ret.get(i));
        }
        return arr;
    }


    /** Returns the current value of a LocalVariable, or null if it cannot
        be obtained.
        @param var solsavo.viewer.jgrdi.LocalVariable The LocalVariable to retrieve the value for.
        @return Value The current value of the parameter variable.
        @see solsavo.viewer.jgrdi.LocalVariable
        @see solsavo.viewer.jgrdi.Value
    */
    public solsavo.viewer.jgrdi.Value getValue(solsavo.viewer.jgrdi.LocalVariable var)  {
        if (this.frameContext == null) {
            return null;
        }
        com.sun.jdi.StackFrame sf = this.frameContext.getFrame();
        if(sf == null) {
            return null;
        }
        try {
            return InvocationHelper.wrapValue(sf.getValue((com.sun.jdi.LocalVariable)var.getNativeLocalVariable()));
        } catch (Throwable e) {
            return null;
        }
    }

    /** Returns null if invokeMethod() or evaluate() calls are possible in this
        context, otherwise it returns a string describing why such
        calls will not succeed.
    */
    public String canInvokeOrEval() {
	com.sun.jdi.VirtualMachine vm = this.thread.virtualMachine();
	String error;
	error = this.typeResolver.reportInvalidThread(vm, this.thread);
	if(error != null)
	    return error;
	return null;
    }


    // Decoded string table.
    private static String[] encodeList = {
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars("")),
	DebugContextImpl.decodeChars(DebugContextImpl.encodeChars(""))
    };

    /** Converts the given string to characters.
        @param text the text to be converted.
        @return character array.
    */
    private static char[] encodeChars(String text)  {
        char array[] = text.toCharArray();
        if(array.length == 1)  {

            // Single characters get an extra mask.
            array[0] ^= 20;
        }
        return array;
    }

    /** Decodes the given character array.
        @param array array of characters.
        @return decoded string.
    */
    private static String decodeChars(char array[])  {
        for(int i = 0, n = array.length; i < n; i++)  {
            switch((int)(i%5))  {
                case 0: 
                    array[i] ^= 22;
                    break;
                case 1: 
                    array[i] ^= 19;
                    break;
                case 2: 
                    array[i] ^= 53;
                    break;
                case 3: 
                    array[i] ^= 101;
                    break;
                default: 
                    array[i] ^= 20;
                    break;
            }
        }
        return new String(array).intern();
    }

}
