/*
 * On start, applies changed global settings to the main frame: a new character set, a new theme
 * file and a new scale each trigger their own refresh, while stop and other events do nothing.
 */
package unnamed;

class SettingsListener implements MenuListener
{
	final MainFrame mainFrame;
	SettingsListener(MainFrame p)
	{
		mainFrame=p;
	}

    public void onStart()
    {
		String newCharSet = SettingsStore.getGlobalStore().getString(84);
		if (!CharMapper.isCurrent(newCharSet))
		{
			if (CharMapper.select(newCharSet, true))
			{
				FontCache.refreshAll();
			}
		}

		// check for changed theme file
		String themeFile = SettingsStore.getGlobalStore().getString(89);
		// The watcher is reset only when the name changed, but the stored name is updated either
		// way.
		if (!themeFile.equals(mainFrame.themeFileName) && mainFrame.themeWatcher!=null)
		{
			mainFrame.themeWatcher.reset();
		}

		mainFrame.themeFileName = themeFile;

       	// check for changed fontSizeScale
		double scale = ColorUtil.getScale();
		int newSize = SettingsStore.getGlobalStore().getInt(60);
		// Compared after truncating the current scale, so a scale of 1.5 and a stored 1 count as
		// equal and nothing is refreshed.
		if (newSize != (int)scale)
		{
			ColorUtil.setScale(newSize);
			FontCache.refreshAll();
			SwingUtils.repaintAllWindows();
		}
    }
    public void onStop(){}
    public void onEvent(int a, String b, String c){}
};
