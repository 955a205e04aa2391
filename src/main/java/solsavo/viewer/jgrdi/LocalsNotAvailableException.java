/*
 * A ViewerException carrying only a message, declared by DebugContext.getLocalVariables.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class LocalsNotAvailableException extends ViewerException
{
	public LocalsNotAvailableException( String message )
	{
		super( message );
	}
}
