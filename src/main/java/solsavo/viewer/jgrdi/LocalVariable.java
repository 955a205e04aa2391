package solsavo.viewer.jgrdi;

/**
 * A local variable visible at the current location of the debugged program.
 */
public interface LocalVariable
{
	public Object getNativeLocalVariable( );

	/**
	 * The variable's value is read through DebugContext.getValue.
	 */
	public String getName( );
}
