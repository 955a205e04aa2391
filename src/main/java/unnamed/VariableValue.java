/*
 * Holds a JDI Value and a Type given at construction, with getters and no setters.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

public class VariableValue
{
	private Value value;
	private Type type;

	public VariableValue(Value value, Type type) {
		this.value = value;
		this.type = type;
	}

	public Value getValue() {return (value); }
	public Type getType() {return (type); }
}
