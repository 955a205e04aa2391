/*
 * Adapts a JDI type to the viewer's Type interface by wrapping the held com.sun.jdi.Type and
 * turning debugger lookups into wrapper objects or viewer exceptions. Method and constructor
 * lookups build a signature string through InvocationHelper and ask the class for a concrete
 * method. Invocation hands that native method, the unwrapped arguments and the context back to
 * InvocationHelper, with null as the second argument. Field and method listings filter the type's
 * members by a bit mask, and static field reads and writes go straight through JDI. Error messages
 * are assembled from the static strings table, which class initialization fills before any method
 * can run.
 */
package unnamed;

import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.NoSuchConstructorException;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.NotReferenceTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.ValueIsNotAClassObjectException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;

class JdiType implements Type {
	/**
	 * The wrapped JDI type. The instanceof checks below decide which operations it supports, and a
	 * null value fails every one of those checks.
	 */
	private com.sun.jdi.Type type;
	
	public JdiType(com.sun.jdi.Type type) {
		this.type = type;
	}
	
	/**
	 * Returns the wrapped JDI object itself, for callers that cast it back to com.sun.jdi.Type.
	 */
	public Object getNativeType() { return type; }

	public solsavo.viewer.jgrdi.Method getMethod(
			solsavo.viewer.jgrdi.DebugContext context,
			String methodName, String retType, String[] argTypes) 
			throws NotReferenceTypeException, solsavo.viewer.jgrdi.NoSuchMethodException {
		
		// A NotReferenceTypeException from the lookup passes straight through. A null result means
		// no concrete method matched the name and signature, and it is reported as
		// NoSuchMethodException.
		com.sun.jdi.Method m = findConcreteMethod(context, methodName, retType, argTypes);
		if (m == null) {
			StringBuffer sb = new StringBuffer(strings[27]);
			sb.append(retType)
			  .append(" ")
		      .append(methodName)
		      .append("");

			// A null argTypes adds no argument names. Separators go only between names, so two
			// arguments give argTypes[0], strings[24], argTypes[1].
			if (argTypes != null)
				for (int i=0; i<argTypes.length; i++) {
					if (i>0)
						sb.append(strings[24]);
					sb.append(argTypes[i]);
		        }
		
			// The message closes with the type's display name placed between strings[26] and
			// strings[1].
			sb.append(strings[26]).append(Globals.typeName(type)).append(strings[1]);
			throw new solsavo.viewer.jgrdi.NoSuchMethodException(sb.toString());
		}

		return new MethodWrapper(m);
	}

    /**
     * Rejects non-reference types. For arrays it then swaps in a class loaded in the target VM and
     * found by name, because the method is looked up there rather than on the array type.
     */
    private com.sun.jdi.Method findConcreteMethod(
    	solsavo.viewer.jgrdi.DebugContext context,
		String methodName, String retType, String[] argTypes) 
		throws NotReferenceTypeException {
					
 		if (!(type instanceof ReferenceType))
			throw new NotReferenceTypeException(strings[5] + Globals.typeName(type) + strings[8]);

		ReferenceType referenceType; //for arrays, look the method up on a class fetched by name
		if (type instanceof ArrayType) {
			// The cast and getThread are needed to reach the VM, so the context must be a
			// DebugContextImpl with a thread. classesByName can list several classes, one per
			// loader; only the first is used, and an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			referenceType = 
   				((DebugContextImpl)context).getThread().virtualMachine().classesByName(strings[16]).get(0);
		}
		else {
			referenceType = (ReferenceType) type;
		}

		//use concreteMethodByName(String name, String signature)
		com.sun.jdi.Method m = ((ClassType)referenceType).concreteMethodByName(methodName,
							InvocationHelper.buildSignature(retType, argTypes));
		
		// concreteMethodByName returns the non-abstract method visible from the class with exactly
		// this name and signature, or null when there is none, which callers turn into their own
		// exception.
		return m;
	}
    
    /**
     * The same name string is embedded in every error message built in this class.
     */
    public String getName(solsavo.viewer.jgrdi.DebugContext context) { 
    	return Globals.typeName(type); 
    }
    
