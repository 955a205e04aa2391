package unnamed;

class NoOpListener implements MenuListener
{
	/**This updates the settings*/
	public void updateSettings()
	{
		TokenCategory.buildWordIndex();

		MainFrame.updateAll();
	}
	public void onIdle(){}
	public void onEvent(int a, String b, String c){}
};
