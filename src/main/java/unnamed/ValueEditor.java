/*
 * Roots a debugger value tree, holding the value, the texts it was opened under and the types used
 * to show it. The constructors chain, so every root records its Globals and value, and a root
 * built from a node also copies that node's declared type. Both accept and setLabel replace the
 * name that getPath returns.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

/**
 * The root node of a value tree: a watch, an evaluated expression, a value opened in its own
 * window or an invocation result. Its name is the text it was opened under.
 */
class ValueEditor extends ValueTreeNode implements MessageSink {
    final Globals globals;
    String name;
    String label;
    String displayName;
    String signature;
    String[] names;
    Type staticType;
    Type scopeType;
    int scopeKind;
    boolean enabled = true;
    boolean hasExpression;
    boolean showRoot = true;
    String editsFromPreviousTree;

    public ValueEditor(Globals globals, Value value) {
        super(globals);
        this.globals = globals;
        this.value = value;
    }

    public ValueEditor(Globals globals, Value value, String[] names) {
        this(globals, value);
        this.names = names;
    }

    public ValueEditor(Globals globals, ValueTreeNode node) {
        this(globals, node.value);
        this.declaredType = node.getType2();
    }

    public void accept(String text) {
        name = text;
    }

    /**
     * Sets the label and the name together, so the path follows the new label.
     */
    public void setLabel(String text) {
        label = text;
        name = text;
    }

    public void setShowRoot(boolean show) {
        showRoot = show;
    }

    public boolean isEditableValue() {
        return enabled;
    }

    public void clearValue() {
        value = null;
    }

    /**
     * Prefers the runtime type of the current value; with no value, for example after clearValue,
     * it falls back to getType2.
     */
    public Type valueType() {
        if (value != null) {
            return Globals.valueType(value);
        }
        return getType2();
    }

    /**
     * Unlike valueType, a static type set on the root wins over the value's runtime type; the
     * result is null when neither exists.
     */
    public Type computeType() {
        if (staticType != null) {
            return staticType;
        }
        return value == null ? null : Globals.valueType(value);
    }

    public String getPath() {
        return name;
    }

    public String getType() {
        return value == null ? null : Globals.valueTypeName(value);
    }

    protected String getSignature() {
        return signature;
    }

    /**
     * The lists and reference type are not read here. The display name, or else the label,
     * prefixes the display text; with label "x" and display text " 7" the result is "x 7".
     */
    public String computeLabel(List temp, List vis, ReferenceType type) {
        StringBuffer sb = new StringBuffer();
        if (displayName != null) {
            sb.append(displayName);
        } else if (label != null) {
            sb.append(label);
        }
        sb.append(getDisplayText());
        return new String(sb);
    }
}
