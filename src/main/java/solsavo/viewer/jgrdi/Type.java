/*
 * Gives viewers a type of the debugged program: its name, kind tests, fields and methods, array
 * element type and static field reads. Calls that need program state take the DebugContext of the
 * current update, and getNativeType exposes the underlying object.
 */
package solsavo.viewer.jgrdi;

/**
 * A type in the debugged program.
 */
public interface Type
{
	public Object getNativeType( );

	public String getName( DebugContext context );

	public boolean isObject( );

	public boolean isClassObject( );

	public boolean isInterface( );

	public boolean isArray( );

	public Field[] getFields( );

	public Field[] getFields( int fieldAccessKind );

	public Method[] getMethods( int methodAccessKind );

	public Field getField( String fieldName );

	public Type getArrayElementType( DebugContext context ) throws NotArrayTypeException;

	public Value getFieldValue( DebugContext context, Field field )
		throws ValueIsNotAnObjectException, NoSuchFieldException;
}
