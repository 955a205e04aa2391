/*
 * Wraps a choice list so its selection can be read and written as an Integer index, and so it can
 * be locked through setEditable.
 */
package unnamed;

public class ChoiceBox extends Choice implements EditableTarget
{
	public void setSettingValue( Object value )
	{
		// The value must be an Integer. An index below zero or at or past the item count is
		// ignored, and the current selection stays.
		int index = ((Integer)value).intValue( );

		if ((index >= 0) && (index < getItemCount( )))
		{
			setSelectedIndex( index );
		}
	}

	public Object getSettingValue( )
	{
		return Integer.valueOf( getSelectedIndex( ) );
	}

	public void setEditable( boolean editable )
	{
		// Editing is mapped onto the enabled state.
		super.setEnabled( editable );
	}
}
