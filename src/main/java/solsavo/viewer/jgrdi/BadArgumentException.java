/*
 * A ViewerException carrying only a message, declared by Value.invokeMethod.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class BadArgumentException extends ViewerException
{
	public BadArgumentException( String message )
	{
		super( message );
	}
}
