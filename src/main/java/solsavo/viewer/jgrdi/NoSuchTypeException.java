/*
 * A ViewerException carrying only a message, declared by DebugContext.getType(String).
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NoSuchTypeException extends ViewerException
{
	public NoSuchTypeException( String message )
	{
		super( message );
	}
}
