/*
 * Abstract debugger value node that wraps a JDI Value in a ValueTreeNode and routes label, text
 * and flag queries to overridable hooks. resetChildren lets the superclass rebuild children, then
 * calls updateText with the same arguments, which does nothing by default. computeLabel forwards
 * to describe, and getFlags goes through getWatchFlags, which by default returns the superclass
 * flags.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.EnumSet;
import java.util.List;

abstract class AbstractSource extends ValueTreeNode {

    final Globals globals;

    private AbstractSource(Globals globals) {
        super(globals);
        this.globals = globals;
    }

    AbstractSource(Globals globals, Value value) {
        this(globals);
        this.value = value;
    }

    abstract public Object produce();

    protected boolean filtered;

    protected String getSignatureName() {
        return null;
    }

    protected String getSignature() {
        return getSignatureName();
    }

    public void updateText(List patterns, List list, String formatKey) {
    }

    public void resetChildren(List temp, List vis, String prefix) {
        super.resetChildren(temp, vis, prefix);
        updateText(temp, vis, prefix);
    }

    public abstract String describe(List typeArgs, List list, ReferenceType rt);

    public String computeLabel(List temp, List vis, ReferenceType type) {
        return describe(temp, vis, type);
    }

    protected String nameSuffix() {
        return "";
    }

    public EnumSet getWatchFlags() {
        return super.getFlags();
    }

    /**
     * Overriding getWatchFlags changes what getFlags reports without overriding getFlags itself.
     */
    public EnumSet getFlags() {
        return getWatchFlags();
    }
}
