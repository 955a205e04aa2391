package unnamed;

/**Receives changes made to the observed data*/
public interface ValueListener{
	/**Sets a new array that is being observed, and the currently selected index*/
	public void caretMoved(int[] v, int index);
	
	/**Sets the display mode*/
	public void flagsChanged(int m);
	
	/**Resets the display*/
	public void reset();

	/**Sets the array limit size*/
	public void setLimit(int limit);

	/**Sets the display region*/
	public void setRegion(int x, int y, int w, int h);

	/**Toggles the stacked display of the icons*/
	public void toggleStacking();
}
