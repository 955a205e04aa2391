/*
 * Holds one entry of an array view: its name, its value, whether it is expanded or selected, and
 * the view that owns it.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

class ArrayEntry
{
	public String name;
	public Value value;
	public boolean expanded, selected;

	public ArrayEntry(SimplePresentationArrayView view, String name, Value value, boolean expanded, boolean selected)
	{
		this.view = view;
		this.name = name;
		this.value = value;
		this.expanded = expanded;
		this.selected = selected;
	}
	final SimplePresentationArrayView view;
}
