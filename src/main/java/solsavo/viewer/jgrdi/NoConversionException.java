/*
 * A ViewerException carrying only a message, declared by Value.toBoolean, toInt and toLong.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NoConversionException extends ViewerException
{
	public NoConversionException( String message )
	{
		super( message );
	}
}
