/*
 * Checked exception that carries only a message, passed on to Exception.
 */
package unnamed;

class ProcessingException
extends Exception
{
	public ProcessingException(String msg)
	{
		super(msg);
	}
}
