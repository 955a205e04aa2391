/*
 * Mirrors a toggle's active state onto the frame's aboutAction, and does nothing while aboutAction
 * is null.
 */
package unnamed;

class CheckBoxSyncListener
implements Toggleable
{
	final MainFrame frame;

	CheckBoxSyncListener(MainFrame frame)
	{
		this.frame = frame;
	}

	public void setActive(boolean selected)
	{
		if (frame.aboutAction != null) {
			frame.aboutAction.setSelected(selected);
		}
	}
}
