package unnamed;

import javax.swing.plaf.basic.BasicTextUI;

/**
 * Custom caret class.  Keeps the selection of a HelpBrowserFrame visible.
 */
class AlwaysVisibleCaret
extends BasicTextUI.BasicCaret
{
	final HelpBrowserFrame helpBrowser;

	AlwaysVisibleCaret(HelpBrowserFrame parent)
	{
		super();
		helpBrowser = parent;
	}

	/**
	 * Always keeps the selection visible.
	 */
	public void setSelectionVisible(boolean onOff)
	{
		super.setSelectionVisible(true);
	}
}
