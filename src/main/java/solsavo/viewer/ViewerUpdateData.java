package solsavo.viewer;

/**
 * Describes one update of a viewer (a reset, or a step of an animation).
 */
public interface ViewerUpdateData
{
	public int getUpdateType( );

	/**
	 * When false, the update is one step of an animation, which the setters below tune.
	 */
	public boolean isReset( );

	public void setDelay( int delay );

	public void setInitialDelay( int initialDelay );

	public void setFinalDelay( int finalDelay );

	public void setAnimationSteps( int animationSteps );

	public void killAnimations( );
}
