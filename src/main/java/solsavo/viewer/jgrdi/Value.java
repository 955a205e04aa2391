/*
 * Gives viewers a value of the debugged program to read. It offers text and primitive conversions,
 * field reads by name or by Field, method lookup and invocation, array length and elements, kind
 * tests and type queries. Most calls take the DebugContext of the current update. Wrong kinds of
 * value surface as ViewerException subtypes, such as ValueIsNotAnObjectException or
 * ValueIsNotAnArrayException.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * A value in the debugged program, as the viewers see it.
 */
public interface Value
{
	public Object getNativeValue( );

	public String toString( DebugContext context ) throws ViewerException;

	public Method getMethod( DebugContext context, String methodName, String methodSignature,
		String[] argumentTypes ) throws ValueIsNotAnObjectException, NoSuchMethodException;

	public Value getFieldValue( DebugContext context, String fieldName )
		throws ValueIsNotAnObjectException, NoSuchFieldException;

	public Value getFieldValue( DebugContext context, Field field ) throws ValueIsNotAnObjectException;

	public Value invokeMethod( DebugContext context, Method method, Value[] argumentValues )
		throws ValueIsNotAnObjectException, BadArgumentException, ViewerException;

	public boolean toBoolean( DebugContext context ) throws NoConversionException;

	public int toInt( DebugContext context ) throws NoConversionException;

	public long toLong( DebugContext context ) throws NoConversionException;

	public boolean isObject( );

	public boolean isNull( );

	public boolean isPrimitive( );

	public boolean isArray( );

	public int getArrayLength( DebugContext context ) throws ValueIsNotAnArrayException;

	/**
	 * Declares the unchecked IndexOutOfBoundsException as well, so callers can check the index
	 * against getArrayLength before calling.
	 */
	public Value getArrayElement( DebugContext context, int index )
		throws ValueIsNotAnArrayException, IndexOutOfBoundsException;

	public Type getType( DebugContext context );

	public boolean isInstanceOf( DebugContext context, String typeName );

	public boolean isSame( Value value );

	public void disableCollection( );

	public void enableCollection( );
}
