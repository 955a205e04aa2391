package unnamed;

import com.sun.jdi.Type;

/**
 * One parameter of a method offered in the workbench: its display type, its erased type name,
 * its local name where the class has debug information, and its JDI type where loaded.
 */
class MemberItem implements Describable {
	public String displayType;
	public String shortType;
	public String typeName;
	public String localName;
	public Type type;
	public boolean varArgs;

	MemberItem(String displayType, String shortType, String typeName, String localName, Type type, boolean varArgs) {
		this.displayType = displayType;
		this.shortType = shortType;
		this.typeName = typeName;
		this.localName = localName;
		this.type = type;
		this.varArgs = varArgs;
	}

	public String getText() {
		String text = shortType;
		// A varargs parameter shows its trailing "[]" as "...", so "String[]" becomes "String..."
		// and "int[][]" becomes "int[]...".
		if (varArgs && text.endsWith("[]")) {
			text = text.substring(0, text.length() - 2) + "...";
		}
		// Without debug information localName is null, and only the type is shown.
		return localName == null ? text : text + " " + localName;
	}

	public String describe() {
		return getText();
	}

	public String getTypeName() {
		return typeName;
	}
}
