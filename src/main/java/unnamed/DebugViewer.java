/*
 * Base for debug sub-viewers built on a Viewer. Subclasses must handle a new DebugContext and
 * clear their state in reset.
 */
package unnamed;

import solsavo.Viewer;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;

public abstract class DebugViewer extends SubViewer
{
	protected DebugViewer( Viewer aViewer )
	{
		super( aViewer );
	}

	public abstract void updateContext( DebugContext para );

	public abstract void reset( );
}
