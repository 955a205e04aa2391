/*
 * A ViewerException carrying only a message, so callers can catch this case separately.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NotReferenceTypeException extends ViewerException
{
	public NotReferenceTypeException( String message )
	{
		super( message );
	}
}
