/*
 * Declared by Value.getMethod; inside this package it shadows java.lang.NoSuchMethodException.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NoSuchMethodException extends ViewerException
{
	public NoSuchMethodException( String message )
	{
		super( message );
	}
}
