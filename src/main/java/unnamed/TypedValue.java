package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

public class TypedValue {

	// valoarea oglindita (JDI)
	public Value value;

	public String label;

	// tipul in sistemul de tipuri com.sun.jdi
	public Type type;

	public int slot;

	public TypedValue(Value value, Type type, int slot, String label) {
		this.value = value;
		this.type = type;
		this.slot = slot;
		this.label = label;
	}
}
