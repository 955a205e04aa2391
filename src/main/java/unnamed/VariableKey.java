/*
 * A variable key identified by name and slot. It also carries a type and a synthetic flag, which
 * check reports.
 */
package unnamed;

import com.sun.jdi.Type;

class VariableKey implements Condition {

    String name;
    Type type;
    int slot;
    private boolean synthetic;

    public VariableKey(String name, Type type, int slot, boolean synthetic) {
        this.name = name;
        this.type = type;
        this.slot = slot;
        this.synthetic = synthetic;
    }

    public boolean check() {
        return synthetic;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof VariableKey)) {
            return false;
        }
        VariableKey variableKey = (VariableKey)other;
        if (slot != variableKey.slot || !name.equals(variableKey.name)) {
            return false;
        }
        // Types match when both are null, or when both are set and Globals.findSubtypes accepts
        // them; if only one is null, the keys differ.
        if (type == null && variableKey.type == null) {
            return true;
        }
        if (type != null && variableKey.type != null) {
            return Globals.findSubtypes(type, variableKey.type);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The type is left out of the hash, so keys that are equal under the rules above always
        // share a hash.
        return name.hashCode() + slot;
    }

}
