/*
 * Presents a JDI local variable and its current value as a node of the variables tree. The
 * variable gives the name, declared type and generic signature, and the value held by the
 * superclass gives the runtime type.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

/**
 * A local variable of the selected frame, shown as a node of the variables tree.
 */
class LocalVariableItem extends AbstractSource {
    protected LocalVariable field;

    public LocalVariableItem(Globals g, LocalVariable v, Value value) {
        super(g, value);
        field = v;
    }

    public Object produce() {
        return field;
    }

    protected String getSignatureName() {
        return field.genericSignature();
    }

    public String describe(List typeArgs, List list, ReferenceType rt) {
        return field.name() + " " + field.typeName() + getDisplayText();
    }

    public String getPath() {
        return field.name();
    }

    public String getType() {
        // A runtime type name is returned only when a value exists and its type differs from the
        // declared type; otherwise null.
        if (value != null && !Globals.valueTypeName(value).equals(field.typeName())) {
            return Globals.valueTypeName(value);
        }
        return null;
    }

    public Type computeType() {
        try {
            return field.type();
        } catch (ClassNotLoadedException e) {
            // The declared type's class is not loaded yet in the debuggee.
            return null;
        }
    }
}
