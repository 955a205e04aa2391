/*
 * A ViewerException carrying only a message, declared by Value.getArrayLength and getArrayElement.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class ValueIsNotAnArrayException extends ViewerException
{
	public ValueIsNotAnArrayException( String message )
	{
		super( message );
	}
}