    /**
     * Find a constructor with specified argument types.
     */
    public solsavo.viewer.jgrdi.Constructor getConstructor(
        	solsavo.viewer.jgrdi.DebugContext context,
			String[] argTypes) 
			throws NotReferenceTypeException, NoSuchConstructorException {

    	String name = getName(context);
    	
    	// A null result means no constructor takes these argument types. The message lists the
    	// type name and then the argument names, using the same separator rule as getMethod.
    	com.sun.jdi.Method m = findConstructorMethod(context, argTypes);
		if (m == null) {
			StringBuffer sb = new StringBuffer(strings[25]);
			sb.append(name)
		      .append("");

			if (argTypes != null)
				for (int i=0; i<argTypes.length; i++) {
					if (i>0)
						sb.append(strings[24]);
					sb.append(argTypes[i]);
		        }
		
			sb.append(strings[23]);
			throw new NoSuchConstructorException(sb.toString());
		}

		return new ConstructorWrapper(m);
    }
    
	/**
	 * Public so callers can get the raw JDI method. Anything that is not a ClassType is rejected,
	 * so interfaces and arrays throw NotReferenceTypeException here even though they are reference
	 * types.
	 */
	public com.sun.jdi.Method findConstructorMethod(
	    		solsavo.viewer.jgrdi.DebugContext context,
	    		String[] argTypes) 
	    		throws NotReferenceTypeException {
	    	
		if (!(type instanceof ClassType))
			throw new NotReferenceTypeException(strings[5] + Globals.typeName(type) + strings[12]);
	
	    //constructors are looked up as concrete methods by name and signature
		com.sun.jdi.Method m = ((ClassType)type).concreteMethodByName(strings[14],
				InvocationHelper.buildSignature(strings[13], argTypes));
		
		// Constructors are matched by the name in strings[14] and a signature whose return part
		// comes from strings[13]. Null means no constructor has these argument types.
		return m;
	}

    
    /**
     * Only a ClassType can be invoked on. The Method wrapper's native method and the unwrapped
     * arguments go to InvocationHelper, and a null JDI result comes back as null rather than as an
     * empty wrapper.
     */
    public solsavo.viewer.jgrdi.Value invokeMethod(
    		solsavo.viewer.jgrdi.DebugContext context,
			solsavo.viewer.jgrdi.Method method, 
			solsavo.viewer.jgrdi.Value[] args) 
		    		throws NotReferenceTypeException, IllegalArgumentException,
		    				solsavo.viewer.jgrdi.BadArgumentException, ViewerException {

		if (!(type instanceof ClassType))
			throw new NotReferenceTypeException(strings[5] + Globals.typeName(type) + strings[4]);
		
		com.sun.jdi.Value value = InvocationHelper.invokeMethod(
				(ClassType) type, 
				null,
				(com.sun.jdi.Method) method.getNativeMethod(),
				InvocationHelper.unwrapValues(args),
				context);
		
		if (value == null)
			return null;
		else
			return new ValueWrapper(value);
	}
    
    /**
     * ArrayType.newInstance allocates the array in the target VM with the given length and every
     * element at its default value.
     */
    public solsavo.viewer.jgrdi.Value createArray(int length) throws NotArrayTypeException {
        if (!(type instanceof ArrayType))
        	throw new NotArrayTypeException(strings[5] + Globals.typeName(type) + strings[22]);
        	       
        com.sun.jdi.Value value = ((ArrayType)type).newInstance(length);
    	return new ValueWrapper(value);
    }
    
     /**
      * Takes the same path as invokeMethod. The only difference is that the native method comes
      * from the Constructor wrapper's getNativeConstructor.
      */
     public solsavo.viewer.jgrdi.Value createInstance(
    		solsavo.viewer.jgrdi.DebugContext context,
   			solsavo.viewer.jgrdi.Constructor constructor, 
			solsavo.viewer.jgrdi.Value[] args) 
    		throws NotReferenceTypeException, IllegalArgumentException,
    		solsavo.viewer.jgrdi.BadArgumentException, ViewerException {
    	 
		if (!(type instanceof ClassType))
			throw new NotReferenceTypeException(strings[5] + Globals.typeName(type) + strings[4]);
		
		com.sun.jdi.Value value = InvocationHelper.invokeMethod(
				(ClassType) type, 
				null,
				(com.sun.jdi.Method) constructor.getNativeConstructor(),
				InvocationHelper.unwrapValues(args),
				context);
		
		if (value == null)
			return null;
		else
			return new ValueWrapper(value);
	}
    
	/**
	 * ClassType, InterfaceType and ArrayType all extend ReferenceType, so isObject is true for all
	 * three kinds, while the other checks each select one kind.
	 */
	public boolean isObject()         { return type instanceof ReferenceType; }
	public boolean isClassObject()    { return type instanceof ClassType; }
	public boolean isInterface()      { return type instanceof InterfaceType; }
	public boolean isArray()          { return type instanceof ArrayType; }

