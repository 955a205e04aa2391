package solsavo.viewer.jgrdi;

/**
 * A method of a type in the debugged program.
 */
public interface Method extends Member
{
	public Object getNativeMethod( );

	/**
	 * Like the argument types, the return type is resolved in a debug context.
	 */
	public Type getReturnType( DebugContext context );

	/** @return the argument types, a list of {@link Type} */
	public java.util.List getArgumentTypes( DebugContext context );
}
