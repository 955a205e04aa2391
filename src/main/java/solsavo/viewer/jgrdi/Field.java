package solsavo.viewer.jgrdi;

/**
 * A field of a type in the debugged program.
 */
public interface Field extends Member
{
	public Object getNativeField( );

	/**
	 * Resolving the field's type needs a debug context.
	 */
	public Type getType( DebugContext context );
}