	/**
	 * Two wrappers whose type is null are equal. Otherwise equality is whatever relation
	 * Globals.findSubtypes reports between the two JDI types, not object identity.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof JdiType))
			return false;
		
		JdiType jt = (JdiType) obj;
		if (type == null)
			return jt.type == null;
		return jt.type != null && Globals.findSubtypes(type, jt.type);
	}

	
	/**
	 * Hashes the type name with everything from the first '$' removed, so "Outer$Inner" hashes
	 * like "Outer". A null type hashes to 0.
	 */
	@Override
	public int hashCode() {
		if (type == null)
			return 0;
		return Globals.typeName(type).replaceAll("\\$.*", "").hashCode();
	}

	/**
	 * visibleFields lists each unhidden, unambiguous field, including inherited ones. A null,
	 * primitive, unprepared or collected type gives an empty array instead of an exception.
	 */
	public solsavo.viewer.jgrdi.Field[] getFields() {
		if (type == null || !(type instanceof ReferenceType))
			return new solsavo.viewer.jgrdi.Field[0];
		
		ReferenceType classType = (ReferenceType) type;
		List<com.sun.jdi.Field> fieldList = null;
		try {
			fieldList = classType.visibleFields(); 
		}
		catch (ClassNotPreparedException e) {
			return new solsavo.viewer.jgrdi.Field[0];
		}
		catch (ObjectCollectedException e) {
			return new solsavo.viewer.jgrdi.Field[0];
		}
		
		solsavo.viewer.jgrdi.Field[] fields = new solsavo.viewer.jgrdi.Field[fieldList.size()];
		for (int i=0; i<fieldList.size(); i++)
			fields[i] = new FieldWrapper(fieldList.get(i));

		return fields;
	}
	
	/**
	 * Bit 1 of the mask selects instance fields and bit 2 selects static ones. For example, 3
	 * keeps both, 2 keeps only statics, and 0 yields an empty array.
	 */
	public solsavo.viewer.jgrdi.Field[] getFields(int fieldAccessKind) {
		if (type == null || !(type instanceof ReferenceType))
			return new solsavo.viewer.jgrdi.Field[0];

		boolean staticFields = (fieldAccessKind & 2) != 0;
		boolean instanceFields = (fieldAccessKind & 1) != 0;
		
		ReferenceType classType = (ReferenceType) type;
		List<com.sun.jdi.Field> fieldList = null;
		try {
			fieldList = classType.visibleFields(); 
		}
		catch (ClassNotPreparedException e) {
			return new solsavo.viewer.jgrdi.Field[0];
		}
		catch (ObjectCollectedException e) {
			return new solsavo.viewer.jgrdi.Field[0];
		}
		
		// The first pass counts every field the mask keeps, instance ones included, so the array
		// is sized exactly. The second pass fills it in list order.
		int nstaticFields = 0;
		for (int i=0; i<fieldList.size(); i++) {
			com.sun.jdi.Field field = fieldList.get(i);
			if ((field.isStatic() && staticFields) || (!field.isStatic() && instanceFields))
				nstaticFields++;
		}
		
		solsavo.viewer.jgrdi.Field[] fields = new solsavo.viewer.jgrdi.Field[nstaticFields];
		int n = 0;
		for (int i=0; i<fieldList.size(); i++) {
			com.sun.jdi.Field field = fieldList.get(i);
			if ((field.isStatic() && staticFields) || (!field.isStatic() && instanceFields))
				fields[n++] = new FieldWrapper(field);
		}

		return fields;
	}

    /**
     * Same scheme as getFields(), reading visibleMethods and wrapping each entry in a
     * MethodWrapper.
     */
    public solsavo.viewer.jgrdi.Method[] getMethods() {
		if (type == null || !(type instanceof ReferenceType))
			return new solsavo.viewer.jgrdi.Method[0];
		
		ReferenceType classType = (ReferenceType) type;
		List<com.sun.jdi.Method> methodList = null;
		try {
			methodList = classType.visibleMethods(); 
		}
		catch (ClassNotPreparedException e) {
			return new solsavo.viewer.jgrdi.Method[0];
		}
		catch (ObjectCollectedException e) {
			return new solsavo.viewer.jgrdi.Method[0];
		}
		
		solsavo.viewer.jgrdi.Method[] methods = new solsavo.viewer.jgrdi.Method[methodList.size()];
		for (int i=0; i<methodList.size(); i++)
			methods[i] = new MethodWrapper(methodList.get(i));

		return methods;
    }
    
