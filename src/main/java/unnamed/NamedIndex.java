package unnamed;

/**
 * An index with a name.
 */
public class NamedIndex {
	public String name;
	public int index;
	
	public NamedIndex(String name, int index) {
		this.name = name;
		this.index = index;
	}
}
