/*
 * Receives an item list and a selection, an enabled state, a request to show a chooser for files,
 * and option lists or indexes keyed by a suffix.
 */
package unnamed;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

public interface FileListListener
{
	public void setItems(List symbols);
	public void setSelection(List selection);
	public void setEnabledState(boolean enabled);
	public void showChooser(Collection files, Component parent);
	public void setOptions(String suffix, List elements);
	public void setOptionsWithDefault(String suffix, List elements,
									  boolean selected);
	public void setIndex(String suffix, int value);
}