    /**
     * Bit 4 of the mask switches to allMethods, which includes hidden and overridden methods from
     * supertypes. Bits 1 and 2 then filter instance and static methods as for fields, so 5 keeps
     * only the non-static entries of allMethods.
     */
    public solsavo.viewer.jgrdi.Method[] getMethods(int methodAccessKind) { 
		if (type == null || !(type instanceof ReferenceType))
			return new solsavo.viewer.jgrdi.Method[0];

		boolean staticMethods = (methodAccessKind & 2) != 0;
		boolean instanceMethods = (methodAccessKind & 1) != 0;
		boolean inheritedMethods = (methodAccessKind & 4) != 0;

		ReferenceType classType = (ReferenceType) type;
		List<com.sun.jdi.Method> methodList = null;
		try {
			methodList = inheritedMethods ? classType.allMethods() : classType.visibleMethods(); 
		}
		catch (ClassNotPreparedException e) {
			return new solsavo.viewer.jgrdi.Method[0];
		}
		catch (ObjectCollectedException e) {
			return new solsavo.viewer.jgrdi.Method[0];
		}
		
		int nstaticMethods = 0;
		for (int i=0; i < methodList.size(); i++) {
			com.sun.jdi.Method method = methodList.get(i);
			if ((method.isStatic() && staticMethods) || (!method.isStatic() && instanceMethods))
				nstaticMethods++;
		}
		
		solsavo.viewer.jgrdi.Method[] methods = new solsavo.viewer.jgrdi.Method[nstaticMethods];
		int n = 0;
		for (int i=0; i < methodList.size(); i++) {
			com.sun.jdi.Method method = methodList.get(i);
			if ((method.isStatic() && staticMethods) || (!method.isStatic() && instanceMethods))
				methods[n++] = new MethodWrapper(method);
		}

		return methods;
    }
    
	/**
	 * fieldByName finds the visible field with that unambiguous name. Null covers both "no such
	 * field" and "not a reference type".
	 */
	public solsavo.viewer.jgrdi.Field getField(String fieldName) {
		if (type == null || !(type instanceof ReferenceType))
			return null;
		
		ReferenceType classType = (ReferenceType) type;
		com.sun.jdi.Field field = classType.fieldByName(fieldName);
		if (field == null)
			return null;
		
		return new FieldWrapper(field);
	}
	
	/**
	 * When Globals.componentType yields null, the element type is resolved by name through the
	 * context. If that name lookup fails, the method returns null instead of throwing.
	 */
	public solsavo.viewer.jgrdi.Type getArrayElementType(solsavo.viewer.jgrdi.DebugContext context) throws NotArrayTypeException {
		if (!(type instanceof ArrayType))
			throw new NotArrayTypeException(strings[5] + Globals.typeName(type) + strings[22]);

		com.sun.jdi.Type ct = Globals.componentType((ArrayType) type);
		if (ct == null) {
			//No component type available; try to look it up by name.
			try {
				return context.getType(Globals.componentTypeName((ArrayType)type));
			}
			catch (NoSuchTypeException e) {
				return null;
			}
		}
		return new JdiType(ct);
	}
	
	public solsavo.viewer.jgrdi.Value getFieldValue(
			solsavo.viewer.jgrdi.DebugContext context,
			String fieldName) 
			throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException {

		solsavo.viewer.jgrdi.Field field = getField(fieldName);
		if (field == null)
			throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[3] + 
					fieldName + strings[0] + strings[2] + 
					Globals.typeName(type) + strings[1]);
			
