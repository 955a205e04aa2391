/*
 * Name and type pair; toString gives name:type, and describe gives the name plus a space and the
 * suffix, or only the name when the suffix is null.
 */
package unnamed;

public class TypeVariable
implements Describable
{
	private String name;
	private String type;
	private String suffix;

	public TypeVariable(String name, String type, String suffix) {
		this.name = name;
		this.type = type;
		this.suffix = suffix;
	}

	public String getName() { return (name); }
	public String getType() { return (type); }

	public String toString() {
		return (name + ":" + type);
	}

	public String describe() {
		return (name + (suffix == null ? "" : " " + suffix));
	}
}
