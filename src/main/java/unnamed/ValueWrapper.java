/*
 * Adapts a JDI value from the debugged VM to the viewer's Value interface, where a null
 * nativeValue stands for Java null. Most accessors first reject null and the wrong JDI subtype
 * with a viewer exception, then call JDI and wrap any resulting value in a new ValueWrapper. The
 * numeric conversions form a chain of private checked helpers that each accept one kind and hand
 * the rest down. Array access copies the parent's component type, siblings, label and expression
 * onto each child. Message text comes from a static table built during class initialisation.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAnArrayException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;
import solsavo.viewer.jgrdi.WrongStateException;

class ValueWrapper implements Value {
	/**
	 * The wrapped JDI value. Null represents a Java null, which equals, isSame and isObject each
	 * treat as a special case.
	 */
	com.sun.jdi.Value nativeValue;
	/**
	 * When this holds a JDI ArrayType, each element wrapper receives its component type as its own
	 * declaredType.
	 */
	Type declaredType;
	Type staticType;

	/**
	 * Passed to array element wrappers by reference, so parent and children share the same list
	 * object.
	 */
	List siblings;

	/**
	 * Children receive this label after it has passed through Globals.stripPrefix.
	 */
	String label;

	/**
	 * When non-null, each child builds its own expression from this one and its index; when null,
	 * children keep a null expression.
	 */
	String expression;

	public ValueWrapper(com.sun.jdi.Value v) {
		nativeValue = v;
	}

	public Object getNativeValue() {
		return nativeValue;
	}

	/**
	 * Returns 0 for null, and also when JDI reports the object collected, the VM disconnected or
	 * the VM out of memory, so those three exceptions do not escape from hashing.
	 */
	public int hashCode() {
		if (nativeValue == null)
			return 0;

		try {
			return nativeValue.hashCode();
		} catch (com.sun.jdi.ObjectCollectedException e) {
			return 0;
		} catch (com.sun.jdi.VMDisconnectedException e) {
			return 0;
		} catch (com.sun.jdi.VMOutOfMemoryException e) {
			return 0;
		}
	}

	/**
	 * Only another ValueWrapper can be equal. Two null values are equal, and every other pair is
	 * compared through Globals.safeEquals.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ValueWrapper))
			return false;

		ValueWrapper pvw = (ValueWrapper) o;

		if (pvw.nativeValue == null)
			return nativeValue == null;

		return Globals.safeEquals(pvw.nativeValue, nativeValue);
	}

	/**
	 * Renders the value by kind, checked in order: null, a string reference, a char, any other
	 * primitive, and finally an object, for which the method chosen by
	 * InvocationHelper.getInvokeMethod runs in the target VM with no arguments.
	 */
	public String toString(DebugContext context) throws ViewerException {
		if (nativeValue == null)
			return encodedStrings[29];

		if (nativeValue instanceof com.sun.jdi.StringReference)
			return Globals.stringValue((com.sun.jdi.StringReference) nativeValue);

		if (nativeValue instanceof com.sun.jdi.CharValue) {
			String s = Globals.valueToString(nativeValue);
			// A char that does not format to exactly one character is returned as formatted. A
			// single NUL, backspace, tab, newline, form feed or carriage return maps to its own
			// table entry.
			if (s.length() != 1)
				return s;
			switch (s.charAt(0)) {
			case '\0':
				return encodedStrings[28];
			case '\b':
				return encodedStrings[34];
			case '\t':
				return encodedStrings[30];
			case '\n':
				return encodedStrings[31];
			case '\f':
				return encodedStrings[33];
			case '\r':
				return encodedStrings[27];
			default:
				return s;
			}
		}

		if (nativeValue instanceof com.sun.jdi.PrimitiveValue)
			return Globals.valueToString(nativeValue);

		// nativeValue is a com.sun.jdi.ObjectReference
		/* Invoke toString() */
		try {
			com.sun.jdi.Value value = InvocationHelper.invokeMethod(null, (com.sun.jdi.ObjectReference) nativeValue,
					InvocationHelper.getInvokeMethod(context), noArgs, context);
			return ((com.sun.jdi.StringReference) value).value();
		} catch (WrongStateException e) {
			throw e;
		} catch (Throwable e) {
			return encodedStrings[32] + e;
		}
	}

	public String getValueString() {
		return Globals.formatValue(nativeValue);
	}

	/**
	 * Wraps the result of findConcreteMethod in a MethodWrapper. A null result becomes a
	 * NoSuchMethodException whose message holds the signature, the name, the argument types joined
	 * by a table separator, and the value's type name.
	 */
	public Method getMethod(DebugContext context, String methodName, String methodSignature, String[] argumentTypes)
			throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchMethodException {

		com.sun.jdi.Method m = findConcreteMethod(context, methodName, methodSignature, argumentTypes);
		if (m == null) {
			StringBuffer sb = new StringBuffer(encodedStrings[1] + methodSignature + " " + methodName + "");
			if (argumentTypes != null)
				for (int i = 0; i < argumentTypes.length; i++) {
					if (i > 0)
						sb.append(encodedStrings[4]);
					sb.append(argumentTypes[i]);
				}
			sb.append(encodedStrings[3] + Globals.valueTypeName(nativeValue) + encodedStrings[2]);
			throw new solsavo.viewer.jgrdi.NoSuchMethodException(sb.toString());
		}

		return new MethodWrapper(m);
	}

	public com.sun.jdi.Method findConcreteMethod(DebugContext context, String methodName, String methodSignature,
			String[] argumentTypes) throws ValueIsNotAnObjectException {

		if (nativeValue == null)
			throw new ValueIsNotAnObjectException(encodedStrings[8]);

		if (!(nativeValue instanceof com.sun.jdi.ObjectReference))
			throw new ValueIsNotAnObjectException(encodedStrings[7] + Globals.valueTypeName(nativeValue) + encodedStrings[10]);

		ReferenceType t = null;
		// An array reference's type is not a ClassType, so arrays use the first class the target
		// VM has loaded under a fixed table name. If no such class is loaded, get(0) throws.
		if (nativeValue instanceof com.sun.jdi.ArrayReference) {
			List list = ((DebugContextImpl) context).getThread().virtualMachine().classesByName(encodedStrings[26]);
			t = (ReferenceType) list.get(0);
		} else
			t = ((com.sun.jdi.ObjectReference) nativeValue).referenceType();

		// The cast requires a class type; concreteMethodByName returns null when nothing matches
		// the name and the signature built by InvocationHelper.
		return ((com.sun.jdi.ClassType) t).concreteMethodByName(methodName,
				InvocationHelper.buildSignature(methodSignature, argumentTypes));
	}

	/**
	 * Runs the given method on this object through InvocationHelper, unwrapping each argument to
	 * its JDI value and wrapping the returned value.
	 */
	public Value invokeMethod(DebugContext context, Method method, Value[] argumentValues)
			throws ValueIsNotAnObjectException, BadArgumentException, ViewerException {

		if (nativeValue == null)
			throw new ValueIsNotAnObjectException(encodedStrings[8]);

		if (!(nativeValue instanceof com.sun.jdi.ObjectReference))
			throw new ValueIsNotAnObjectException(encodedStrings[7] + Globals.valueTypeName(nativeValue) + encodedStrings[10]);

		com.sun.jdi.Value value = InvocationHelper.invokeMethod(null, (com.sun.jdi.ObjectReference) nativeValue,
				(com.sun.jdi.Method) method.getNativeMethod(), InvocationHelper.unwrapValues(argumentValues), context);
		return new ValueWrapper(value);
	}

	/**
	 * Arrays, primitives and null are all rejected here. The field is looked up by name on the
	 * object's runtime type, and a missing name raises NoSuchFieldException.
	 */
	public Value getFieldValue(DebugContext context, String fieldName)
			throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException {

		if (nativeValue == null)
			throw new ValueIsNotAnObjectException(encodedStrings[8]);

		if (!(nativeValue instanceof com.sun.jdi.ObjectReference) || nativeValue instanceof com.sun.jdi.ArrayReference)

			throw new ValueIsNotAnObjectException(encodedStrings[7] + Globals.valueTypeName(nativeValue) + encodedStrings[10]);

		com.sun.jdi.ObjectReference ref = (com.sun.jdi.ObjectReference) nativeValue;
		com.sun.jdi.Field field = ref.referenceType().fieldByName(fieldName);
		if (field == null)
			throw new solsavo.viewer.jgrdi.NoSuchFieldException(encodedStrings[12] + Globals.valueTypeName(nativeValue)
					+ encodedStrings[11] + encodedStrings[13] + fieldName + encodedStrings[2]);

		com.sun.jdi.Value fieldValue = ref.getValue(field);
		return new ValueWrapper(fieldValue);
	}

	/**
	 * Reads a field already resolved to a JDI Field, so no lookup by name and no missing-field
	 * check happen here.
	 */
	public Value getFieldValue(DebugContext context, solsavo.viewer.jgrdi.Field field) throws ValueIsNotAnObjectException {

		if (nativeValue == null)
			throw new ValueIsNotAnObjectException(encodedStrings[8]);

		if (!(nativeValue instanceof com.sun.jdi.ObjectReference) || nativeValue instanceof com.sun.jdi.ArrayReference)

			throw new ValueIsNotAnObjectException(encodedStrings[7] + Globals.valueTypeName(nativeValue) + encodedStrings[10]);

		com.sun.jdi.ObjectReference ref = (com.sun.jdi.ObjectReference) nativeValue;

		com.sun.jdi.ReferenceType type = ref.referenceType();
		com.sun.jdi.Field f = (com.sun.jdi.Field) field.getNativeField();

		com.sun.jdi.Value fieldValue = ref.getValue(f);
		return new ValueWrapper(fieldValue);
	}

	/**
	 * Unlike the getters, this accepts arrays, because only the ObjectReference check applies. A
	 * value whose JDI type does not fit the field is reported as BadArgumentException.
	 */
	public void setFieldValue(DebugContext context, String fieldName, Value value)
			throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException, BadArgumentException {

		if (nativeValue == null)
			throw new ValueIsNotAnObjectException(encodedStrings[8]);

		if (!(nativeValue instanceof com.sun.jdi.ObjectReference))
			throw new ValueIsNotAnObjectException(encodedStrings[7] + Globals.valueTypeName(nativeValue) + encodedStrings[10]);

		com.sun.jdi.ObjectReference ref = (com.sun.jdi.ObjectReference) nativeValue;
		com.sun.jdi.Field field = ref.referenceType().fieldByName(fieldName);
		if (field == null)
			throw new solsavo.viewer.jgrdi.NoSuchFieldException(encodedStrings[12] + Globals.valueTypeName(nativeValue)
					+ encodedStrings[11] + encodedStrings[13] + fieldName + encodedStrings[2]);

		try {
			ref.setValue(field, (com.sun.jdi.Value) value.getNativeValue());
		} catch (com.sun.jdi.InvalidTypeException ite) {
			throw new BadArgumentException(encodedStrings[14] + ite.getMessage());
		} catch (com.sun.jdi.ClassNotLoadedException e) {
		} catch (com.sun.jdi.ObjectCollectedException e) {
		} catch (com.sun.jdi.VMDisconnectedException e) {
		} catch (com.sun.jdi.VMOutOfMemoryException e) {
		}
	}

	/**
	 * The IllegalArgumentException that JDI raises for a field not valid on this object is
	 * reported as NoSuchFieldException, naming the field and the type.
	 */
	public void setFieldValue(DebugContext context, solsavo.viewer.jgrdi.Field field, Value value)
			throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException, BadArgumentException {
		if (nativeValue == null)
			throw new ValueIsNotAnObjectException(encodedStrings[8]);

		if (!(nativeValue instanceof com.sun.jdi.ObjectReference))
			throw new ValueIsNotAnObjectException(encodedStrings[7] + Globals.valueTypeName(nativeValue) + encodedStrings[10]);

		com.sun.jdi.ObjectReference ref = (com.sun.jdi.ObjectReference) nativeValue;

		com.sun.jdi.ReferenceType vmType = ref.referenceType();

		try {
			com.sun.jdi.Field f = (com.sun.jdi.Field) field.getNativeField();
			ref.setValue(f, (com.sun.jdi.Value) value.getNativeValue());
		} catch (IllegalArgumentException jdie) {
			throw new solsavo.viewer.jgrdi.NoSuchFieldException(encodedStrings[22] + field.getName() + encodedStrings[20]
					+ encodedStrings[21] + Globals.valueTypeName(nativeValue) + encodedStrings[2]);
		} catch (com.sun.jdi.InvalidTypeException ite) {
			throw new BadArgumentException(encodedStrings[14] + ite.getMessage());
		} catch (com.sun.jdi.ClassNotLoadedException e) {
		} catch (com.sun.jdi.ObjectCollectedException e) {
		} catch (com.sun.jdi.VMDisconnectedException e) {
		} catch (com.sun.jdi.VMOutOfMemoryException e) {
		}
	}

	/**
	 * Only a JDI BooleanValue converts; unlike the numeric conversions, there is no fallback
	 * chain.
	 */
	public boolean toBoolean(DebugContext context) throws NoConversionException {

		if (nativeValue == null)
			throw new NoConversionException(encodedStrings[8]);

		if (!(nativeValue instanceof com.sun.jdi.BooleanValue))
			throw new NoConversionException(encodedStrings[12] + Globals.valueTypeName(nativeValue) + encodedStrings[11]
					+ encodedStrings[16]);

		return ((com.sun.jdi.BooleanValue) nativeValue).value();
	}

	/**
	 * A LongValue is returned directly; anything else falls into the int chain, carrying a long
	 * type name for the error. For example, an IntegerValue 5 yields 5L, while a FloatValue fails
	 * at the end of the chain in toByteChecked.
	 */
	public long toLong(DebugContext context) throws NoConversionException {
		if (nativeValue == null || !(nativeValue instanceof com.sun.jdi.LongValue))
			return toIntChecked(context, encodedStrings[5]);

		return ((com.sun.jdi.LongValue) nativeValue).value();
	}

	public int toInt(DebugContext context) throws NoConversionException {
		return toIntChecked(context, encodedStrings[23]);
	}

	/**
	 * Each checked helper accepts its own kind and passes anything else down the chain int, then
	 * short or char, then byte, carrying typeName so that the final error names the conversion
	 * first asked for.
	 */
	private int toIntChecked(DebugContext context, String typeName) throws NoConversionException {

		if (nativeValue == null)
			throw new NoConversionException(encodedStrings[8]);

		if (nativeValue instanceof com.sun.jdi.IntegerValue)
			return ((com.sun.jdi.IntegerValue) nativeValue).value();

		return toShortChecked(context, typeName);
	}

	public short toShort(DebugContext context) throws NoConversionException {
		return toShortChecked(context, encodedStrings[25]);
	}

	private short toShortChecked(DebugContext context, String typeName) throws NoConversionException {

		if (nativeValue == null)
			throw new NoConversionException(encodedStrings[8]);

		if (nativeValue instanceof com.sun.jdi.ShortValue)
			return ((com.sun.jdi.ShortValue) nativeValue).value();

		if (nativeValue instanceof com.sun.jdi.CharValue)
			return (short) ((com.sun.jdi.CharValue) nativeValue).value();

		return toByteChecked(context, typeName);
	}

	public char toChar(DebugContext context) throws NoConversionException {
		return toCharChecked(context, encodedStrings[24]);
	}

	private char toCharChecked(DebugContext context, String typeName) throws NoConversionException {

		if (nativeValue == null)
			throw new NoConversionException(encodedStrings[8]);

		if (nativeValue instanceof com.sun.jdi.ShortValue)
			return (char) ((com.sun.jdi.ShortValue) nativeValue).value();

		if (nativeValue instanceof com.sun.jdi.CharValue)
			return ((com.sun.jdi.CharValue) nativeValue).value();

		return (char) toByteChecked(context, typeName);
	}

	public byte toByte(DebugContext context) throws NoConversionException {
		return toByteChecked(context, encodedStrings[15]);
	}

	/**
	 * End of the integer chain: anything other than a ByteValue throws NoConversionException
	 * naming the value's type name and typeName.
	 */
	private byte toByteChecked(DebugContext context, String typeName) throws NoConversionException {

		if (nativeValue == null)
			throw new NoConversionException(encodedStrings[8]);

		if (nativeValue instanceof com.sun.jdi.ByteValue)
			return ((com.sun.jdi.ByteValue) nativeValue).value();

		throw new NoConversionException(
				encodedStrings[12] + Globals.valueTypeName(nativeValue) + encodedStrings[11] + encodedStrings[17] + typeName + "");
	}

	/**
	 * A DoubleValue is returned directly, and a FloatValue is accepted through toFloatChecked;
	 * integer kinds do not convert.
	 */
	public double toDouble(DebugContext context) throws NoConversionException {
		if (nativeValue == null)
			throw new NoConversionException(encodedStrings[8]);

		if (nativeValue instanceof com.sun.jdi.DoubleValue)
			return ((com.sun.jdi.DoubleValue) nativeValue).value();

		return toFloatChecked(context, encodedStrings[9]);
	}

	public float toFloat(DebugContext context) throws NoConversionException {
		return toFloatChecked(context, encodedStrings[0]);
	}

	private float toFloatChecked(DebugContext context, String typeName) throws NoConversionException {

		if (nativeValue == null)
			throw new NoConversionException(encodedStrings[8]);

		if (nativeValue instanceof com.sun.jdi.FloatValue)
			return ((com.sun.jdi.FloatValue) nativeValue).value();

		throw new NoConversionException(
				encodedStrings[12] + Globals.valueTypeName(nativeValue) + encodedStrings[11] + encodedStrings[17] + typeName + "");
	}

	/**
	 * Null counts as an object here, so isObject and isNull can both be true for the same value.
	 */
	public boolean isObject() {
		return nativeValue == null || nativeValue instanceof com.sun.jdi.ObjectReference;
	}

	public boolean isNull() {
		return nativeValue == null;
	}

	public boolean isPrimitive() {
		return nativeValue != null && nativeValue instanceof com.sun.jdi.PrimitiveValue;
	}

	public boolean isArray() {
		return nativeValue != null && nativeValue instanceof com.sun.jdi.ArrayReference;
	}

	public int getArrayLength(DebugContext context) throws ValueIsNotAnArrayException {

		if (nativeValue == null)
			throw new ValueIsNotAnArrayException(encodedStrings[8]);

		if (!(nativeValue instanceof com.sun.jdi.ArrayReference))
			throw new ValueIsNotAnArrayException(encodedStrings[7] + Globals.valueTypeName(nativeValue) + encodedStrings[6]);

		return ((com.sun.jdi.ArrayReference) nativeValue).length();
	}

	/**
	 * There is no range check here: an out-of-range index reaches JDI's getValue, whose
	 * IndexOutOfBoundsException passes to the caller.
	 */
	public Value getArrayElement(DebugContext context, int index)
			throws ValueIsNotAnArrayException, IndexOutOfBoundsException {

		if (!(nativeValue instanceof com.sun.jdi.ArrayReference))
			throw new ValueIsNotAnArrayException(encodedStrings[7] + Globals.valueTypeName(nativeValue) + encodedStrings[6]);

		com.sun.jdi.Value element = ((com.sun.jdi.ArrayReference) nativeValue).getValue(index);

		ValueWrapper value = new ValueWrapper(element);

		// The child's declared type is derived from this wrapper's declaredType, not from the
		// runtime array type.
		if (declaredType != null && declaredType instanceof com.sun.jdi.ArrayType)
			value.declaredType = Globals.componentType((com.sun.jdi.ArrayType) declaredType);

		value.siblings = siblings;
		value.label = Globals.stripPrefix(label);

		if (expression != null) {
			value.expression = expression + "" + index + "";

			if (element != null) {
				String length = Globals.valueTypeName(element);

				if (!length.equals(value.declaredType))
					value.expression = encodedStrings[19] + length + "" + value.expression
							+ "";
			}
		}
		return value;
	}

    /**
     * Fetches the whole array in one range read; an IndexOutOfBoundsException from that read is
     * reported as ValueIsNotAnArrayException.
     */
    public List getArrayElements(DebugContext context) throws ValueIsNotAnArrayException {

        int length = getArrayLength(context);

        try {
            return getArrayElements(context, 0, length);
        }
        catch (IndexOutOfBoundsException e) {
            throw new ValueIsNotAnArrayException(encodedStrings[18]);
        }
    }

	/**
	 * Reads the range with one JDI call, then wraps each element as getArrayElement does,
	 * computing the component type and stripped label once for the range. For example, startIndex
	 * 4 and length 3 wrap elements 4, 5 and 6, and their expressions use those absolute indices.
	 */
	public List /* Value */getArrayElements(DebugContext context, int startIndex, int length)
			throws ValueIsNotAnArrayException, IndexOutOfBoundsException {

		if (!(nativeValue instanceof com.sun.jdi.ArrayReference))

			throw new ValueIsNotAnArrayException(encodedStrings[7] + Globals.valueTypeName(nativeValue) + encodedStrings[6]);

		List elements = ((com.sun.jdi.ArrayReference) nativeValue).getValues(startIndex, length);
		List array = new ArrayList();

		Type componentType = null;
		if (declaredType != null && declaredType instanceof com.sun.jdi.ArrayType)
			componentType = Globals.componentType((com.sun.jdi.ArrayType) declaredType);

		String strippedLabel = Globals.stripPrefix(label);

		for (int i = 0; i < length; i++) {
			com.sun.jdi.Value element = (com.sun.jdi.Value) elements.get(i);
			ValueWrapper value = new ValueWrapper(element);
			array.add(value);

			if (componentType != null)
				value.declaredType = componentType;

			value.siblings = siblings;
			value.label = strippedLabel;

			if (expression != null) {
				value.expression = expression + "" + (startIndex + i) + "";
				if (element != null) {
					String s = Globals.valueTypeName(element);
					if (!s.equals(value.declaredType)) {
						value.expression = encodedStrings[19] + s + "" + value.expression + "";
					}
				}
			}
		}
		return array;
	}

	/**
	 * Uses the value's runtime array type, unlike the element accessors, which rely on
	 * declaredType.
	 */
	public solsavo.viewer.jgrdi.Type getArrayComponentType(DebugContext context) throws ValueIsNotAnArrayException {
		if (!(nativeValue instanceof com.sun.jdi.ArrayReference))
			throw new ValueIsNotAnArrayException(encodedStrings[7] + Globals.valueTypeName(nativeValue) + encodedStrings[6]);

		return new JdiType(Globals.componentType((com.sun.jdi.ArrayType) nativeValue.type()));
	}

	/**
	 * A null value yields a JdiType wrapping null rather than throwing.
	 */
	public solsavo.viewer.jgrdi.Type getType(DebugContext context) {
		return new JdiType(nativeValue == null ? null : nativeValue.type());
	}

	/**
	 * Matches by exact type name. For a class type it walks the superclass chain and then every
	 * implemented interface; an interface type is searched recursively; null and any other type
	 * return false.
	 */
	public boolean isInstanceOf(DebugContext context, String typeName) {

		if (nativeValue == null)
			return false;

		com.sun.jdi.Type type = nativeValue.type();
		if (type instanceof com.sun.jdi.ClassType) {

			com.sun.jdi.ClassType clz = (com.sun.jdi.ClassType) type;
			while (clz != null) {
				if (clz.name().equals(typeName))
					return true;
				clz = clz.superclass();
			}
			List interfaces = ((com.sun.jdi.ClassType) type).allInterfaces();
			for (int i = 0; i < interfaces.size(); i++) {
				com.sun.jdi.InterfaceType itf = (com.sun.jdi.InterfaceType) interfaces.get(i);
				if (itf.name().equals(typeName))
					return true;
			}
			return false;
		}

		if (type instanceof com.sun.jdi.InterfaceType)
			return isInterfaceOf((com.sun.jdi.InterfaceType) type, typeName);

		return false;
	}

	/**
	 * Depth-first search by name through the interface and all of its superinterfaces.
	 */
	private static boolean isInterfaceOf(com.sun.jdi.InterfaceType it, String typeName) {

		if (it.name().equals(typeName))
			return true;

		List superinterfaces = it.superinterfaces();
		for (int i = 0; i < superinterfaces.size(); i++) {
			com.sun.jdi.InterfaceType st = (com.sun.jdi.InterfaceType) superinterfaces.get(i);
			if (isInterfaceOf(st, typeName))
				return true;
		}

		return false;
	}

	/**
	 * Returns 0 for null and for primitives, which have no JDI object ID.
	 */
	public long getUniqueID() {
		if (nativeValue == null || !(nativeValue instanceof com.sun.jdi.ObjectReference))
			return 0;
		return ((com.sun.jdi.ObjectReference) nativeValue).uniqueID();
	}

	/**
	 * Compares the same way as equals, but the argument must be a ValueWrapper, because it is cast
	 * without a check.
	 */
	public boolean isSame(Value value) {
		if (value == null)
			return false;

		if (nativeValue == null)
			return ((ValueWrapper) value).nativeValue == null;

		return Globals.safeEquals(nativeValue, ((ValueWrapper) value).nativeValue);
	}

	/**
	 * Asks the target VM to keep the object from being garbage collected, and ignores null and
	 * primitives; enableCollection reverses it for the same kinds of value.
	 */
	public void disableCollection() {
		if (nativeValue == null)
			return;

		if (nativeValue instanceof com.sun.jdi.ObjectReference) {
			((com.sun.jdi.ObjectReference) nativeValue).disableCollection();
			return;
		}
	}

	public void enableCollection() {
		if (nativeValue == null)
			return;

		if (nativeValue instanceof com.sun.jdi.ObjectReference) {
			((com.sun.jdi.ObjectReference) nativeValue).enableCollection();
			return;
		}
	}

	/**
	 * A single empty argument list passed to every toString invocation; since all of those calls
	 * share it, it has to stay empty.
	 */
	private static List noArgs = new ArrayList();

	/**
	 * Message and display fragments indexed by the methods above. Each entry is decoded once
	 * during class initialisation, which runs after noArgs because static fields initialise in
	 * textual order.
	 */
	private static String[] encodedStrings = {
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars(""))
	};

	/**
	 * Copies the text into a char array and, for a one-character string only, XORs that character
	 * with 0x2f before xorDecode runs.
	 */
	private static char[] xorChars(String stringValue) {
		char[] charValue = stringValue.toCharArray();
		if (charValue.length == 1)
			charValue[0] ^= 0x2f;
		return charValue;
	}

	/**
	 * XORs each char in place with a key picked by its position modulo 5, then builds and interns
	 * the string; position 7, for example, uses case 2, since 7 % 5 is 2.
	 */
	private static String xorDecode(char[] charValue) {
		int letterCount = charValue.length;
		for (int i = 0; i < letterCount; ++i) {
			char currentChar = charValue[i];
			char letterID = 'a';
			switch (i % 5) {
			case 0:
				letterID = 'K';
				break;
			case 1:
				letterID = 24;
				break;
			case 2:
				letterID = 'O';
				break;
			case 3:
				letterID = 'R';
				break;
			default:
				letterID = 47;
				break;
			}
			charValue[i] = (char) (currentChar ^ letterID);
		}
		return new String(charValue).intern();
	}
}