		// Delegates to the Field overload, so the static-only rule and its error handling apply to
		// lookups by name too.
		return getFieldValue(context, field);
	}

	/**
	 * Only static fields can be read through a type, so an instance field is rejected before the
	 * type itself is checked. An IllegalArgumentException from getValue becomes
	 * NoSuchFieldException. An unprepared class, a collected object, or a disconnected or
	 * out-of-memory VM yield a wrapper around null.
	 */
	public solsavo.viewer.jgrdi.Value getFieldValue(
			solsavo.viewer.jgrdi.DebugContext context,
			solsavo.viewer.jgrdi.Field field) 
			throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException {

		if (!field.isStatic())
			throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[7] + 
					field.getName() + strings[9] + Globals.typeName(type) + strings[10]);

		if (type == null || !(type instanceof ReferenceType))
			throw new ValueIsNotAnObjectException(strings[5] + Globals.typeName(type) + strings[8]);
						
		try {
			ReferenceType classType = (ReferenceType) type;
			com.sun.jdi.Value value = classType.getValue((com.sun.jdi.Field)field.getNativeField());
			return new ValueWrapper(value);
		}
		catch (IllegalArgumentException e) {
			throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[7] + 
					field.getName() + strings[11] + strings[6] + Globals.typeName(type) + strings[1]);
		}
		catch (ClassNotPreparedException e) {
			return new ValueWrapper(null);
		}
		catch (ObjectCollectedException e) {
			return new ValueWrapper(null);
		}
		catch (VMDisconnectedException e) {
			return new ValueWrapper(null);
		}
		catch (VMOutOfMemoryException e) {
			return new ValueWrapper(null);
		}
	}

	
	public void setFieldValue(
			solsavo.viewer.jgrdi.DebugContext context,
			String fieldName,
			solsavo.viewer.jgrdi.Value value) 
			throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException,
			solsavo.viewer.jgrdi.BadArgumentException {

		solsavo.viewer.jgrdi.Field field = getField(fieldName);
		if (field == null)
			throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[3] + 
					fieldName + strings[0] + strings[2] + 
					Globals.typeName(type) + strings[1]);
			
		// The name lookup must succeed first, otherwise NoSuchFieldException is thrown before any
		// value is written.
		setFieldValue(context, field, value);
	}

	
	/**
	 * Checks run in order: instance field, then final field, then non-reference type, each with
	 * its own message. The write goes through ClassType.setValue with the value's native JDI
	 * object.
	 */
	public void setFieldValue(
			solsavo.viewer.jgrdi.DebugContext context,
			solsavo.viewer.jgrdi.Field field, 
			solsavo.viewer.jgrdi.Value value) 
			throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException,
			solsavo.viewer.jgrdi.BadArgumentException {
		
		if (!field.isStatic())  
			throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[7] + 
					field.getName() + strings[18] + Globals.typeName(type) + strings[10]);
		
		// Finality is read from the native JDI field, not from the viewer's Field wrapper.
		if (((com.sun.jdi.Field) field.getNativeField()).isFinal())  
			throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[7] + 
					field.getName() + strings[18] + Globals.typeName(type) + strings[20]);
		
		if (type == null || !(type instanceof ReferenceType))
			throw new ValueIsNotAnObjectException(strings[19] + Globals.typeName(type) + strings[17]);
						
		try {
			ClassType classType = (ClassType) type;
			classType.setValue((com.sun.jdi.Field)field.getNativeField(), (com.sun.jdi.Value)value.getNativeValue());
		}
		catch (IllegalArgumentException e) {
			throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[7] + 
					field.getName() + strings[11] + strings[6] + Globals.typeName(type) + strings[1]);
		}
		catch (InvalidTypeException e) {
			// The JDI message is appended, so the caller sees why the value's type did not fit the
			// field.
			throw new solsavo.viewer.jgrdi.BadArgumentException(strings[21] + e.getMessage());
		}
		catch (ClassNotLoadedException e) {
			//data not available
		}
		catch (ObjectCollectedException e) {
			//data not available
		}
		catch (VMDisconnectedException e) {
			//data not available
		}
		catch (VMOutOfMemoryException e) {
			//data not available
		}
	}
	
	/**
	 * Returns a one-element list holding the superclass wrapper. When superclass() is null, as for
	 * java.lang.Object, it returns null rather than an empty list.
	 */
	public java.util.List getSuperclassType(
			solsavo.viewer.jgrdi.DebugContext context) 
			throws ValueIsNotAClassObjectException {
		if (type == null || !(type instanceof ClassType))
			throw new ValueIsNotAClassObjectException(strings[5] + Globals.typeName(type) + strings[15]);

		ClassType ct= ((ClassType)type).superclass();
		if (ct == null)
			return null;
		
		java.util.List list = new ArrayList();
		list.add(new JdiType(ct));
		return list;
	}

    /**
     * Message fragments used by index throughout this class. Each is built once at class
     * initialization by passing the literal through decodeChars and then decodeString. Every
     * strings[n] use depends on this order, so entries must not be reordered.
     */
    private final static String[] strings = {
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),     //$NON-NLS-1$
 decodeString(decodeChars("")),	//$NON-NLS-1$
 decodeString(decodeChars("")),	//$NON-NLS-1$
 decodeString(decodeChars("")),	//$NON-NLS-1$
 decodeString(decodeChars("")),
 decodeString(decodeChars(""))	//$NON-NLS-1$
    };

	//Single-character strings get an extra XOR before the rotating key is applied.
	private static char[] decodeChars(String s) {
		// toCharArray gives a fresh array, so the changes below never touch the literal. Only an
		// input of length one gets the extra XOR.
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x10;
		return chars;
	}

	//XOR each character with a key that rotates every five characters.
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Positions 0, 5, 10 and so on share one key, as do 1, 6, 11, and so on around the
			// cycle of five.
			switch (i % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

}
