package solsavo.viewer.jgrdi;

/**
 * A field or method of a type in the debugged program.
 */
public interface Member
{
	public String getName( );

	public boolean isStatic( );

	/**
	 * Finding the declaring type needs a debug context, unlike the name.
	 */
	public Type getDeclaringType( DebugContext context );
}
