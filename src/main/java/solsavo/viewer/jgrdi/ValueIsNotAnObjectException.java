/*
 * A ViewerException carrying only a message, declared by the field and method calls of Value and
 * Type.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class ValueIsNotAnObjectException extends ViewerException
{
	public ValueIsNotAnObjectException( String message )
	{
		super( message );
	}
}
