package solsavo.viewer.presentation;

// A check box item for the list pane
class CheckItem implements Comparable {
	// The item name
	public String name;
	// Whether this one should be checked
	public boolean selected;
	
	public CheckItem (String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}
	
	// Only compares names, of course
	/** {@inheritDoc} */
	public int compareTo(Object o) {
		CheckItem ci = (CheckItem)o;
		return name.compareTo(ci.name);
	}
}
