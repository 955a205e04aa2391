package solsavo.viewer;

/**
 * A failure while a viewer reads the debugged program.
 */
public class ViewerException extends Exception
{
	/**
	 * Held only here, so getCause() stays null; use getTheCause().
	 */
	private Throwable theCause;

	public ViewerException( String message )
	{
		super( message );
	}

	public ViewerException( String message, Throwable cause )
	{
		super( message );
		theCause = cause;
	}

	public Throwable getTheCause( )
	{
		return theCause;
	}
}
