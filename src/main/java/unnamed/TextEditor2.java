package unnamed;

/**
 * An input field usable as an EditableTarget that can be made
 * permanently read-only.
 */
public class TextEditor2
extends InputField
implements EditableTarget
{
	protected boolean readOnly;

	public TextEditor2()
	{
		super();
	}

	public TextEditor2(int footprint)
	{
		super(footprint);
	}

	public TextEditor2(int footprint, boolean active)
	{
		super(footprint);
		readOnly = !active;
		if (readOnly) {
			super.setEditable(false);
		}
	}

	public void setSettingValue(Object o)
	{
		setText((String)o);
	}

	public Object getSettingValue()
	{
		return (getText());
	}

	public void setEditable(boolean active)
	{
		if (!readOnly) {
			super.setEditable(active);
		}
	}
}
