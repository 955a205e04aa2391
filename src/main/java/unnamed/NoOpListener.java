/*
 * On start rebuilds the token word index, then calls MainFrame.updateAll; stop and other events
 * are ignored.
 */
package unnamed;

class NoOpListener implements MenuListener
{
	/**This updates the settings*/
	public void onStart()
	{
		TokenCategory.buildWordIndex();

		MainFrame.updateAll();
	}
	public void onStop(){}
	public void onEvent(int a, String b, String c){}
};
