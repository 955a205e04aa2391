/*
 * A ViewerException carrying only a message, declared by Type.getArrayElementType.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NotArrayTypeException extends ViewerException
{
	public NotArrayTypeException( String message )
	{
		super( message );
	}
}
