/*
 * Holds an integer index together with a list, keeping the caller's list itself, so later changes
 * to that list show through getItems.
 */
package unnamed;

import java.util.List;

public class IndexedItems {
	private int index;
	private List items;
	
	public IndexedItems(int idx,List values) {
		this.index = idx;
		this.items = values;
	}
	
	public int getIndex() {return index;}
	
	public List getItems() {
		return items;
	}
}
