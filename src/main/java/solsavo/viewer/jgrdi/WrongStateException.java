/*
 * A ViewerException carrying only a message, so callers can catch this case separately.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class WrongStateException extends ViewerException
{
	public WrongStateException( String message )
	{
		super( message );
	}
}
