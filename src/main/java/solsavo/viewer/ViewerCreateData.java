package solsavo.viewer;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * What a viewer constructor is given. The value and context are valid only while the
 * constructor runs.
 */
public interface ViewerCreateData
{
	public boolean isSubViewer( );

	/**
	 * Read what is needed in the constructor; do not keep it for later updates.
	 */
	public Value getValue( );

	public DebugContext getDebugContext( );
}
