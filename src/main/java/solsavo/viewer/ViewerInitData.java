package solsavo.viewer;

import solsavo.viewer.jgrdi.Scope;

/**
 * What a viewer is given when it is built: the expression it shows and the means to ask for
 * updates.
 */
public interface ViewerInitData
{
	/**
	 * The expression belongs to the scope returned by getScope().
	 */
	public String getExpression( );

	public String getName( );

	public Scope getScope( );

	/** Asks for the viewer to be updated. */
	public void update( );

	/** Asks for the viewer and the views below it to be updated. */
	public void updateChildren( );
}
