package solsavo;

import javax.swing.JComponent;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * A view of a value of the debugged program. A viewer class is found by its name (see the
 * viewer registry) and created through a public constructor taking one
 * {@link solsavo.viewer.ViewerCreateData}; the debugger then calls {@link #build} once and
 * {@link #update} each time the value may have changed.
 */
public interface Viewer
{
	public void build( ViewerInitData initData );

	public void destroy( );

	public JComponent getComponent( );

	public String getViewName( );

	public int getPriority( );

	/**
	 * Called after build, each time the value may have changed; reading the debugged program
	 * through value or context can fail with a ViewerException.
	 */
	public void update( Value value, ViewerUpdateData updateData, DebugContext context ) throws ViewerException;

	public void setFrozen( );

	public void getInfo( ViewerInfo info );
}
