package solsavo.viewer.jgrdi;

/**
 * A constructor of a class in the debugged program.
 */
public interface Constructor
{
	/**
	 * The underlying constructor object of the debugger interface.
	 */
	public Object getNativeConstructor( );
}
