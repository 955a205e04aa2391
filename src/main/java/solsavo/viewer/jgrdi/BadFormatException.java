/*
 * A ViewerException carrying only a message, declared by DebugContext.createPrimitiveValue.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class BadFormatException extends ViewerException
{
	public BadFormatException( String message )
	{
		super( message );
	}
}
