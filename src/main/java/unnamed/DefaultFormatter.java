/*
 * A node whose label is always an empty string and whose path and type are null. The package
 * constructor ignores its second argument and delegates to the private one.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

class DefaultFormatter extends ValueTreeNode {

    final Globals globals;

    private DefaultFormatter(Globals owner) {
        super(owner);
        globals = owner;
    }

    @Override
    public String computeLabel(List list, List otherList, ReferenceType type) {
        return "";
    }

    public String getPath() {
        return null;
    }

    public String getType() {
        return null;
    }

    DefaultFormatter(Globals owner, LocationLineComparator ignored) {
        this(owner);
    }

}
